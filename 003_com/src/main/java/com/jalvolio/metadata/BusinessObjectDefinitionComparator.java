package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

import java.util.Comparator;

/**
 * Orders business objects by their names as shown, ignoring case.
 */
public class BusinessObjectDefinitionComparator implements Comparator<BusinessObjectDefinition<? extends Persistent>> {

    public int compare(BusinessObjectDefinition<? extends Persistent> a, BusinessObjectDefinition<? extends Persistent> b) {
        String na = a.getName() == null ? a.getClassName() : a.getName().getTranslatedText();
        String nb = b.getName() == null ? b.getClassName() : b.getName().getTranslatedText();
        return String.CASE_INSENSITIVE_ORDER.compare(na, nb);
    }
}
