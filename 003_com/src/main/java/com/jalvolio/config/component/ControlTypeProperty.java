/*
 * Maps a control type to and from its stored text and offers a select list of all control types
 * for editing it; reading accepts either the numeric id or the name, while writing always produces
 * the numeric id.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The kind of control an attribute or form control is shown with; stored as the control type's
 * id.
 */
public class ControlTypeProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public ControlTypeProperty(String componentType) {
        super(componentType, "controlType", null, ControlType.SELECT);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        value = value.trim();
        try {
            // A numeric id is decoded directly; a value that is not a number falls through to the
            // name match in the catch block.
            return ControlType.decode(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Values written by name are read by name.
            for (ControlType controlType : ControlType.getControlTypes()) {
                // Names match case-insensitively and the first match wins; if none matches, the
                // original NumberFormatException is rethrown, so an unknown name fails the read.
                if (controlType.getName().equalsIgnoreCase(value)) {
                    return controlType;
                }
            }
            throw e;
        }
    }

    @Override
    public String toString(Object value) {
        if (value instanceof ControlType) {
            // Writes the id, so a value that was read by name is stored back as its id.
            return String.valueOf(((ControlType) value).intValue());
        }
        return value == null ? null : value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        for (ControlType controlType : ControlType.getControlTypes()) {
            ctrl.addOption(controlType, controlType.getLabel());
        }
        return ctrl;
    }
}
