/*
 * Registers a checkbox setting in the user security category's password group, labelled as
 * allowing repeated characters or numbers in passwords.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class AllowPasswordCharactersRepeatProperty extends PropertyDefinition {
	public AllowPasswordCharactersRepeatProperty() {
		// The default of true makes the checkbox start checked until an administrator clears it.
		super("LOTS.client.PASSWORD_CHARACTER_REPEAT", true, true);
		this.setCategory(MessageAdministration.USER_SECURITY);
		this.setControlType(ControlType.CHECKBOX);
		this.setGroup(Message.PASSWORD);
		this.setLabel(MessageAdministration.ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD);
		this.setDescription(MessageAdministration.CONFIGURE_PASSWORD_CHARACTERS_REPEAT_UPDATED);
		return;
	}
}
