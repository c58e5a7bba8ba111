/*
 * Converts a numeric property between stored text and a Double, and builds a number field to edit
 * it. toValue parses the trimmed text, and toString writes any Number through its double value. So
 * an Integer 3 is stored as "3.0" and reads back as the Double 3.0.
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
 * A configurable property whose value is a Double, such as a threshold of a KPI report.
 */
public class DoubleProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public DoubleProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public DoubleProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.NUMBER);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Blank or whitespace-only text means no value rather than an error.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // Double.valueOf also accepts forms such as "1e3" and "NaN"; for example, " 2.5 "
            // gives 2.5 once trimmed.
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Not a number: \"" + value + "\"", e);
        }
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return String.valueOf(((Number) value).doubleValue());
        }
        // A non-number is stored as trimmed text and reads back only if Double.valueOf accepts it.
        return value.toString().trim();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        NumberControl ctrl = new NumberControl(getLabel(), false, SimpleType.DOUBLE, 2, Format.NUMBER);
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
