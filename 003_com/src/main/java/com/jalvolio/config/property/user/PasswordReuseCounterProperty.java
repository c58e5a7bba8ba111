/*
 * Defines the user security setting for the password reuse counter, with a default of 6. validate
 * runs the inherited checks first, then requires a non-empty integer within the inclusive minimum
 * and maximum from SecurityPolicyHelper.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.SecurityPolicyHelper;

public class PasswordReuseCounterProperty extends PropertyDefinition {
    public PasswordReuseCounterProperty() {
        super("LOTS.client.PASSWORD_REUSE_COUNTER", 6, true);
        this.setCategory(MessageAdministration.USER_SECURITY);
        this.setGroup(Message.PASSWORD);
        this.setLabel(Message.PASSWORD_REUSE_COUNTER);
        this.setDescription(Message.SPECIFIES_THE_NUMBER_OF_GENERATIONS_PASSWORD_CANNOT_BE_REUSED_IF);
    }

    public synchronized void validate(Object proposedValue) throws ValidationException {
        super.validate(proposedValue);
        if(proposedValue != null && proposedValue.toString().length() > 0) {
            try {
				// Integer.parseInt accepts no surrounding spaces or decimals, so input such as 6.0
				// or a padded 6 ends in the please-enter-a-valid-number message.
				int passwordReuseLength = Integer.parseInt(proposedValue.toString());
				int allowedPasswordReuseMinLength = SecurityPolicyHelper.getPasswordMinimumReuseCounter();
				int allowedPasswordReuseMaxLength = SecurityPolicyHelper.getPasswordMaximumReuseCounter();
				// Both bounds are inclusive and are reported together. With a range of 1 to 24, 0
				// and 25 fail, while 1 and 24 pass.
				if(passwordReuseLength < allowedPasswordReuseMinLength
					|| passwordReuseLength > allowedPasswordReuseMaxLength) {
					throw new ValidationException(Message.PASSWORD_REUSE_COUNTER_VALUE_SHOULD_BE_WITHIN_OBJECTS
						.args(allowedPasswordReuseMinLength, allowedPasswordReuseMaxLength));

				}
            } catch (NumberFormatException e) {
                throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER);
            }
        } else {
            throw new ValidationException(Message.PLEASE_ENTER_A_VALUE);
        }
    }
}
