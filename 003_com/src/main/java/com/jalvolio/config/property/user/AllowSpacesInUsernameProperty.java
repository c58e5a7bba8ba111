/*
 * Registers a checkbox setting in the user security category's username group, unchecked by
 * default, labelled as allowing spaces in usernames.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Allows admin to turn on spaces in username
 *
 */
public class AllowSpacesInUsernameProperty extends PropertyDefinition {

	public AllowSpacesInUsernameProperty() {
		super("LOTS.client.ALLOW_SPACES_IN_USERNAME", false, true);
		this.setCategory(MessageAdministration.USER_SECURITY);
		this.setGroup(Message.USERNAME);
		this.setLabel(MessageAdministration.ALLOW_SPACES_IN_USERNAME_LABEL);
		this.setDescription(MessageAdministration.ALLOW_SPACES_IN_USERNAME_DESCRIPTION_UPDATED);
		this.setControlType(ControlType.CHECKBOX);
		// Marked hidden, like the custom color and font class settings, while still carrying its
		// label and description.
		this.setHidden(true);
		return;
	}

}
