/*
 * Upgrade handler that brings a database to version 6.0.0.0. Its task list begins with a schema
 * synchronization that both creates missing tables and adds missing columns. doUpgrade then
 * appends one seed-data task for each registered SeedData, and the inherited run executes the
 * whole list.
 */
package com.jalvolio.version.handler;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedData;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

/**
 * The first upgrade handler, for a database whose VERSION table has no row for the application:
 * it completes the schema from the metadata and synchronizes all registered seed data, which
 * brings the database to version 6.0.0.0, where the registered handlers take over.
 */
public class UpgradeFrom0to6000 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom0to6000()
    {
        super(null, new Version(6, 0, 0, 0));
        // The schema task is added in the constructor, so it stands first and runs before every
        // seed-data task.
        addTask(new SynchronizeSchemaTask(true, true));
    }

    /**
     * The seed data tasks are added only now, once the registries have registered their seed
     * data.
     */
    public void doUpgrade() throws UpgradeException
    {
        // The seed-data tasks follow registration order, because getSeedData returns the
        // registry's list in that order.
        for (SeedData seedData : SeedDataRegistry.getInstance().getSeedData())
        {
            addTask(new SynchronizeSeedDataTask(seedData));
        }
        super.doUpgrade();
    }
}
