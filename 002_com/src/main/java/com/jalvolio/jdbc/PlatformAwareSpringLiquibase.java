/*
 * Wires Liquibase's JVM-wide factory singletons when constructed, then defers to the Spring
 * integration for the run itself. The constructor replaces the catalog snapshot generator and
 * rebuilds the database registry with each DB2 entry substituted. These changes affect every
 * Liquibase use in the process and are repeated on each construction. Setting the schema must
 * happen before the parent's afterPropertiesSet, which performs the update.
 */
package com.jalvolio.jdbc;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.core.DB2Database;
import liquibase.exception.LiquibaseException;
import liquibase.integration.spring.SpringLiquibase;
import liquibase.snapshot.SnapshotGeneratorFactory;
import liquibase.snapshot.jvm.CatalogSnapshotGenerator;

/**
 * Subclass of SpringLiquibase that registers platform-aware DB2 support and defaults the schema
 */
public class PlatformAwareSpringLiquibase extends SpringLiquibase
{

    /**
     * Constructor
     */
    public PlatformAwareSpringLiquibase()
    {
        // Use a snapshot generator that takes into account DB2 platforms
        SnapshotGeneratorFactory sgFactory = SnapshotGeneratorFactory.getInstance();
        // Removing the stock generator first ensures the replacement alone serves catalog
        // snapshots.
        sgFactory.unregister(CatalogSnapshotGenerator.class);
        sgFactory.register(new PlatformAwareCatalogSnapshotGenerator());

        // Register a DB2 implementation that takes into account DB2 platforms
        DatabaseFactory dbFactory = DatabaseFactory.getInstance();
        List<Database> existingRegistrations = dbFactory.getImplementedDatabases();
        // Copied before clearRegistry so the loop below still has every prior registration to put
        // back.
        List<Database> dbs = new ArrayList<Database>(existingRegistrations.size());
        dbs.addAll(existingRegistrations);

        dbFactory.clearRegistry();

        for (Database database: dbs)
        {
            // instanceof also matches subclasses, so any DB2 variant, including a platform-aware
            // one from an earlier construction, is replaced by a fresh instance.
            if (database instanceof DB2Database)
            {
                database = new PlatformAwareDB2Database();
            }
            dbFactory.register(database);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws LiquibaseException
    {
        // An explicitly configured schema takes precedence, and only an unset one is filled from
        // SchemaManager.
        if (getDefaultSchema() == null)
        {
            setDefaultSchema(SchemaManager.getInstance().getSchemaName());
        }

        // The parent runs the changelog here, so the schema must already be set.
        super.afterPropertiesSet();
    }
}
