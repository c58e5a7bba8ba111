/*
 * Maps stored text to a String value and back, and builds its control through the base class, then
 * adds the null text when one was given. The constructors chain down to the five-argument one;
 * missing arguments become a null label, a TEXT_FIELD control type and no null text.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

/**
 * A configurable property whose value is text, edited in a text field or a text area.
 */
public class StringProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Text shown in the control while it has no value; null for none.
     */
    private final Message _nullText;

    public StringProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public StringProperty(String componentType, String name, Message label) {
        this(componentType, name, label, ControlType.TEXT_FIELD);
    }

    public StringProperty(String componentType, String name, Message label, ControlType controlType) {
        this(componentType, name, label, controlType, null);
    }

    public StringProperty(String componentType, String name, Message label, ControlType controlType, Message nullText) {
        super(componentType, name, label, controlType);
        _nullText = nullText;
    }

    public Message getNullText() {
        return _nullText;
    }

    /**
     * Returns the stored text; empty text counts as no value.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Only zero-length text is dropped; blank text such as "  " is kept as it is, unlike
        // RadioButtonProperty, where blank text counts as unset.
        if (value != null && value.length() == 0) {
            return null;
        }
        return value;
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        // A value of any type is written by its toString, and toValue reads it back only as a
        // String.
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        FormControl ctrl = super.createControl(group, configurable);
        // When no null text was given, the control is left as the base class made it.
        if (_nullText != null) {
            ctrl.setNullText(_nullText);
        }
        return ctrl;
    }
}
