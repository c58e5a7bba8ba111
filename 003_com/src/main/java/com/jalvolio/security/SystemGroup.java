/*
 * Provides one shared group named "System Group", whose reload also clears the custom reports held
 * by the report manager.
 */
package com.jalvolio.security;

import com.jalvolio.report.ReportManager;

public class SystemGroup extends Group
{
    private static final SystemGroup s_instance = new SystemGroup();
    
    private SystemGroup()
    {
        super("System Group", "System", false);
    }
    
    public static SystemGroup getInstance() 
    {
        return s_instance;
    }
    
    public void reload()
    {
        super.reload();
        ReportManager.getInstance().clearCustomReports();
    }
}
