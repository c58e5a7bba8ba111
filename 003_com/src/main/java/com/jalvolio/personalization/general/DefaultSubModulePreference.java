/*
 * Holds the per-module default sub-module as a Message of its label, paired with the same module's
 * default-folder preference. Built from a module, it offers that module's sub-modules in a select
 * control. Built from a bare stored name, it has no module or folder preference and falls back to
 * the inherited control. Equality and hash code use only the name, so both constructors give equal
 * preferences for the same key.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ClassUtil;

/**
 * The sub-module a user opens by default in a module. There is one per module, named
 * "&lt;module ref&gt;.DefaultSubModulePreference"; the value is the sub-module's label.
 */
public class DefaultSubModulePreference extends Preference
{
    private final String _name;
    /**
     * Null when the preference is built from a stored name; createControl checks this before
     * listing sub-modules.
     */
    private final ModuleWithSubModules _module;
    private final DefaultFolderPreference _folderPreference;

    /**
     * @param folderPreference the preference of the default folder in the module
     */
    public DefaultSubModulePreference(ModuleWithSubModules module, DefaultFolderPreference folderPreference)
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageReport.SUB_MODULE, null);
        _name = module.getRef() + "." + ClassUtil.getSimpleName(DefaultSubModulePreference.class);
        _module = module;
        _folderPreference = folderPreference;
    }

    /**
     * @param name the stored name of the preference
     */
    public DefaultSubModulePreference(String name)
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageReport.SUB_MODULE, null);
        _name = name;
        _module = null;
        _folderPreference = null;
    }

    @Override
    public String getName()
    {
        return _name;
    }

    /**
     * @return the preference of the default folder in the same module, or null
     */
    public DefaultFolderPreference getFolderPreference()
    {
        return _folderPreference;
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String value = configured.getValue();
        // A missing stored label stays null; otherwise the stored untranslated text becomes a
        // Message.
        return value == null ? null : new Message(value);
    }

    @Override
    public String toString(Object value)
    {
        if (value == null) {
            return null;
        }
        return value instanceof Message ? ((Message) value).getUnTranslatedText() : value.toString();
    }

    /**
     * Offers the sub-modules of the module.
     */
    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        if (_module == null) {
            // Without a module there are no sub-modules to list, so the inherited control is used.
            return super.createControl(group, configurable);
        }
        SelectControl select = new SelectControl(getLabel(), false);
        for (SubModule subModule : _module.getSubModules()) {
            // Each option's key is the label's untranslated text, which is the same text toString
            // stores, and the label itself is what is shown.
            select.addOption(subModule.getLabel().getUnTranslatedText(), subModule.getLabel());
        }
        Object value = configurable.getValue(this);
        // A stored Message is unwrapped to its untranslated text so it matches an option key; any
        // other value is passed on unchanged.
        select.setValue(value instanceof Message ? ((Message) value).getUnTranslatedText() : value);
        return select;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Unlike the folder preference's exact class check, instanceof lets a subclass instance
        // equal this one when the names match.
        return obj instanceof DefaultSubModulePreference && _name.equals(((DefaultSubModulePreference) obj)._name);
    }

    @Override
    public int hashCode()
    {
        return _name.hashCode();
    }
}
