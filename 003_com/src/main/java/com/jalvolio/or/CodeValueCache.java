/*
 * Builds a map for an attribute on the first request for it and keeps it until clear. The map is
 * keyed by the upper-cased code text and both display texts of each allowed value, and each key
 * maps to that value's code. Later lookups for the same attribute only trim and upper-case the
 * text before looking it up. One map is kept per attribute.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ValidationValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reverse of the display values: finds the code of a value given as its display text (as a
 * batch upload file has it), per attribute. A text that is no display value of the attribute is
 * its own code.
 */
public class CodeValueCache {

    private final Map<Attribute, Map<String, Object>> _codesByDisplay = new HashMap<Attribute, Map<String, Object>>();

    /**
     * The code whose display value (in English or as shown, any case) or code is the text; the
     * text itself when none matches or the attribute has no allowed values.
     */
    public Object getCodeValue(Attribute attribute, String text) {
        if (text == null) {
            return null;
        }
        Map<String, Object> codes = _codesByDisplay.get(attribute);
        if (codes == null) {
            codes = new HashMap<String, Object>();
            // An attribute without allowed values gets an empty map, so every text comes back
            // unchanged.
            List<ValidationValue> values = attribute.getValidationValues();
            if (values != null) {
                for (ValidationValue v : values) {
                    Object code = v.getValue();
                    if (v.getStringValue() != null) {
                        // When two texts upper-case to the same key, the value put later
                        // overwrites the earlier one.
                        codes.put(v.getStringValue().toUpperCase(), code);
                    }
                    if (v.getDisplayValue() != null) {
                        codes.put(v.getDisplayValue().getUnTranslatedText().toUpperCase(), code);
                        codes.put(v.getDisplayValue().getTranslatedText().toUpperCase(), code);
                    }
                }
            }
            _codesByDisplay.put(attribute, codes);
        }
        // Suppose an attribute has a value with code M shown as "Male". Then " male" finds M,
        // while "Other" is returned exactly as given, untrimmed.
        Object code = codes.get(text.trim().toUpperCase());
        return code == null ? text : code;
    }

    public void clear() {
        _codesByDisplay.clear();
    }
}
