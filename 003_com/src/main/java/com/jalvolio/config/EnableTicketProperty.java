/*
 * A boolean property whose conversion never yields null. When the parent conversion gives no
 * value, toValue returns the default, which the constructor sets to false, so a missing stored
 * value reads as tickets off.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.MessageCommon;

/**
 * Whether tickets are enabled for the objects of a business object definition; a stored value
 * that is missing means tickets are off.
 */
public class EnableTicketProperty extends BooleanProperty {

    private static final long serialVersionUID = 1L;

    public EnableTicketProperty(String componentType, String name, boolean winningValue) {
        super(componentType, name, winningValue, MessageCommon.ENABLE_TICKETS);
        // This default is what toValue returns whenever the parent conversion gives null.
        setDefaultValue(Boolean.FALSE);
    }

    @Override
    public Object toValue(com.jalvolio.model.metadata.AdfConfiguredProperty configured, Object currentValue) {
        Object value = super.toValue(configured, currentValue);
        return value == null ? getDefault() : value;
    }
}
