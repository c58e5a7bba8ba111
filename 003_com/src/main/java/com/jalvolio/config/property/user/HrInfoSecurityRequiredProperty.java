/*
 * Declares the switch that limits who may see the HR details of users. It is off by default and
 * sits under user security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the HR details of users are only shown to those allowed to see them.
 */
public class HrInfoSecurityRequiredProperty extends PropertyDefinition {

    public HrInfoSecurityRequiredProperty() {
        super("LOTS.client.HR_INFO_SECURITY_REQUIRED", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.HR_INFO_SECURITY_REQUIRED);
        // The label and the description share the same message key.
        setDescription(MessageAdministration.HR_INFO_SECURITY_REQUIRED);
    }
}
