/*
 * Builds roles as groups. The name constructor forms the ref under the roles root and marks the
 * role as base; the other two constructors pass a given ref and base flag, or a database row,
 * straight to Group.
 */
package com.jalvolio.security;

import com.jalvolio.model.metadata.AdfGroup;

/**
 * A role: a group in the role hierarchy ("Roles.Root.&lt;name&gt;"). Users get what their roles
 * grant; the default role holds the configuration every user starts from.
 */
public class Role extends Group {

    /**
     * Creates a base role defined by the application.
     *
     * @param name the name of the role
     */
    public Role(String name) {
        // For the name "Admin" the ref is "Roles." + ROOT_NAME + ".Admin".
        super(name, "Roles." + ROOT_NAME + "." + name, true);
        // A role of internal users (Group Type, "EXTERNAL"), unless the role sets "Y" itself.
        setCustomValue("EXTERNAL", "N");
    }

    /**
     * The ref is taken as given and is not built from the name.
     */
    public Role(String name, String ref, boolean base) {
        super(name, ref, base);
    }

    /**
     * Creates a role from its database row.
     *
     * @param adfGroup the row
     */
    public Role(AdfGroup adfGroup) {
        super(adfGroup);
    }
}
