package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;

/**
 * Criteria for Language objects, matched by name; logically deleted languages are excluded.
 */
public class LanguageCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a language criteria with the specified business object definition.
 */
private LanguageCriteria()
{
   super(false,Language.DEFINITION);
}

/**
 * Constructs a language criteria for retrieving the specified Language object.
 */

public LanguageCriteria(LanguageKey key)
   throws RMException
{
   this();
   // Matching on name alone; a null name goes straight into the clause.
   getCriteria().getWheres().add(new WhereMatchesString(Language.NAME.getFullName(),key.getName()));
}

}
