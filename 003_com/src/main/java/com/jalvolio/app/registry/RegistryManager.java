/*
 * Holds the single, eagerly created list of component registries and fans each lifecycle call out
 * to them. The platform registry always comes first, followed by the classes named in the
 * comma-separated registries system property, which are created by reflection and de-duplicated by
 * class name. Some methods simply call every registry in list order, and the descriptor and
 * install-handler methods merge what each registry returns. The property getters accept at most
 * one registry that returns a value and throw if a second one does. The init method fixes the
 * order in which data actions, each registry's init and the closing of runtime parameter
 * registration happen.
 */
package com.jalvolio.app.registry;

import com.jalvolio.app.platform.PlatformPropertyManager;
import com.jalvolio.app.platform.PlatformRegistry;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.install.handler.JalvolioInstallHandler;

import java.util.ArrayList;
import java.util.List;

public class RegistryManager
{
    private static final Logger s_log = Logger.getLogger(RegistryManager.class.getName());

    /**
     * Created during class initialization, so a blank or unloadable registries setting fails the
     * first use of this class, not a later call.
     */
    private static final RegistryManager s_instance = new RegistryManager();

    /**
     * Class names already instantiated by loadRegistry, which lets a name listed twice in the
     * property produce only one registry; the platform registry is kept out of this list and is
     * skipped by its own check instead.
     */
    private List<String> _registryClassesLoaded = new ArrayList<String>();
    /**
     * Order is significant: the platform registry sits at index 0, followed by the others in
     * property order, and every fan-out below walks the registries in this order.
     */
    private List<ComponentRegistry> _registries = new ArrayList<ComponentRegistry>();

    private RegistryManager()
    {
        String registries = SystemProperties.REGISTRIES;
        if (registries == null || registries.trim().length() == 0)
        {
            // Without at least one named registry nothing can start, so a null or whitespace-only
            // value stops construction here.
            throw new RMRuntimeException("No application registries defined!  Registries must be defined via the -Djalvolio.registries system property.");
        }

        long t0 = System.currentTimeMillis();

        // Load platform
        s_log.debug("Loading platform registry...");
        // Added unconditionally and before the loop, so the platform registry is present even when
        // the property does not list it.
        _registries.add(PlatformRegistry.getInstance());

        // Load all other registries
        for (String registryClassName : registries.split(","))
        {
            try
            {
                // Class.forName runs first, so the platform class is skipped when it appears in
                // the property. It also makes any unknown name fail here with RMRuntimeException.
                // Names are used exactly as split, so an entry such as " b" after "a, b" keeps its
                // leading space.
                if (Class.forName(registryClassName).getName() == PlatformRegistry.class.getName())
                {
                    // Skip
                    s_log.debug("Skipping loading platform registry as the registry specified is platform..");
                    continue;
                }
            }
            catch (ClassNotFoundException e)
            {
                throw new RMRuntimeException(e);
            }

            loadRegistry(registryClassName);
        }

        long t1 = System.currentTimeMillis();
        s_log.debug("Application registries loaded in " + (t1 - t0) + "ms");
    }

    public static RegistryManager getInstance()
    {
        return s_instance;
    }

    /**
     * Instantiates the class through its public no-argument constructor and casts it to
     * ComponentRegistry. The three reflective exceptions are wrapped in RMRuntimeException. The
     * name is recorded only after the instance has been added, so a failed load leaves both lists
     * unchanged.
     */
    private void loadRegistry(String className)
    {
        if (_registryClassesLoaded.contains(className) == false)
        {
            s_log.debug("Loading application registry: " + className);
            try
            {
                _registries.add((ComponentRegistry) Class.forName(className).newInstance());
                _registryClassesLoaded.add(className);
            }
            catch (InstantiationException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (ClassNotFoundException e)
            {
                throw new RMRuntimeException(e);
            }
        }
    }

    /**
     * Hands out the internal list itself, so anything a caller adds or removes changes what every
     * fan-out method iterates.
     */
    public List<ComponentRegistry> getRegistries()
    {
        return _registries;
    }

    /**
     * Zero non-null answers give null, and exactly one is returned. For example, if the platform
     * returns null and one application registry returns a value, that value is used; a second
     * non-null answer throws.
     */
    public ApplicationProperties createProperties(String aaId)
    {
        ApplicationProperties props = null;
        for (ComponentRegistry registry : getRegistries())
        {
            ApplicationProperties registryProps = registry.createProperties(aaId);
            if (registryProps != null)
            {
                if (props != null)
                {
                    throw new RMRuntimeException("We do not yet support more than one registry returning properties!");
                }
                props = registryProps;
            }
        }

        return props;
    }

    public ApplicationProperties getProperties()
    {
        ApplicationProperties props = null;
        for (ComponentRegistry registry : getRegistries())
        {
            // With more than one registry loaded the platform registry is skipped, so its
            // properties are used only when it is the sole registry. With platform plus registry
            // A, only A is asked.
            if(getRegistries().size() > 1)
            {
                if(registry instanceof PlatformRegistry)
                {
                    continue;
                }
            }

            ApplicationProperties registryProps = registry.getProperties();
            if (registryProps != null)
            {
                if (props != null)
                {
                    throw new RMRuntimeException("We do not yet support more than one registry returning properties!");
                }
                props = registryProps;
            }
        }

        return props;
    }
    
    /**
     * Unlike the property getters, the platform registry is asked here too, and when no registry
     * supplies a manager a new PlatformPropertyManager is returned instead of null.
     */
    public PropertyManager getPropertyManager()
    {
        PropertyManager propMgr = null;
        for (ComponentRegistry registry : getRegistries())
        {
            PropertyManager registryPropMgr = registry.getPropertyManager();
            if (registryPropMgr != null)
            {
                if (propMgr != null)
                {
                    throw new RMRuntimeException("We do not yet support more than one registry returning a PropertyManager!");
                }
                propMgr = registryPropMgr;
            }
        }

        if (propMgr == null)
        {
            propMgr = new PlatformPropertyManager();
        }
        
        return propMgr;
    }
    
    /**
     * Each registry grants its own items to the group, in list order, so the platform's grants are
     * applied first.
     */
    public void grantThingsEveryRoleShouldHave(Group group)
    {
        for (ComponentRegistry registry : getRegistries())
        {            
            registry.grantThingsEveryRoleShouldHave(group);
        }
    }
    
    public void systemInitialized()
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.systemInitialized();
        }
    }

    /**
     * Every registry schedules its jobs for the same node and id; nothing is merged or checked
     * between them.
     */
    public void scheduleSystemJobs(Node node, String aaId)
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.scheduleSystemJobs(node, aaId);
        }
    }
    
    /**
     * Collects the install handlers with the handler whose exact class is JalvolioInstallHandler
     * moved to the front, and subclasses do not match that test. For example, platform returns J,
     * A returns hA and B returns null, which gives [J, hA]. If no registry returns that class, an
     * RMRuntimeException is thrown; if several do, only the last one seen is kept.
     */
    public List<InstallHandler> getInstallHandlers()
    {
        List<InstallHandler> installHandlers = new ArrayList<InstallHandler>();

        InstallHandler platformInstallHandler = null;
        
        for (ComponentRegistry registry : getRegistries())
        {
            InstallHandler installHandler = registry.getInstallHandler();
            if (installHandler != null)
            {
                if(installHandler.getClass() == JalvolioInstallHandler.class)
                {
                    platformInstallHandler = installHandler;
                    continue;
                }
                
                installHandlers.add(installHandler);
            }
        }
        
        if(platformInstallHandler == null)
        {
            throw new RMRuntimeException("Platform install handler not found!"); //$NON-NLS-1$
        }
        
        // Inserted at index 0 after the loop so the platform handler precedes every application
        // handler whatever the registry order.
        installHandlers.add(0, platformInstallHandler);
        
        return installHandlers;
    }

    public void registerSeedData()
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.registerSeedData();
        }
    }

    public void registerUpgradehandlers()
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.registerUpgradeHandlers();
        }
    }

    /**
     * Concatenates the descriptors in registry order with no separator, skipping nulls; with no
     * contributions the result is an empty string.
     */
    public String getCustomWebServiceDescriptors()
    {
        StringBuffer ret = new StringBuffer();

        for (ComponentRegistry registry : getRegistries())
        {
            String webServices = registry.getCustomWebServiceDescriptors();
            if (webServices != null)
            {
                ret.append(webServices);
            }
        }

        return ret.toString();
    }

    public void init()
    {
        // Populate data actions
        for (ComponentRegistry registry : getRegistries())
        {
            // Registries register their data actions before the defaults below, so the insert,
            // edit and delete actions are added after any a registry registered for the same
            // definition.
            registry.registerDataActions();
        }

        // Register the default data actions for each BOD
        MetadataManager metadataMgr = MetadataManager.getInstance();
        for (Type type : metadataMgr.getTypes())
        {
            // Only BusinessObjectDefinition types get the default actions; any other metadata type
            // is left alone.
            if (type instanceof BusinessObjectDefinition)
            {
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
                DataActionManager mgr = DataActionManager.getDataActionManager(bod);
                mgr.registerDataAction(InsertAction.class);
                mgr.registerDataAction(EditAction.class);
                mgr.registerDataAction(DeleteAction.class);
            }
        }

        // Call init (before the runtime parameter registration is closed)
        for (ComponentRegistry registry : getRegistries())
        {
            registry.init();
        }

        // Close down registration of any future runtime parameters
        RuntimeParameter.setRegistrationOpen(false);
    }

    /**
     * Calls every registry and then returns true unconditionally; an exception from one registry
     * stops the loop before the later registries are called.
     */
    public boolean uninstallCustomEcho2Services()
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.uninstallCustomEcho2Services();
        }
        return true;
    }

    public void installCustomEcho2Services()
    {
        for (ComponentRegistry registry : getRegistries())
        {
            registry.installCustomEcho2Services();
        }
    }
    
    /**
     * Applies the same rule as getProperties: the platform is skipped when other registries exist,
     * and a second non-null answer throws.
     */
    public AppServerContextProperties getAppServerContextProperties()
    {
        AppServerContextProperties props = null;
        for (ComponentRegistry registry : getRegistries())
        {
            if(getRegistries().size() > 1)
            {
                if(registry instanceof PlatformRegistry)
                {
                    continue;
                }
            }

            AppServerContextProperties registryProps = registry.getAppServerContextProperties();
            if (registryProps != null)
            {
                if (props != null)
                {
                    throw new RMRuntimeException("We do not yet support more than one registry returning properties!");
                }
                props = registryProps;
            }
        }

        return props;
    }
}
