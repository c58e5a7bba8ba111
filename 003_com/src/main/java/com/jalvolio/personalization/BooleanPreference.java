/*
 * Turns a stored preference text into a Boolean for a check box, with a blank text meaning the
 * default.
 */
package com.jalvolio.personalization;

import com.jalvolio.metadata.ControlType;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.util.StringUtil;

/**
 * A preference that is on or off, shown as a check box; stored as "true" or "false".
 */
public abstract class BooleanPreference extends Preference
{
    protected BooleanPreference(Message category, Message group, Message label, boolean defaultValue)
    {
        super(category, group, label, Boolean.valueOf(defaultValue));
        setControlType(ControlType.CHECKBOX);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String value = configured.getValue();
        if (StringUtil.isEmptyString(value)) {
            return getDefault();
        }
        // Boolean.valueOf is true only for "true" ignoring case, so " TRUE " gives true while
        // "yes" or "1" gives false. The current value is not used.
        return Boolean.valueOf(value.trim());
    }
}
