/*
 * Registers the switch that lets a failed single sign on skip the error dialog, as a boolean in
 * the general group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the user is sent to the SSO error URL at once, without an error dialog, when single
 * sign on fails.
 */
public class SSOByPassErrorDialogProperty extends PropertyDefinition {

    public SSOByPassErrorDialogProperty() {
        // With the FALSE default, the error dialog is shown until an administrator turns bypassing
        // on.
        super("LOTS.sso.BYPASS_ERROR_DIALOG", Boolean.FALSE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.GENERAL);
        setDescription(MessageAdministration.DETERMINES_IF_ERROR_DIALOG_SHOULD_BE_BY_PASSED_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION);
    }
}
