/*
 * Defines the hidden administration setting LOTS.file.ANTI_VIRUS_SERVER_TIMEOUT in the anti-virus
 * group, with a default of 10000, edited through a text field and described by the same message as
 * its label.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class AntiVirusServerTimeoutProperty extends PropertyDefinition {

	public AntiVirusServerTimeoutProperty() {
		super("LOTS.file.ANTI_VIRUS_SERVER_TIMEOUT", Integer.valueOf(10000));
		setCategory(MessageAdministration.ADMINISTRATION);
		setGroup(MessageAdministration.ANTI_VIRUS);
		setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);
		setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT);
		setControlType(ControlType.TEXT_FIELD);
		setHidden(true);
	}
}
