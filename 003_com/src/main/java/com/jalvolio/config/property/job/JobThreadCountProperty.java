/*
 * Defines the required number of jobs run at once in the general group of the job server category,
 * marked as needing a job server restart.
 */
package com.jalvolio.config.property.job;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Number of jobs that one job server runs at the same time.
 */
public class JobThreadCountProperty extends PropertyDefinition {

    public JobThreadCountProperty() {
        super("LOTS.job.threadCount", Integer.valueOf(5));
        setCategory(Message.JOB_SERVER);
        setGroup(Message.GENERAL);
        // At least one job runs at a time; the default is five.
        setMinimumValue(1);
        setRequired(true);
        setJobServerRestartRequired(true);
    }
}
