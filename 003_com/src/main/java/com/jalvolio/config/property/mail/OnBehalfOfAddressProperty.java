/*
 * Defines an email setting whose default is null and which checks proposed values. Any non-null
 * value must pass the inherited validation and then an email-address format check. The constructor
 * sets display metadata, registers for post-update handling and names a global config entry. It
 * uses ordering value 1 in the send-email group.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.Format;

/**
 * Property that indicates that email should be sent on whose behalf.
 */
public class OnBehalfOfAddressProperty extends PropertyDefinition {

    /**
     * Name given to setGlobalConfigName; package-private, so classes in this package can use the
     * same name.
     */
    static final String globalConfigName = "onBehalfOfAddressProperty";

    public OnBehalfOfAddressProperty() {
        super("LOTS.event.ON_BEHALF_ADDRESS", null, true);

        setCategory(Message.EMAIL);
        setGroup(MessageAdministration.SEND_EMAIL);
        setLabel(MessageAdministration.ON_BEHALF_OF_ADDRESS);
        setDescription(MessageAdministration.EMAIL_ADDRESS_TO_BE_USED_AS_ON_BEHALF_OF_FOR_APPLICATION_EMAILS);

        registerForPostUpdate(true);
        setGlobalConfigName(globalConfigName);
        setPreferredOrderWithinGroup(1);
    } // end constructor ------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
        super.validate(proposedValue);
        // A null value skips the format check, so the address may stay unset; any other object is
        // checked by its toString text.
        if (proposedValue != null) {
            // Make sure the value is a valid email
            Format.EMAIL_ADDRESS.validateText(proposedValue.toString());
        } // end if ----------------------------------------------------------------------
    } // end validate ----------------------------------------------------------------

} // End class OnBehalfOfAddressProperty
