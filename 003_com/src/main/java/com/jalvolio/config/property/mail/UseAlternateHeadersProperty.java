/*
 * Defines a checkbox setting in the send-email group, registered for post-update handling under a
 * global config name. Its ordering value is 2, after the send-as (0) and on-behalf-of (1)
 * settings.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Property to use alternate headers when sending email
 */
public class UseAlternateHeadersProperty extends PropertyDefinition {

    static final String globalConfigName = "useAlternateHeadersProperty";

    public UseAlternateHeadersProperty() {
        // The default is the string "false", not a Boolean as in the other checkbox settings shown
        // here.
        super("LOTS.event.USE_ALT_HEADERS", "false", true);

        setCategory(Message.EMAIL);
        setGroup(MessageAdministration.SEND_EMAIL);
        setControlType(ControlType.CHECKBOX);

        setLabel(Message.USE_ALTERNATE_HEADERS);
        setDescription(Message.SETTING_THIS_PROPERTY_WILl_ENABLE_THE_ADDITIONAL_HEADERS_FROM_SENT_BY_AND_REPLY_TO_TO_BE_SENT_ON_THE_EMAIL);

        registerForPostUpdate(true);
        setGlobalConfigName(globalConfigName);
        setPreferredOrderWithinGroup(2);
    } // end constructor ------------------------------------------------------------

} // End class UseAlternateHeadersProperty
