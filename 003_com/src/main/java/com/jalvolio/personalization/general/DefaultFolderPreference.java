/*
 * Maps a per-module default-folder setting between its stored text and a Message. toValue wraps
 * the stored string, and toString unwraps its untranslated text, so a value that is read and
 * written back is unchanged. Equality and hash code rest on the name alone.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.util.ClassUtil;

/**
 * The folder (query) a user opens by default in the default sub-module of a module. There is one
 * per module, named "&lt;module ref&gt;.DefaultFolderPreference"; the value is the folder's name.
 */
public class DefaultFolderPreference extends Preference
{
    private final String _name;

    public DefaultFolderPreference(ModuleWithSubModules module)
    {
        // A module with ref "sales" gets the name "sales.DefaultFolderPreference", one key per
        // module.
        this(module.getRef() + "." + ClassUtil.getSimpleName(DefaultFolderPreference.class));
    }

    /**
     * @param name the stored name of the preference
     */
    public DefaultFolderPreference(String name)
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageAdministration.FOLDER, null);
        _name = name;
    }

    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String value = configured.getValue();
        // A missing stored value stays null rather than becoming an empty Message.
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
     * Preferences of one module are the same preference.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The exact class check means a DefaultQueryPreference never equals a
        // DefaultFolderPreference, even when both have the same name.
        return obj != null && obj.getClass() == getClass() && _name.equals(((DefaultFolderPreference) obj)._name);
    }

    @Override
    public int hashCode()
    {
        return _name.hashCode();
    }
}
