/*
 * Converts a list property between comma-joined text and a list of strings. toString joins a
 * Collection's elements with commas, first replacing each comma inside an element, and toValue
 * hands the text to StringUtil.toList to split it again. Any value that is not a Collection is
 * stored through its own toString.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.util.StringUtil;

import java.util.Collection;

/**
 * A configurable property whose value is a list, stored as its elements joined by commas. A comma
 * inside an element is stored as "&amp;comma;" so that {@link StringUtil#toList(String)} gives the
 * elements back.
 */
public class ListProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public ListProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public ListProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.LIST);
    }

    /**
     * Returns the stored elements as a list of strings; no text gives null.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // Only the blank check trims; the untrimmed text goes to StringUtil.toList.
        return StringUtil.toList(value);
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object element : (Collection<?>) value) {
                // A separator is added once the builder already holds text; for example,
                // ["a","b,c"] becomes "a,b&comma;c".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // String.valueOf turns a null element into the text "null".
                sb.append(StringUtil.replace(String.valueOf(element), ",", "&comma;"));
            }
            return sb.toString();
        }
        return value.toString();
    }
}
