/*
 * Registers the program management application under the code "PGM". It supplies the supplier data
 * source object used by the base definition.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

/**
 * Definition of the program management application (PGM), for internal users only.
 */
public class ProgramManagement extends SuiteApplicationDefinition {

    public ProgramManagement() {
        // This is the only definition here whose fourth flag is true. There are no extra settings.
        super("PGM", MessagePGM.PROGRAM_MANAGEMENT, true, true);
    }

    /**
     * The application has no data source of its own (see hasDataSources); should one be made, it
     * carries suppliers both ways, like those of the supplier applications.
     */
    @Override
    protected void createDataSourceObjects(long dsId, String aaId) {
        // The aaId parameter is not used. The object made is the same publish-and-subscribe
        // supplier source as in the other definitions.
        DataSource.createDataSourceObject(dsId, Supplier.class, DataSource.PUBLISH_SUBSCRIBE, null, null);
    }
}
