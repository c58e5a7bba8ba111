/*
 * Creates a trusted attribute rule for each data source named "SLM", passing the source's ID
 * together with Supplier.APPROVED. Data sources that are logically deleted are included in the
 * search, so they receive a rule as well.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.version.install.seeddata.SeedData;

import java.util.List;

/**
 * Seed data class for creating the Trusted Attribute Rule records of the
 * SLM data sources.
 */
public class TrustedAttributeRuleSeedData extends SeedData
{
   public void synchronize() throws RMException
   {
      ObjectQuery<DataSource> query = com.jalvolio.model.mdm.DataSource.select()
            .where(com.jalvolio.model.mdm.DataSource.NAME.isEqualTo("SLM"));
      // Without this flag, logically deleted data sources would be left out of the result.
      query.setShowLogicalDeletes(true);
      List<DataSource> existingDataSourceNames = query.execute();
      for (DataSource ds : existingDataSourceNames)
      {
         TrustedAttributeRule.createTrustedAttributeRule(ds.getId(), Supplier.APPROVED);
      }
   }
}
