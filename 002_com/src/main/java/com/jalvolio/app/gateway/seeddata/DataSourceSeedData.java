/*
 * Seeds the data sources an application account needs, creating only those whose names the account
 * does not already own. It reads the existing names once. It then adds a "Master" source, one
 * source per registered suite application, and two fixed supplier sources, each mapped to the
 * Supplier class on a number attribute. Running it again leaves existing sources untouched.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.version.install.seeddata.CustomerPrivateSeedData;

import java.util.List;

public class DataSourceSeedData extends CustomerPrivateSeedData {
  
  public void synchronize(ApplicationAccount appAcct) throws RMException {
    AttributeQuery query = DataSource.select(DataSource.NAME).where(DataSource.OWNER_ACCOUNT.isEqualTo(appAcct));
    // Turns off the dataset expression so only the owner-account filter limits the names read.
    query.setApplyDatasetExpression(false);
    List<String> existingDataSourceNames = query.execute();
    if (!existingDataSourceNames.contains("Master")) {
      DataSource.createDataSource("Master", "Master", appAcct.getId(), false);
    }
    // Names are checked against the list read at the start, so sources created earlier in this run
    // are not in it.
    for (SuiteApplicationDefinition sad : SuiteApplicationRegistry.getInstance().getApplications()) {
      if (!existingDataSourceNames.contains(sad.getName())) {
        sad.getOrCreateDataSource(appAcct);
      }
    }
    if (!existingDataSourceNames.contains("D&B")) {
      long dnbDataSourceId = DataSource.createDataSource("D&B", "D&B", appAcct.getId(), false);
      DataSource.createDataSourceObject(dnbDataSourceId, Supplier.class, 3, null, "dunsNumber");
    }
    if (!existingDataSourceNames.contains("Equifax")) {
      long equifaxDataSourceId = DataSource.createDataSource("Equifax", "Equifax", appAcct.getId(), false);
      DataSource.createDataSourceObject(equifaxDataSourceId, Supplier.class, 3, null, "equifaxNumber");
    }
  }
}
