/*
 * Install handler with two phases. createSchema runs a SynchronizeSchemaTask that creates the
 * missing tables and adds no columns. populateSeedData runs every registered SeedData in
 * registration order. Each phase turns its own checked failure into InstallException, and logs at
 * info as it starts.
 */
package com.jalvolio.version.install.handler;

import com.jalvolio.exception.InstallException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.handler.SynchronizeSchemaTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

/**
 * The platform install handler, run before those of the other registries: creates every table of
 * the metadata (DDL from TableDefinition), and then synchronizes all registered seed data.
 */
public class JalvolioInstallHandler implements InstallHandler
{
    private static final Logger s_log = Logger.getLogger(JalvolioInstallHandler.class.getName());

    public void createSchema() throws InstallException
    {
        s_log.info("Creating the schema from the metadata...");
        try
        {
            // With addColumns false, tables that already exist are left exactly as they are; only
            // absent tables are created.
            new SynchronizeSchemaTask(true, false).doTask();
        }
        catch (TaskException e)
        {
            throw new InstallException(e);
        }
    }

    public void populateSeedData() throws InstallException
    {
        s_log.info("Populating the seed data...");
        try
        {
            SeedDataRegistry.getInstance().synchronize();
        }
        catch (RMException e)
        {
            throw new InstallException(e);
        }
    }
}
