package com.jalvolio.ui.form.control;

import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.ControlType;

/**
 * Makes the form controls of an attribute in place of the standard ones
 * (AttributeDefinition.setControlFactory); consulted before the built-in control logic.
 */
public interface ControlFactory {

    /**
     * @param attribute   the attribute a control is needed for
     * @param controlType the kind of control asked for
     * @return the control, or null to let the attribute make its standard control
     */
    FormControl createControl(AttributeDefinition attribute, ControlType controlType);
}
