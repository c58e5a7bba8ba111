/*
 * Registers the supplier master application under the code "VSM", with no extra settings. It
 * supplies the supplier data source object used by the base definition.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

/**
 * Definition of this supplier master application (VSM).
 */
public class VirtualSupplierMaster extends SuiteApplicationDefinition {

    public VirtualSupplierMaster() {
        // Same flags as SLM and ECM, but without any extra settings.
        super("VSM", MessageVSM.VIRTUAL_SUPPLIER_MASTER, true, false);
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
