package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Property that when set, specifies what mail address error messages should be sent to
 */
public class ErrorEmailProperty extends PropertyDefinition {

    /**
     * The address shown here is only the default; the stored value under this key replaces it once
     * an administrator saves one.
     */
    public ErrorEmailProperty() {
        super("LOTS.event.ERROR_EMAIL", "support@company.example");
        setCategory(Message.EMAIL);
        setGroup(Message.MESSAGES);
        setLabel(Message.ERROR_EMAIL);
        setDescription(Message.THIS_CONTAINS_EMAIL_ADDRESS_TO_WHICH_EMAIL_WOULD_BE_SENT_IN_CASE_ANY_ERROR_OCCURRED_IN_APPLICATION);
    } // end constructor ------------------------------------------------------------

} // End class ErrorEmailProperty
