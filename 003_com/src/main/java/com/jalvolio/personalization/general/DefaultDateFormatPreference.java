/*
 * Keeps the user or group default date format as a preference. The stored text becomes the value,
 * a select control offers the formats that DateFormat lists, and validateValue rejects any
 * non-blank text outside that list.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class DefaultDateFormatPreference extends Preference
{
    public DefaultDateFormatPreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageAdministration.DATE_FORMAT, "MM/DD/YYYY");
    }

    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String dateFormat = configured.getValue();
        // Blank or whitespace-only text maps to null, so an empty setting counts as unset; any
        // other text is returned untrimmed, and currentValue is not consulted.
        if (dateFormat == null || dateFormat.trim().length() == 0)
        {
            return null;
        }
        return dateFormat;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);

        for (String value : DateFormat.getValidValues())
        {
            select.addOption(value);
        }

        // Set the value of the select item as the current user or group preference
        Object value = configurable.getValue(this);

        select.setValue(value);
        
        return select;
    }

    public static void validateValue(String value) throws ValidationException
    {
        // Null and blank values pass, matching toValue treating them as unset; anything else must
        // be contained in DateFormat.getValidValues() exactly as written, with no trimming.
        if (value != null && value.trim().length() > 0 &&
                !DateFormat.getValidValues().contains(value))
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(
                    MessageAdministration.DATE_FORMAT, value));
        }

    }
}
