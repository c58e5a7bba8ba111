/*
 * Provides one shared system user under the fixed name "workflow", built once when the class
 * loads; the private constructor leaves getInstance as the only way to reach it.
 */
package com.jalvolio.bpm;

import com.jalvolio.security.SystemUser;

/**
 * The system user that business processes act as when no user runs them (resumed by the
 * engine's job, started by a web service ...).
 */
public class WorkflowUser extends SystemUser
{
    public static final String USERNAME = "workflow";

    private static final WorkflowUser s_instance = new WorkflowUser();

    private WorkflowUser()
    {
        super(USERNAME, "Workflow", "");
    }

    public static WorkflowUser getInstance()
    {
        return s_instance;
    }
}
