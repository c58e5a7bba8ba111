/*
 * Defines the hidden system setting holding the color implementation class name, which defaults to
 * com.jalvolio.ui.misc.BaseColor and needs an application server restart when changed. validate
 * instantiates the proposed class and rejects it unless it is an IColor.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.IColor;
import com.jalvolio.util.ClassUtil;

public class CustomColorProperty extends PropertyDefinition {
	public CustomColorProperty() {
		super("LOTS.system.CUSTOM_COLOR_CLASS_NAME", "com.jalvolio.ui.misc.BaseColor");
		this.setCategory(Message.SYSTEM);
		this.setGroup(Message.GENERAL);
		this.setLabel(MessageAdministration.CUSTOM_COLOR_IMPLEMENTATION_CLASS_NAME);
		this.setDescription(MessageAdministration.SPECIFIES_THE_COLOR_CLASS_USED_IN_THE_APPLICATION);
		this.setAppServerRestartReqd(true);
		this.setHidden(true);
		return;
	}

	public synchronized void validate(Object proposedValue) throws ValidationException {
		try {
			// Null skips this check but still reaches super.validate. Any other value is cast to
			// String and instantiated only to test its type.
			if (proposedValue != null && !(ClassUtil.newInstance((String) proposedValue) instanceof IColor)) {
				throw new ValidationException(MessageAdministration.PLEASE_PROVIDE_A_VALID_COLOR_IMPLEMENTATION_CLASS);
			}
		} catch (RMException e) {
			throw new ValidationException(e);
		}
		super.validate(proposedValue);
		return;
	}
}
