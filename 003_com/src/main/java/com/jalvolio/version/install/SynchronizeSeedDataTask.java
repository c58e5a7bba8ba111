/*
 * Adapts one SeedData to UpgradeTask so that a MultiTaskUpgradeHandler can run it. doTask calls
 * synchronize and rewraps an RMException as TaskException. The description names the seed data
 * through its toString, which by default is the simple class name.
 */
package com.jalvolio.version.install;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.TaskException;
import com.jalvolio.version.UpgradeTask;
import com.jalvolio.version.install.seeddata.SeedData;

/**
 * Synchronizes one set of seed data during an upgrade.
 */
public class SynchronizeSeedDataTask implements UpgradeTask
{
    private final SeedData _seedData;

    public SynchronizeSeedDataTask(SeedData seedData)
    {
        _seedData = seedData;
    }

    public void doTask() throws TaskException
    {
        try
        {
            _seedData.synchronize();
        }
        catch (RMException e)
        {
            throw new TaskException(e);
        }
    }

    public String getDescription()
    {
        return "Synchronize seed data " + _seedData;
    }

    public String toString()
    {
        return getDescription();
    }
}
