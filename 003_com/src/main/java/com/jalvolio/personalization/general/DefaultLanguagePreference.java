/*
 * Stores the user's language as a code string and turns it back into a Language when read. The
 * form offers the enabled languages sorted by name, and validateValue checks typed codes against
 * the known languages.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.StringUtil;

/**
 * The language a user sees the application in; stored as its code ("en_US").
 */
public class DefaultLanguagePreference extends Preference
{
    public DefaultLanguagePreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, Message.LANGUAGE, null);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        // Turns the stored code back into a Language; validateValue below relies on this lookup
        // giving null for an unknown code.
        return Language.valueOf(configured.getValue());
    }

    @Override
    public String toString(Object value)
    {
        if (value == null) {
            return null;
        }
        Language language = (Language) value;
        String code = language.getLanguageCode();
        // Language "en" with country "US" gives "en_US"; a language without a country code is
        // stored as "en" alone.
        if (!StringUtil.isEmptyString(language.getCountryCode())) {
            code = code + "_" + language.getCountryCode();
        }
        return code;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);
        // Disabled languages are left out, and the options are ordered by language name rather
        // than by code.
        for (Language language : Language.select().where(Language.ENABLED.isTrue()).orderBy(Language.NAME).execute()) {
            select.addOption(language);
        }
        // the configured language is looked up again, so that it is the very object of its option
        select.setValue(Language.valueOf(toString(configurable.getValue(this))));
        return select;
    }

    /**
     * @throws ValidationException unless the value is empty or the code of a known language
     */
    public static void validateValue(String value) throws ValidationException
    {
        // An empty value passes. The code is trimmed before the lookup, so " en_US " is accepted,
        // but the untrimmed value is what appears in the error message.
        if (!StringUtil.isEmptyString(value) && Language.valueOf(value.trim()) == null) {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(Message.LANGUAGE.getTranslatedText(), value));
        }
    }
}
