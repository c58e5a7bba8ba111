/*
 * Parses a stored preference text as an int and leaves the current value unused.
 */
package com.jalvolio.personalization;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.util.StringUtil;

/**
 * A preference whose value is a whole number.
 */
public abstract class IntPreference extends Preference
{
    protected IntPreference(Message category, Message group, Message label, int defaultValue)
    {
        super(category, group, label, Integer.valueOf(defaultValue));
    }

    /**
     * A blank stored value is no value; one that is not a number falls back to the default.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String value = configured.getValue();
        if (StringUtil.isEmptyString(value)) {
            // Unlike BooleanPreference, a blank text gives null rather than the default.
            return null;
        }
        try {
            // " 12 " gives 12 after trimming; "12a", or a number beyond the int range, falls back
            // to the default.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return getDefault();
        }
    }
}
