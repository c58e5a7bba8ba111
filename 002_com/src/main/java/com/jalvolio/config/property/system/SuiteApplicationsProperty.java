/*
 * Reads the comma-separated system property "suite.apps" once, when the singleton is built at
 * class load, and records which known applications are installed. Installed entries follow the
 * order of SuiteApplicationDefinition.SUITE_APP_NAMES rather than the property's order, and each
 * definition is taken from SuiteApplicationRegistry. Both membership checks read these fixed
 * lists.
 */
package com.jalvolio.config.property.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuiteApplicationsProperty
{
    private static final String SUITE_APPS = "suite.apps";
    /**
     * Built at class load, so the property must be set before the class is first used, and later
     * changes to it are never seen.
     */
    private static SuiteApplicationsProperty s_instance = new SuiteApplicationsProperty();

    /**
     * Kept in step with _installedAppNames, so the same index holds the same application in both
     * lists.
     */
    private List<SuiteApplicationDefinition> _installedApps = new ArrayList<SuiteApplicationDefinition>();   //Installed Apps in Order
    private List<String> _installedAppNames = new ArrayList<String>();

    // Private Constructor
    private SuiteApplicationsProperty()
    {
        String suiteAppsProperty = (String)System.getProperties().get(SUITE_APPS);
        // A missing or blank property leaves both lists empty, so every application reports as not
        // installed.
        if (suiteAppsProperty != null && suiteAppsProperty.trim().length() > 0)
        {
            //Installed Applications
            List<String> suiteApps = Arrays.asList(suiteAppsProperty.split(","));
            // Iterating the known names, not the property entries, drops unknown entries and
            // counts a repeated entry once. Entries are not trimmed, so "A, B" gives " B", which
            // matches no name without a leading space.
            for(String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
            {
                if (suiteApps.contains(appName))
                {
                    _installedAppNames.add(appName);
                    // getApplication throws for a name the registry lacks, and here that aborts
                    // class initialization.
                    _installedApps.add(SuiteApplicationRegistry.getInstance().getApplication(appName));
                }
            }
        }
    }

    /**
     * Get the singleton instance
     * @return instance
     */
    public static SuiteApplicationsProperty getInstance()
    {
        return s_instance;
    }

    //Get Installed Apps
    public List<SuiteApplicationDefinition> getInstalledApps() {return _installedApps;}
    public List<String> getInstalledAppNames() {return _installedAppNames;}

    /**
     * Is a specific app installed
     * @param  app to validate
     * @return true if installed
     */
    public boolean isAppInstalled(SuiteApplicationDefinition app)
    {
        // Relies on the definition's equals, which is identity unless the class overrides it.
        return _installedApps.contains(app);
    }
    public boolean isAppInstalled(String appName)
    {
        return _installedAppNames.contains(appName);
    }

}
