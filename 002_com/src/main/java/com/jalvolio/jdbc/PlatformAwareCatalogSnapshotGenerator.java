/*
 * Replaces Liquibase's catalog snapshot step for DB2 only. Every other database, and every
 * non-catalog object, goes to the stock generator unchanged. On DB2 a catalog is built straight
 * from the requested name, or from the database's default catalog name, without listing schemas.
 * It is marked as default when the inherited check says so.
 */
package com.jalvolio.jdbc;

import liquibase.database.Database;
import liquibase.database.core.AbstractDb2Database;
import liquibase.exception.DatabaseException;
import liquibase.snapshot.DatabaseSnapshot;
import liquibase.snapshot.InvalidExampleException;
import liquibase.snapshot.jvm.CatalogSnapshotGenerator;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Catalog;

/**
 * The catalog snapshot of the schema migrations. DB2 has no catalogs: its "catalog" is the
 * schema, and the stock generator looks it up among all schemas the driver lists, which on some
 * DB2 platforms lists a schema more than once and fails with "Found multiple catalogs matching".
 * On DB2 the catalog asked for (or the current schema) is taken as it is; other databases are
 * snapshotted as before.
 */
public class PlatformAwareCatalogSnapshotGenerator extends CatalogSnapshotGenerator
{
    @Override
    protected DatabaseObject snapshotObject(DatabaseObject example, DatabaseSnapshot snapshot)
        throws DatabaseException, InvalidExampleException
    {
        Database database = snapshot.getDatabase();
        // Both conditions must hold to take the DB2 path. A schema or table snapshot on DB2 still
        // goes through the stock generator.
        if (!(database instanceof AbstractDb2Database) || !(example instanceof Catalog))
        {
            return super.snapshotObject(example, snapshot);
        }

        String name = example.getName();
        if (name == null)
        {
            // An example with no name means the current one, so the database's default catalog
            // name is used in its place.
            name = database.getDefaultCatalogName();
        }
        if (name == null)
        {
            // With no name at all, null is returned, which reports the catalog as not found rather
            // than building one with a null name.
            return null;
        }

        // The catalog is built from the name alone, without asking the driver. This is what avoids
        // the duplicate-listing failure.
        Catalog catalog = new Catalog(name);
        if (isDefaultCatalog(catalog, database))
        {
            // Setting the default flag keeps the snapshot marking the current schema's catalog the
            // way the stock generator would.
            catalog.setDefault(Boolean.TRUE);
        }
        return catalog;
    }
}
