/*
 * Comparator that sorts configurables by the text a user sees: the translated label when the
 * component type registers a label property and it has a value, otherwise the component's
 * toString. A null configurable has no text and sorts after all others, and two such entries
 * compare as equal.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders configurables by their label, ignoring case, when their component type has a "label"
 * property and it is set; otherwise by their text. Configurables without either come last.
 */
public class ConfigurableComparator implements Comparator<Configurable>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(Configurable a, Configurable b) {
        String textA = getText(a);
        String textB = getText(b);
        if (textA == null) {
            return textB == null ? 0 : 1;
        }
        if (textB == null) {
            return -1;
        }
        // The comparison ignores case, so "apple" sorts before "Banana"; because labels are
        // translated first, the order follows the current language.
        return textA.compareToIgnoreCase(textB);
    }

    private static String getText(Configurable configurable) {
        if (configurable == null) {
            return null;
        }
        Object label = null;
        try {
            ConfigurableProperty labelProperty = ConfigurableProperty.getProperty(configurable.getComponentType(), "label");
            if (labelProperty != null) {
                label = configurable.getValue(labelProperty);
            }
        } catch (RMException e) {
            // The component type has no registered properties, so it has no label either.
            label = null;
        }
        if (label instanceof Message) {
            return ((Message) label).getTranslatedText();
        } else if (label != null) {
            return label.toString();
        }
        return configurable.toString();
    }
}
