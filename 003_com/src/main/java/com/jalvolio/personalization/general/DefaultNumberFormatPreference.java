/*
 * Keeps the user or group default number format as a preference. The stored text becomes the
 * value, a select control offers the patterns that NumberFormat lists, and validateValue rejects
 * any non-blank text outside that list.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.NumberFormat;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

public class DefaultNumberFormatPreference extends Preference
{
    public DefaultNumberFormatPreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, MessageAdministration.NUMBER_FORMAT, "#,###.##");
    }

    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        String numberFormat = configured.getValue();
        // Blank or whitespace-only text maps to null, so an empty setting counts as unset; any
        // other text is returned untrimmed, and currentValue is not consulted.
        if (numberFormat == null || numberFormat.trim().length() == 0)
        {
            return null;
        }

        return numberFormat;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);

        for (String value : NumberFormat.getValidValues())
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
        // Null and blank values pass, as toValue treats them as unset; any other value must be
        // contained in NumberFormat.getValidValues() exactly as given, since nothing is trimmed
        // before the lookup.
        if (value != null && value.trim().length() > 0 &&
                 !NumberFormat.getValidValues().contains(value))
            {
                throw new ValidationException(
                            Message.INVALID_OBJECT_VALUE.args(
                                    MessageAdministration.NUMBER_FORMAT, value));
            }
    }
}
