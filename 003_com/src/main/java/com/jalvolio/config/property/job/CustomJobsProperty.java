/*
 * Defines the list of extra job classes in the general group of the job server category, marked as
 * needing a job server restart.
 */
package com.jalvolio.config.property.job;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated class names of additional jobs that the job server offers.
 */
public class CustomJobsProperty extends PropertyDefinition {

    public CustomJobsProperty() {
        super("LOTS.job.customJobs", null);
        setCategory(Message.JOB_SERVER);
        setGroup(Message.GENERAL);
        // A text area suits long comma separated lists.
        setControlType(ControlType.TEXT_AREA);
        setJobServerRestartRequired(true);
    }
}
