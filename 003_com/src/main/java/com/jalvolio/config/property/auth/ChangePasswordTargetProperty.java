/*
 * Declares the authentication property naming the browser target for the change password page. It
 * defaults to "_blank", which in HTML opens a new window or tab.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Browser window (target) in which the external change password page is opened.
 */
public class ChangePasswordTargetProperty extends PropertyDefinition {

    public ChangePasswordTargetProperty() {
        super("LOTS.auth.CHANGE_PASSWORD_TARGET", "_blank");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.CHANGE_PASSWORD_TARGET);
        setDescription(MessageAdministration.CHANGE_PASSWORD_TARGET);
    }
}
