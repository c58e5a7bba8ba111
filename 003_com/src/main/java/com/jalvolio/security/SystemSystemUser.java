/*
 * Provides the single "system" user, created when the class loads; its construction finds or
 * creates the matching stored user record.
 */
package com.jalvolio.security;

public class SystemSystemUser extends SystemUser
{
    public static final String USERNAME = "system";
    
    private static SystemSystemUser s_instance = new SystemSystemUser();
    
    private SystemSystemUser()
    {
        super(USERNAME, "System", "");
    }
    
    public static SystemSystemUser getInstance()
    {
        return s_instance;
    }
}
