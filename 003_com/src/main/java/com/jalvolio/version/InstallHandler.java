package com.jalvolio.version;

import com.jalvolio.exception.InstallException;

/**
 * Installs the schema and seed data of one registry on a new database. The platform handler runs
 * first.
 */
public interface InstallHandler
{
    /**
     * Creates the tables (and sequences) of the registry; runs before the persistence service
     * starts.
     */
    void createSchema() throws InstallException;

    /**
     * Fills the new tables with their seed data; runs once the persistence service and the
     * registries are started.
     */
    void populateSeedData() throws InstallException;
}
