/*
 * Registers the contract management application under the code "ECM" and adds the landing page
 * setting. It also turns on per-customer data sources, whose only object is a supplier source that
 * both publishes and subscribes.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;

/**
 * Definition of the contract management application (ECM).
 */
public class ContractManagement extends SuiteApplicationDefinition {

    public ContractManagement() {
        // LANDING_PAGE is the only extra setting passed here. The two flags are true and false, as
        // for SLM, Spend and VSM.
        super("ECM", MessageVSM.CONTRACT_MANAGEMENT, true, false,
              SuiteApplication.LANDING_PAGE);
    }

    /**
     * Each customer has a data source for the application, through which its suppliers are
     * published and subscribed to.
     */
    @Override
    protected boolean hasDataSources() {
        return true;
    }

    /**
     * The data source of the application carries suppliers both ways.
     */
    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // The aaId parameter is not used. Each call makes one supplier data source object for
        // dsId, with the last two arguments left null.
        DataSource.createDataSourceObject(dsId, Supplier.class, DataSource.PUBLISH_SUBSCRIBE, null, null);
    }
}
