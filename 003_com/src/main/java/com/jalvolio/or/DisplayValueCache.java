/*
 * Memoizes attribute.getDisplayValue in nested hash maps, keyed by attribute and then by value.
 * Entries are filled on the first request and kept until clear.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the display values of coded attribute values (e.g. the label of a reference code) while
 * many rows are shown or downloaded, so that each is looked up once.
 */
public class DisplayValueCache {

    private final Map<Attribute, Map<Object, Message>> _displayValues = new HashMap<Attribute, Map<Object, Message>>();

    /**
     * The display value of the attribute's value.
     */
    public Message getDisplayValue(Attribute attribute, Object value) {
        Map<Object, Message> values = _displayValues.get(attribute);
        if (values == null) {
            values = new HashMap<Object, Message>();
            _displayValues.put(attribute, values);
        }
        Message display = values.get(value);
        // containsKey tells a cached null apart from a value not yet looked up. So a value without
        // a display value is also looked up only once.
        if (display == null && !values.containsKey(value)) {
            display = attribute.getDisplayValue(value);
            values.put(value, display);
        }
        return display;
    }

    public void clear() {
        _displayValues.clear();
    }
}
