/*
 * Converts between the stored text of a radio-button property and a Boolean, and builds a
 * RadioButtonControl carrying the property's label and description.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.RadioButtonControl;

/**
 * A Boolean property of which only one component among its siblings is true, such as the default
 * module; it is edited with a radio button.
 */
public class RadioButtonProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public RadioButtonProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public RadioButtonProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.RADIO_BUTTON);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Blank text means the property is unset, so the value is null rather than false.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // Boolean.valueOf gives TRUE only for "true" in any case; "yes" or "1" becomes FALSE.
        return Boolean.valueOf(value.trim());
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        // Normalises any value to "true" or "false", so "TRUE " is written as "true" and any other
        // text as "false".
        return String.valueOf(Boolean.valueOf(value.toString().trim()));
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        RadioButtonControl ctrl = new RadioButtonControl(getLabel());
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
