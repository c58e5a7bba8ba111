/*
 * Defines the single-sign-on adapter setting, a text field with an empty default. It customises
 * the form control it produces by adding help text after the inherited control is built.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;

/**
 * Property that represents the SSO adapter class.
 */
public class SSOAdapterProperty extends PropertyDefinition {

    public SSOAdapterProperty() {
        super("LOTS.sso.SSO_ADAPTER", "", true);
        setCategory(Message.SINGLE_SIGN_ON);
        setControlType(ControlType.TEXT_FIELD);
        setGroup(Message.ADAPTER);
        setLabel(Message.SSO_ADAPTER);
    } // end constructor ------------------------------------------------------------


    /**
     * Override to update helpText
     */
    @Override
    public FormControl createControl() {
        // The inherited createControl builds the control from this definition's settings; help
        // text is then set on that returned control.
        FormControl control = super.createControl();
        control.setHelpText(MessageAdministration.SSO_ADAPTER_HELP_TEXT_UPDATED);
        return control;
    } // end createControl ----------------------------------------------------------

} // End class SSOAdapterProperty
