package com.jalvolio.app.security.role;

import com.jalvolio.app.user.ChangePasswordAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.security.Role;

/**
 * The default role ("Roles.Root.Default"). Every user has it, and its configured values are the
 * fallback for the values another group leaves unset. It lets each user edit their own preferences
 * and change their own password.
 */
public class DefaultRole extends Role
{
    public static final String NAME = "Default";

    private static final DefaultRole s_instance = new DefaultRole();

    private DefaultRole()
    {
        super(NAME);

        grantDataAction(new ViewPreferencesAction());
        grantDataAction(new ChangePasswordAction());
    }

    public static DefaultRole getInstance()
    {
        return s_instance;
    }
}
