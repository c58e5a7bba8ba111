/*
 * Defines the system base-currency setting, a text field in the currency group with the default
 * code USD.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;

/**
 * Property that represents the system setting of the server's base currency
 */
public class BaseCurrencyProperty extends PropertyDefinition {

    public BaseCurrencyProperty() {
        super("LOTS.server.BASE_CURRENCY", "USD", true);
        setCategory(Message.SYSTEM);
        setControlType(ControlType.TEXT_FIELD);
        setGroup(Message.CURRENCY);
        setLabel(Message.BASE_CURRENCY);
        setDescription(Message.THE_BASE_CURRENCY_OF_THE_SYSTEM);
        // Editing is turned off outright, and also turned off when the named system property has a
        // value; that property name is set last.
        setEditable(false);
        setEditableIfSystemPropValueSet(false);
        setSystemPropName("jalvolio.default.currency");
    } // end constructor ------------------------------------------------------------

} // End class BaseCurrencyProperty
