/*
 * Registers the switch that lets a single sign on logout skip the logout dialog, as a boolean in
 * the general group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the user is sent to the SSO logout URL at once, without a logout dialog.
 */
public class SSOByPassLogoutDialogProperty extends PropertyDefinition {

    public SSOByPassLogoutDialogProperty() {
        // With the FALSE default, the logout dialog is shown until an administrator turns
        // bypassing on.
        super("LOTS.sso.BYPASS_LOGOUT_DIALOG", Boolean.FALSE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.GENERAL);
        setDescription(MessageAdministration.DETERMINES_IF_LOGOUT_DIALOG_SHOULD_BE_BY_PASSED_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED);
    }
}
