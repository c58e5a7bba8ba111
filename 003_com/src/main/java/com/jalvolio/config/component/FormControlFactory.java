/*
 * Turns the stored values of a configured form control into a live FormControl. createInstance
 * first decides how the control is made: from its implementation source, else from its attribute
 * and optional control type. It fails when neither is set. It then gives the control this
 * factory's ref and copies every stored property value onto it, so the control holds the same
 * settings as the factory.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Map;

/**
 * Builds a form control that a group added to a form: from its implementation (the source of a
 * FormControl subclass) when it has one, else from its attribute and control type.
 */
public class FormControlFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    public FormControlFactory(String ref) {
        super(FormControl.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        FormControl ctrl;
        String impl = (String) getValue(FormControl.IMPLEMENTATION);
        Attribute attribute = (Attribute) getValue(FormControl.ATTRIBUTE);
        // An implementation takes precedence when both an implementation and an attribute are set.
        if (impl != null) {
            try {
                // The validator turns the source into a FormControl instance, with no configurable
                // passed; a ValidationException is rethrown as an unchecked RMRuntimeException.
                ctrl = (FormControl) new ClassImplementationValidator(FormControl.class).validate(null, impl);
            } catch (ValidationException e) {
                throw new RMRuntimeException(e);
            }
        } else if (attribute != null) {
            ControlType controlType = (ControlType) getValue(FormControl.CONTROL_TYPE);
            // Without a control type, the attribute chooses its own default control.
            ctrl = controlType == null ? attribute.createDefaultControl() : attribute.createControl(controlType);
        } else {
            throw new RMRuntimeException("Control " + getRef() + " has neither an implementation nor an attribute");
        }
        ctrl.setRef(getRef());
        // Values are copied after the ref is set, each one through setValue.
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            ctrl.setValue(entry.getKey(), entry.getValue());
        }
        return ctrl;
    }
}
