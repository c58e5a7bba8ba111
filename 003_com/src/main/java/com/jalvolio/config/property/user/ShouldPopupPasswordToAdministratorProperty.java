/*
 * Declares the switch that shows a freshly reset temporary password to the administrator who reset
 * it. It is off by default and sits under user security in the password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the temporary password is shown to the administrator who reset it.
 */
public class ShouldPopupPasswordToAdministratorProperty extends PropertyDefinition {

    public ShouldPopupPasswordToAdministratorProperty() {
        super("LOTS.client.SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR);
        // The label and the description share one message key.
        setDescription(MessageAdministration.SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR);
    }
}
