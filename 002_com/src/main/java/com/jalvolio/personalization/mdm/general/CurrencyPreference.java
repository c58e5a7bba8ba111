/*
 * Backs the user preference for a default currency, shown in the general defaults group. A stored
 * configured property becomes a currency through a `Currency.valueOf` lookup, and `toString` turns
 * a currency back into text. `createControl` builds a single select that lists the currencies with
 * record state "0", ordered by name, and preselects the configurable's current value.
 * `validateValue` uses the same lookup, so the text it accepts is the text `toValue` can resolve.
 */
package com.jalvolio.personalization.mdm.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectList;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Preference for selecting a currency.
 */
public class CurrencyPreference extends Preference
{
    /**
     * Registers under the GENERAL group and DEFAULTS section with the CURRENCY label; no fourth
     * argument is supplied.
     */
    public CurrencyPreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, Message.CURRENCY, null);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)    
    {
        // `currentValue` is ignored. The result is whatever the lookup returns for the stored
        // text, and `validateValue` treats that result as null when the text is unknown.
        return Currency.valueOf(configured.getValue());
    }
    
    @Override
    public String toString(Object value)    
    {
        // A missing value stays null instead of failing on the cast below.
        if (value == null)
        {
            return null;
        }
        Currency currency = (Currency) value;
        return currency.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);
        // Only records whose RECORD_STATE equals "0" become options, sorted by currency name.
        ObjectList<com.jalvolio.model.Currency> currencies =
            Currency.select().where(Currency.RECORD_STATE.isEqualTo("0")).
                orderBy(Currency.CURRENCY_NAME).execute();
        for (com.jalvolio.model.Currency currency : currencies)
        {
            select.addOption(currency);
        }
        // Preselects the value the configurable currently holds for this preference.
        select.setValue(configurable.getValue(this));
        return select;
    }

    /**
     * Validate a currency value.
     * @param value The value.
     * @throws ValidationException If the value is not a known currency.
     */
    public static void validateValue(String value) throws ValidationException
    {
        com.jalvolio.model.Currency currency = Currency.valueOf(value);
        // A null lookup result means the text names no currency. The error carries both the
        // preference name and the rejected text.
        if (currency == null)
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(ApplicationUser.CURRENCY_PREFERENCE, 
                value));
        }
    }    
}
