/*
 * Keeps one eagerly built, ordered list of suite application definitions, filled once at class
 * load with six entries. It resolves a definition either by exact internal name or by display name
 * ignoring case. Both lookups scan the list in registration order and return the first match, so
 * registration order decides which of two same-named entries wins.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

public class SuiteApplicationRegistry
{
    /**
     * Declared before the static block because static initializers run in textual order, so the
     * instance exists when the block registers into it.
     */
    private static final SuiteApplicationRegistry s_instance = new SuiteApplicationRegistry();

    private List<SuiteApplicationDefinition> _apps = new ArrayList<SuiteApplicationDefinition>();

    /**
     * Runs once when the class loads, and the order here becomes the order seen by getApplications
     * and by both lookups.
     */
    static
    {
        s_instance.registerApplication(new ContractManagement());
        s_instance.registerApplication(new ProgramManagement());
        s_instance.registerApplication(new Sourcing());
        s_instance.registerApplication(new SpendAnalysis());
        s_instance.registerApplication(new SupplierLifecycleManagement());
        s_instance.registerApplication(new VirtualSupplierMaster());
    }

    private SuiteApplicationRegistry() {}

    /**
     * @return the single instance
     */
    public static SuiteApplicationRegistry getInstance()
    {
        return s_instance;
    }

    public void registerApplication(SuiteApplicationDefinition appDefn)
    {
        // No duplicate check is made, so a second definition with an existing name is appended but
        // never found by name, since lookups stop at the earlier one.
        _apps.add(appDefn);
    }

    public List<SuiteApplicationDefinition> getApplications()
    {
        // Returns the backing list itself, so a caller that changes it changes the registry.
        return _apps;
    }

    /**
     * @param name the app name
     * @return app definition
     */
    public SuiteApplicationDefinition getApplication(String name)
    {
        for (SuiteApplicationDefinition appDefn : _apps)
        {
            // Case-sensitive comparison, so a null or differently cased name matches nothing and
            // falls through to the exception.
            if (appDefn.getName().equals(name))
            {
                return appDefn;
            }
        }
        throw new RMRuntimeException("Application '" + name + "' not found!");
    }

    /**
     * @return suiteApp
     */
    public String getSuiteAppCodeByName(String appName)
    {
        // Null yields the translated NONE text instead of an error, while a non-null name that
        // matches no display name still throws.
        if(appName != null)
        {
            for(SuiteApplicationDefinition appDefn : _apps)
            {
                // Compares ignoring case, so "ABC" matches a display name of "abc", and the
                // internal name, not the display name, is returned.
                if(appDefn.getDisplayName().equalsIgnoreCase(appName))
                {
                    return appDefn.getName();
                }
            }
            throw new RMRuntimeException("Application '" + appName + "' not found!");
        }
        return Message.NONE.getTranslatedText();
    }

}
