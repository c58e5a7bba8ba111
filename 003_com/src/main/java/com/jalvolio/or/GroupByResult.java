/*
 * Holds one group's values by attribute name in the map passed to AttributeListObject, plus a
 * separate count. getCount narrows any Number to an Integer through intValue: a Long 12 or a
 * BigDecimal 12.0 gives 12, and null stays null.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One group of a group by query: the values of the group by attributes and, for each aggregate,
 * its value, read by the aggregate's attribute (getCount() for COUNT).
 */
public class GroupByResult extends AttributeListObject {

    private static final long serialVersionUID = 1L;

    private Number _count;

    public GroupByResult(BusinessObjectDefinition<? extends Persistent> definition) {
        // A LinkedHashMap keeps the values in the order they are added.
        super(definition, new LinkedHashMap<String, Object>());
    }

    public GroupByResult(BusinessObjectDefinition<? extends Persistent> definition, Map<String, Object> valuesByName) {
        super(definition, valuesByName);
    }

    /** The number of objects in the group, when a COUNT was asked for. */
    public Integer getCount() {
        return _count == null ? null : Integer.valueOf(_count.intValue());
    }

    public void setCount(Number count) {
        _count = count;
    }

    @Override
    public Double getDouble(Attribute attribute) {
        Object value = getValue(attribute);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        // Numbers convert directly; anything else is parsed from its text. For example, "3.5"
        // gives 3.5, while a text that is not a number throws NumberFormatException.
        return Double.valueOf(value.toString());
    }
}
