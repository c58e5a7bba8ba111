/*
 * Constructs a role under a fixed name and grants it nothing, so holding the role is its whole
 * effect.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.security.Role;

/**
 * Role that lets its members call the web services ("Roles.Root.Web Services Access"); the services
 * refuse callers without it. It grants nothing in the user interface.
 */
public class WebServicesAccessRole extends Role {

    public static final String NAME = "Web Services Access";

    public WebServicesAccessRole() {
        super(NAME);
    }
}
