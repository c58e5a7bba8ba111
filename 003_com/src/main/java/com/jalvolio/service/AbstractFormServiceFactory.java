/*
 * Maps business object class names to form service class names, and builds a form service on each
 * request by reflection. The lookup walks from the object's Java class up through its
 * superclasses, so a service registered for a base class also serves its subclasses, and the
 * nearest registration wins. Registration is by class name, so a registered service class is
 * loaded only when a form service is asked for. When nothing matches, a plain AbstractFormService
 * for the business object is built instead.
 */
package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the form service that creates and updates the objects of a business object through its
 * form: the form service registered for the object's class (or a superclass of it), else a plain
 * {@link AbstractFormService}. The form services of application users, organizations and tasks
 * fill in the objects that belong to them and are registered from the start.
 */
public class AbstractFormServiceFactory
{
    private static final Logger s_log = Logger.getLogger(AbstractFormServiceFactory.class.getName());

    /**
     * Created eagerly when the class loads; there is only this one instance.
     */
    private static final AbstractFormServiceFactory s_instance = new AbstractFormServiceFactory();

    /** The form service class names by the class name of the business object. */
    private final Map<String, String> _formServiceClassNames = new LinkedHashMap<String, String>();

    /**
     * Registered by name as text, so these classes are only loaded when their form service is
     * first asked for.
     */
    private AbstractFormServiceFactory()
    {
        register("com.jalvolio.model.ApplicationUser", ApplicationUserFormService.class.getName());
        register("com.jalvolio.model.org.Organization", "com.jalvolio.app.gateway.org.OrganizationFormService");
        register("com.jalvolio.model.pm.Task", "com.jalvolio.app.pm.batch.TaskFormService");
    }

    public static AbstractFormServiceFactory getInstance()
    {
        return s_instance;
    }

    /**
     * Registers the form service of a business object class (and its subclasses).
     *
     * @param businessObjectClassName the class of the business object
     * @param formServiceClassName the form service, with a public constructor taking nothing or
     *            the business object definition
     */
    public synchronized void register(String businessObjectClassName, String formServiceClassName)
    {
        // Registering the same business object class again replaces the earlier form service.
        _formServiceClassNames.put(businessObjectClassName, formServiceClassName);
    }

    /**
     * @param bod the business object
     * @return a new form service for its objects
     */
    @SuppressWarnings("unchecked")
    public AbstractFormService<Persistent> getFormService(BusinessObjectDefinition<?> bod)
    {
        String formServiceClassName = getFormServiceClassName(bod);
        if (formServiceClassName == null)
        {
            return new AbstractFormService<Persistent>(bod);
        }
        try
        {
            // A constructor taking the business object definition is preferred; the no-argument
            // constructor is used only when that one does not exist.
            Class<?> c = Class.forName(formServiceClassName);
            try
            {
                Constructor<?> constructor = c.getConstructor(BusinessObjectDefinition.class);
                return (AbstractFormService<Persistent>) constructor.newInstance(bod);
            }
            catch (NoSuchMethodException e)
            {
                return (AbstractFormService<Persistent>) c.newInstance();
            }
        }
        catch (Exception e)
        {
            // Every failure, from a class that cannot be found to a constructor that throws, comes
            // back as one RMRuntimeException naming both classes.
            throw new RMRuntimeException("Could not create the form service " + formServiceClassName + " of "
                + bod.getClassName(), e);
        }
    }

    /**
     * The form service registered for the class of the business object or its nearest
     * superclass, or null.
     */
    private synchronized String getFormServiceClassName(BusinessObjectDefinition<?> bod)
    {
        // When the Java class cannot be resolved, the failure is only logged, and the exact class
        // name is looked up instead of walking the hierarchy.
        Class<?> javaClass = null;
        try
        {
            javaClass = bod.getJavaClass();
        }
        catch (RuntimeException e)
        {
            s_log.debug("No class for " + bod.getClassName() + ": " + e);
        }
        if (javaClass == null)
        {
            return _formServiceClassNames.get(bod.getClassName());
        }
        // Superclasses are checked from nearest to farthest, stopping before Object; interfaces
        // are not looked up.
        for (Class<?> c = javaClass; c != null && c != Object.class; c = c.getSuperclass())
        {
            String formServiceClassName = _formServiceClassNames.get(c.getName());
            if (formServiceClassName != null)
            {
                return formServiceClassName;
            }
        }
        return null;
    }
}
