/*
 * Sorts definitions by their translated display names, ignoring case.
 */
package com.jalvolio.metadata;


import java.util.Comparator;

/**
 * Orders business objects by their names as shown, ignoring case.
 */
@SuppressWarnings("rawtypes")
public class BusinessObjectDefinitionComparator implements Comparator<BusinessObjectDefinition> {

    public int compare(BusinessObjectDefinition a, BusinessObjectDefinition b) {
        // A definition without a name Message sorts by its class name instead, so it still takes a
        // place in the order.
        String na = a.getName() == null ? a.getClassName() : a.getName().getTranslatedText();
        String nb = b.getName() == null ? b.getClassName() : b.getName().getTranslatedText();
        return String.CASE_INSENSITIVE_ORDER.compare(na, nb);
    }
}
