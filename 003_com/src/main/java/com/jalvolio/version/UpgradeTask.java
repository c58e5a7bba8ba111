package com.jalvolio.version;

import com.jalvolio.exception.TaskException;

/**
 * One step of a MultiTaskUpgradeHandler.
 */
public interface UpgradeTask
{
    /**
     * Does the step.
     */
    void doTask() throws TaskException;

    /**
     * @return what the step does, for the description of the upgrade
     */
    String getDescription();
}
