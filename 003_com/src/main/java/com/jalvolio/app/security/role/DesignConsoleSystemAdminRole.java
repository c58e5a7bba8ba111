/*
 * Gives the system administrator's grants under a separate fixed name and adds nothing of its own.
 * The name reaches the parent through its name-taking constructor.
 */
package com.jalvolio.app.security.role;

/**
 * The system administrator of the design console. It is registered only in design mode, where the
 * administration module shows the design sub-modules (processes, tables, groups, utilities, jobs and
 * system).
 */
public class DesignConsoleSystemAdminRole extends SystemAdministratorRole {

    public static final String NAME = "Design Console System Administrator";

    public DesignConsoleSystemAdminRole() {
        super(NAME);
    }
}
