/*
 * Defines the required from-address email setting with a fixed default address. Validation runs
 * the inherited checks first, then an email-address format check on any non-null value.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.Format;

/**
 * Property that indicates that mail should be sent as.
 */
public class SendMailAsProperty extends PropertyDefinition {

    static final String globalConfigName = "sendMailAsProperty";

    public SendMailAsProperty() {
        super("LOTS.event.MAILDEFAULT", "none@company.example", true);

        setCategory(Message.EMAIL);
        setGroup(MessageAdministration.SEND_EMAIL);
        setLabel(Message.SEND_MAIL_AS);
        setDescription(Message.THE_EMAIL_ADDRESS_TO_USE_AS_THE_FROM_ADDRESS_FOR_EMAILS_SENT_BY_APPLICATION);
        // Unlike the on-behalf-of setting, which defaults to null, this one is marked required.
        setRequired(true);
        
        registerForPostUpdate(true);
        setGlobalConfigName(globalConfigName);
        // Ordering value 0 puts it before the on-behalf-of setting (1) and the alternate-headers
        // setting (2) in the same group.
        setPreferredOrderWithinGroup(0);
    } // end constructor ------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
        // The inherited check runs first; if it throws a ValidationException, the email format
        // check is never reached.
        super.validate(proposedValue);
        if (proposedValue != null) {
            // Make sure the value is a valid email
            Format.EMAIL_ADDRESS.validateText(proposedValue.toString());
        } // end if ----------------------------------------------------------------------
    } // end validate ----------------------------------------------------------------

} // End class SendMailAsProperty
