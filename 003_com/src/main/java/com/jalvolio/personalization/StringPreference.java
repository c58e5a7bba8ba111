/*
 * Hands back the stored preference text exactly as configured, with no trimming, no check for
 * blank, and no use of the current value or the default.
 */
package com.jalvolio.personalization;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;

/**
 * A preference whose value is text.
 */
public abstract class StringPreference extends Preference
{
    protected StringPreference(Message category, Message group, Message label, String defaultValue)
    {
        super(category, group, label, defaultValue);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        return configured.getValue();
    }
}
