package com.jalvolio.ui.app;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ClassUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A lookup table made up of FormRegistryEntry objects, each representing a form.
 * Form entries can be added / retrieved directly, or one can simply request a form and
 * the form manager will return the most appropriate form based on the entries in the table.
 */
public class FormManager
{
    /** A hashmap containing all the form managers, 1 per business object definition. */
    private static HashMap<BusinessObjectDefinition<? extends Persistent>, FormManager> s_formManagers = new HashMap<BusinessObjectDefinition<? extends Persistent>, FormManager>();

    private BusinessObjectDefinition<? extends Persistent> _bod;

    protected FormRegistryEntry _defaultForm;

    private ArrayList<FormRegistryEntry> _registry = new ArrayList<> ();

    public FormManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        _bod = bod;
    }

    /**
     * Retrieve a form manager from a business object definition.
     *
     * @param bod The object definition to retrieve the form manager for.
     * @return The form manager object associated with bod
     */
    public static synchronized FormManager getFormManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Synchronized so two callers cannot create separate managers for one definition; the
        // first one made is kept for good.
        FormManager formMgr = s_formManagers.get(bod);
        if (formMgr == null)
        {
            formMgr = ComponentFactory.getInstance().createFormManager(bod);
            s_formManagers.put(bod, formMgr);
        }
        return formMgr;
    }

    /**
     * The default form is the form which will be used to display objects of the given definition.
     * Custom forms may also be registered but will only be used given certain criteria is met.
     *
     * @param formClass Class The type of form that will be created.
     */
    public void registerDefaultForm(Class<? extends BaseForm> formClass)
    {
        replaceDefaultForm(formClass, false);
    }

    /**
     * The default form is the form which will be used to display objects of the given definition.
     * Custom forms may also be registered but will only be used given certain criteria is met.
     *
     * @param formClass Class The type of form that will be created.
     */
    public void replaceDefaultForm(Class<? extends BaseForm> formClass)
    {
        replaceDefaultForm(formClass, true);
    }

    /**
     * A second registration throws unless replace is set, in which case the old default entry
     * leaves the registry first.
     */
    private void replaceDefaultForm(Class<? extends BaseForm> formClass, boolean replace)
    {
        if (_defaultForm != null)
        {
            if (!replace)
                throw new RMRuntimeException("Default form for " + _bod + " already registered!");
            else
                _registry.remove(_defaultForm);
        }

        // The ref is the definition ref plus the form simple class name, e.g. "Asset.AssetForm".
        String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(formClass);
        _defaultForm = new FormRegistryEntry(_bod, ref, null, null, formClass, null);
        _registry.add(_defaultForm);
    }

    /**
     * The registerForm allows the client to register the forms that will be available for
     * inserts, updates and drilling. If necessary multiple forms for the same business object
     * can be registered, each with a selection expression. A null selection expression
     * registers the default form.
     *
     * @param formClass
     */
    public void registerForm(Expression selectionExpression, Class<? extends BaseForm> formClass)
    {
        if (selectionExpression == null)
            registerDefaultForm(formClass);
        else
        {
            String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(formClass);
            _registry.add(new FormRegistryEntry(_bod, ref, selectionExpression, null, formClass, null));
        }
    }

    /**
     * Method to register forms that needs to be invoked as actions using the name.
     *
     * @param formClass
     */
    public void registerNamedForm(Class<? extends BaseForm> formClass)
    {
        String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(formClass);
        _registry.add(new FormRegistryEntry(_bod, ref, null, formClass.getSimpleName(), formClass, null));
    }

    /**
     * For custom reports that share same class and are using a custom named report mechanism
     * the form Ref needs to get overloaded for the current definition and formClass
     *
     * @param formClass
     * @param customNamedForm
     */
    public void registerNamedForm(Class<? extends BaseForm> formClass, String customNamedForm)
    {
        String ref = _bod.getRef() + "." + customNamedForm;
        // A null or empty custom name registers nothing.
        if (customNamedForm != null && !customNamedForm.equalsIgnoreCase(""))
            _registry.add(new FormRegistryEntry(_bod, ref, null, customNamedForm, formClass, null));
    }

    /**
     * Create a form that can be used for new objects.
     */
    public BaseForm createDefaultForm()
    {
        return getDefaultEntry().createForm();
    }

    /** Retrieve the default form entry, first from this manager and then from the groups.
     */
    private FormRegistryEntry getDefaultEntry()
    {
        // A default registered here wins over any group default; the first default in group order
        // comes next.
        if (_defaultForm != null) return _defaultForm;
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (FormRegistryEntry entry : group.getFormRegistryEntries(_bod))
            {
                if (entry.isDefault()) return entry;
            }
        }
        throw new RMRuntimeException("Could not find a default form for " + _bod + "!");
    }

    /**
     * Create the appropriate form for the given object. Jobs and batch upload definitions
     * supply their own forms; otherwise the matching registry entry creates the form.
     */
    public BaseForm createForm(Persistent object)
    {
        if (object instanceof Job)
        {
            String className = ((Job)object).getClassName();
            try
            {
                // Any failure building a job form is ignored and the normal registry lookup is
                // used instead.
                IJob job = (IJob)ClassUtil.newInstance(className);
                BaseForm form = job.getForm();
                form.setObject(object);
                return form;
            }
            catch (Throwable t)
            {
            }
        }
        else if (object instanceof BatchUploadDefinition)
        {
            BatchUploadDefinition batchDefn = (BatchUploadDefinition)object;
            BatchProcessor processor = null;
            try
            {
                // A missing processor or a failure getting it falls back to the registry form.
                processor = batchDefn.getProcessor();
                if (processor != null)
                {
                    BaseForm form = processor.createUploadDefinitionForm();
                    form.setObject(object);
                    return form;
                }
            }
            catch (RMException re)
            {
            }
        }
        BaseForm form = getEntry(object).createForm();
        form.setObject(object);
        return form;
    }

    /** Create a form given an object and a form class name.
     */
    public BaseForm createNamedForm(Persistent object, String formSimpleClassName)
    {
        BaseForm form = getNamedEntry(object, formSimpleClassName).createForm();
        form.setObject(object);
        return form;
    }

    /** Create a form given an object and a form ref. Returns null if no entry has the ref.
     */
    public BaseForm createFormByRef(Persistent object, String formRef)
    {
        FormRegistryEntry formEntry = getNamedEntryByFormRef(formRef);
        if (formEntry == null) 
            return null;
        // Looks the ref up a second time; only group entries are searched, not this manager's own
        // registry.
        BaseForm form = getNamedEntryByFormRef(formRef).createForm();
        if (form != null) form.setObject(object);
        return form;
    }

    /**
     * Order: first matching group entry, then first matching own entry, then the first group
     * default seen, then this manager's default.
     */
    public FormRegistryEntry getEntry(Persistent object)
    {
        FormRegistryEntry aux = null;
        // check groups registry
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (FormRegistryEntry entry : group.getFormRegistryEntries(_bod))
            {
                if (entry.isDefault())
                {
                    // Group defaults are kept aside and used only if no specific entry matches; a
                    // later group default replaces an earlier one.
                    aux = entry;
                    continue;
                }
                if (entry.matches(object)) return entry;
            }
        }
        // check FormManager registry
        for (FormRegistryEntry entry : _registry)
        {
            if (!entry.isDefault() && entry.matches(object))
                return entry;
        }
        // check groups aux
        if (aux != null)
            return aux;

        // check formManager default
        if (_defaultForm != null)
            return _defaultForm;

        throw new RMRuntimeException("Could not find a form for " + object + "!");
    }

    /** Given an object and a form simple class name, find the FormRegistryEntry.
     *
     * @param object
     * @param formSimpleClassName
     * @return The matching non-default entry
     */
    private FormRegistryEntry getNamedEntry(Persistent object, String formSimpleClassName)
    {
        // check groups registry
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (FormRegistryEntry entry : group.getFormRegistryEntries(_bod))
            {
                if (entry.isDefault())
                {
                    continue;
                }

                if (entry.getName() != null && entry.getName().equals(formSimpleClassName))
                {
                    return entry;
                }
            }
        }

        // check FormManager registry
        for (FormRegistryEntry entry : _registry)
        {
            if (entry.isDefault())
                continue;
            if (entry.getName() != null && entry.getName().equals(formSimpleClassName))
            {
                return entry;
            }
        }

        // Group entries are searched before this manager's own, so a group entry with the same
        // name wins.
        throw new RMRuntimeException("Could not find a named form for " + object + " with name " + formSimpleClassName);
    }

    private FormRegistryEntry getNamedEntryByFormRef(String formRef)
    {
        // check groups registry
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (FormRegistryEntry entry : group.getFormRegistryEntries(_bod))
            {
                if (entry.isDefault())
                {
                    continue;
                }

                if (entry.getRef()!=null && entry.getRef().equals(formRef))
                {
                    return entry;
                }
            }
        }
        return null;
    }
    /**
     * Return the registry of allowed forms for this business object definition
     * in sorted order.
     *
     * @return A sorted copy of the form registry entries.
     */
    public List<FormRegistryEntry> getRegistry()
    {
        ArrayList<FormRegistryEntry> registry = new ArrayList<FormRegistryEntry>(_registry);
        Collections.sort(registry);
        return registry;
    }

    public Set<FormRegistryEntry> getAllRegistryEntries()
    {
        // Entries present in both sets appear once, as far as the entry class equality allows.
        Set<FormRegistryEntry> registry = new HashSet<> ();
        // check groups registry
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (FormRegistryEntry entry : group.getFormRegistryEntries(_bod))
            {
                registry.add(entry);
            }
        }
        // now add entries from our own registry
        registry.addAll(_registry);
        return registry;
    }

    public boolean isRegistered(Class formClass)
    {
        for (FormRegistryEntry entry : _registry)
        {
            if (entry.getFormClass() == formClass) return true;
        }
        return false;
    }

    public Map<String,String> getAllRegisteryEntriesMap()
    {
        Map<String, String>  registryEntriesByClassNameOrRefMap = new LinkedHashMap<String, String> ();

        // Sorted by the entry natural order; entries that compare equal collapse into one.
        Set<FormRegistryEntry> sortedAllRegistryEntries = 
            new TreeSet<FormRegistryEntry>(getAllRegistryEntries());
        
        for(FormRegistryEntry entry : sortedAllRegistryEntries)
        {
            if (entry.getFormClass() != null)
            {
                // Entries with the same form class share one key, and the later entry in sorted
                // order overwrites it.
                registryEntriesByClassNameOrRefMap.put(entry.getFormClass().getName(), entry.getFormClass().getSimpleName());
            }
            else
            {
                // no form class, key by ref and show the part after the first dot
                registryEntriesByClassNameOrRefMap.put(entry.getRef(), entry.getRef().substring(entry.getRef().indexOf(".")+1));
            }
            
        }

        return registryEntriesByClassNameOrRefMap;
    }

    public FormRegistryEntry getEntryByRef(String ref)
    {
        for (FormRegistryEntry entry : getAllRegistryEntries())
        {
            // Assumes every entry has a ref; the first match in unspecified set order is returned.
            if (entry.getRef().equals(ref)) return entry;
        }

        return null;
    }

    /**
     * Remove an entry from this manager's own registry.
     * @param entry
     */
    public void removeFromRegistry(FormRegistryEntry entry)
    {
        _registry.remove(entry);
    }

}
