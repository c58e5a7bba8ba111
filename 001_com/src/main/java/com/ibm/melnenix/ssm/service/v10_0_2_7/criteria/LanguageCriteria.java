/*
 * Finds a language from a single name string. The string is read as a language code, a language
 * plus country code, or a full language name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.util.StringUtil;

public class LanguageCriteria extends BusinessObjectCriteria {
	
	private LanguageCriteria() {
		super(Language.DEFINITION);
	}

	public LanguageCriteria(LanguageKey key) throws RMException {
		this();
		// A null or empty name adds no where clause at all.
		if (!StringUtil.isEmptyString(key.getName())) {
			// Splitting on underscore drops trailing empty parts, so "en_" gives one part.
			// Examples: "en" matches the language code, "English" matches the name, "en_US"
			// matches the language code "en" plus the country code "US", and "a_b_c" matches the
			// whole string against the name.
			String[] args = key .getName().split("\\_");
			switch (args.length) {
			case 1:
				if(args[0].length() == 2) {
					getCriteria().getWheres().add(new WhereMatchesString(Language.LANGUAGE_CODE.getFullName(), args[0]));
				}else{
					getCriteria().getWheres().add(new WhereMatchesString(Language.NAME.getFullName(), args[0]));
				}
				break;
			case 2:
				getCriteria().getWheres().add(new WhereMatchesString(Language.LANGUAGE_CODE.getFullName(), args[0]));
				getCriteria().getWheres().add(new WhereMatchesString(Language.COUNTRY_CODE.getFullName(), args[1]));
				break;
			default:
				getCriteria().getWheres().add(new WhereMatchesString(Language.NAME.getFullName(), key.getName()));
				break;			
			}
		}
	}
}
