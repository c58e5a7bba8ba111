/*
 * Provides the single default group instance under the fixed name. It is built when the class
 * loads, so every caller shares one object.
 */
package com.jalvolio.app.security.group;

import com.jalvolio.security.Group;

/**
 * The default group ("Default.Root.Default"). Every user is a member of it, whether or not it is
 * stored for the user.
 */
public class DefaultGroup extends Group
{
    public static final String NAME = "Default";

    private static final DefaultGroup s_instance = new DefaultGroup();

    private DefaultGroup()
    {
        super(NAME);
    }

    public static DefaultGroup getInstance()
    {
        return s_instance;
    }
}
