/*
 * Defines the user security setting for the minimum count of special characters in a password,
 * with a default of 0. validate runs the inherited checks first, then requires a non-empty integer
 * no smaller than the floor from SecurityPolicyHelper.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.SecurityPolicyHelper;

public class PasswordMinimumSpecialCharactersProperty extends PropertyDefinition {
	public PasswordMinimumSpecialCharactersProperty() {
	    super("LOTS.client.PASSWORD_MINIMUM_SPECIAL_CHARACTERS", 0, true);
	    this.setCategory(MessageAdministration.USER_SECURITY);
	    this.setGroup(Message.PASSWORD);
	    this.setLabel(MessageAdministration.PASSWORD_MINIMUM_SPECIAL_CHARACTERS);
	    this.setDescription(MessageAdministration.MINIMUM_NUMBER_OF_SPECIAL_CHARACTERS_IN_PASSWORD_UPDATED);
	}

	public synchronized void validate(Object proposedValue) throws ValidationException {
		super.validate(proposedValue);
		// Null or empty input is rejected with the please-enter-a-value message, after
		// super.validate has already run on it.
		if(proposedValue != null && proposedValue.toString().length() > 0) {
			try {
				int passwordMinimumSpecialChars = Integer.parseInt(proposedValue.toString());
				int allowedMinimumSpecialChars = SecurityPolicyHelper.getPasswordMinimumSpecialCharacters();
				// The policy value is only a floor, with no upper bound. With a floor of 1, 0 is
				// rejected and 5 is accepted.
				if(passwordMinimumSpecialChars < allowedMinimumSpecialChars) {
					throw new ValidationException(MessageAdministration.PASSWORD_MINIMUM_SPECIAL_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS
						.args(allowedMinimumSpecialChars));
				}
            } catch (NumberFormatException e) {
                throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER);
            }
        } else {
            throw new ValidationException(Message.PLEASE_ENTER_A_VALUE);
        }
    }
}
