/*
 * Registers the spend analysis application under the code "Spend", with no extra settings. It
 * supplies a supplier data source object for any data source created for it.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

/**
 * Definition of the spend analysis application, for internal users only.
 */
public class SpendAnalysis extends SuiteApplicationDefinition {

    public SpendAnalysis() {
        // The code "Spend" is written in mixed case, unlike the three-letter codes of the other
        // applications.
        super("Spend", MessageVSM.SPEND_ANALYSIS, true, false);
    }

    /**
     * The application has no data source of its own (see hasDataSources); should one be made, it
     * carries suppliers both ways, like those of the supplier applications.
     */
    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // The aaId parameter is not used. The object made is a supplier source that both publishes
        // and subscribes.
        DataSource.createDataSourceObject(dsId, Supplier.class, DataSource.PUBLISH_SUBSCRIBE, null, null);
    }
}
