/*
 * Finds languages from a key whose name may be a language code, a language name, or a language
 * code and country code joined by an underscore. The form is chosen by how many parts the split
 * gives and, for a single part, by its length.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.util.StringUtil;

/**
 * Query criteria over languages, built by interpreting the key's name.
 */
public class LanguageCriteria extends BusinessObjectCriteria {

    @SuppressWarnings("unused")
    private LanguageCriteria() {
        super(Language.DEFINITION);
    }

    public LanguageCriteria(LanguageKey key) throws RMException {
        this();
        // A null or empty name adds no where clause.
        if (StringUtil.isEmptyString(key.getName()))
            return;

        // split drops trailing empty strings, so "en_" gives one part and is treated as a language
        // code. A leading underscore, as in "_us", gives an empty first part.
        String[] args = key.getName().split("\\_"); // split compound language names - e.g. en_us get split to "en" + "us" 
        // "en" matches the language code, "English" the name, "en_us" language and country codes,
        // and "a_b_c" the whole name.
        switch (args.length) {
            case 1: // we may just have just a language name/language code
                // A three-letter code such as "eng" is not treated as a code and is matched
                // against the name instead.
                if (args[0].length() == 2) { // two chars then, so a language code
                    getCriteria().getWheres().add(new WhereMatchesString(Language.LANGUAGE_CODE.getFullName(), args[0]));
                } else
                    getCriteria().getWheres().add(new WhereMatchesString(Language.NAME.getFullName(), args[0]));
                break;
            case 2:// we likely have a language code and a country code
                getCriteria().getWheres()
                        .add(new WhereMatchesString(Language.LANGUAGE_CODE.getFullName(), args[0]));
                getCriteria().getWheres()
                        .add(new WhereMatchesString(Language.COUNTRY_CODE.getFullName(), args[1]));
                break;
            default:// we have some other weird value, so search by name
                // The full, unsplit name is used here, not args[0].
                getCriteria().getWheres().add(new WhereMatchesString(Language.NAME.getFullName(), key.getName()));
        }
    }
}
