package com.jalvolio.version;

import com.jalvolio.exception.UpgradeException;

/**
 * Interface for upgrade handler implementations. Each upgrade handler will be
 * designed to move from an 'old' version to a 'new' version. Upgrade handlers
 * should define behavior ranging from inserting static reference data,
 * modifying the database schema, migrating an application's data from an
 * 'old' schema to a 'new' schema, or anything else that should be performed
 * during an upgrade.
 */
public interface UpgradeHandler {

    /**
     * @return <code>Version</code> specifying the version this upgrade handler
     * will upgrade from
     */
    public Version getFromVersion();

    /**
     * @return <code>Version</code> specifying the version this upgrade handler
     * will upgrade to
     */
    public Version getToVersion();

    /**
     * @return description of what this upgrade handler will do during upgrade
     */
    public String getDescription();

    /**
     * Perform the upgrade. This is the method where the code will be written to
     * perform the upgrade operation, such as inserting static reference data,
     * modifying the database schema, migrating the data, etc.
     *
     * @throws com.jalvolio.exception.UpgradeException if there is a problem upgrading
     */
    public void doUpgrade() throws UpgradeException;

    /**
     * When set to true, this method indicates whether this upgrade handler
     * should be run before the new schema version is pushed into
     * the database.
     */
    public boolean shouldExecutePrePersistenceInitialization();
}
