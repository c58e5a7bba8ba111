/*
 * Registers a checkbox setting in the system category's system administration group, unchecked by
 * default, labelled as enabling the prompt for comments on configuration changes.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class EnablePropertyChangeCommentsPromptProperty extends PropertyDefinition {
	public EnablePropertyChangeCommentsPromptProperty() {
		// There is no validate override, so the inherited PropertyDefinition checks decide which
		// values are accepted.
		super("LOTS.client.ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT", false, true);
		this.setCategory(Message.SYSTEM);
		this.setControlType(ControlType.CHECKBOX);
		this.setGroup(Message.SYSTEM_ADMINISTRATION);
		this.setLabel(MessageAdministration.ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT);
		this.setDescription(MessageAdministration.ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT_HELP_TEXT);
	}
}
