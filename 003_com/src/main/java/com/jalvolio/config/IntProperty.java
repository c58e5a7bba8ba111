/*
 * Converts a whole-number property between stored text and an Integer, and builds a number field
 * to edit it. Parsing lives in the static toInteger so subclasses can reuse it. toString writes
 * any Number through intValue, so a Double 2.9 is stored as "2" and reads back as 2.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;

/**
 * A configurable property whose value is an Integer, edited in a number field.
 */
public class IntProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public IntProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public IntProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.NUMBER);
    }

    /**
     * Returns the stored number; no text gives null. Text that is not a whole number throws.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        // The currentValue argument is not used; only the stored text decides the result.
        return toInteger(configured.getValue());
    }

    /**
     * Trims before parsing, so " 42 " gives 42 and "" or "   " give null. Text such as "4.2", or a
     * number beyond the int range, throws RMRuntimeException with the NumberFormatException as its
     * cause.
     */
    protected static Integer toInteger(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Not a whole number: \"" + value + "\"", e);
        }
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // intValue drops any fraction, and a Long outside the int range wraps around.
            return String.valueOf(((Number) value).intValue());
        }
        // A non-number is stored as trimmed text and reads back only if it is a whole number.
        return value.toString().trim();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        NumberControl ctrl = new NumberControl(getLabel(), false, SimpleType.INTEGER, 0, Format.NUMBER);
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
