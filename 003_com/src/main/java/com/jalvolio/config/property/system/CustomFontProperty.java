/*
 * Defines the hidden system setting holding the font implementation class name, which defaults to
 * com.jalvolio.ui.misc.BaseFont and needs an application server restart when changed. validate
 * instantiates the proposed class and rejects it unless it is an IFont.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.IFont;
import com.jalvolio.util.ClassUtil;

public class CustomFontProperty extends PropertyDefinition {
	public CustomFontProperty() {
		super("LOTS.system.CUSTOM_FONT_CLASS_NAME", "com.jalvolio.ui.misc.BaseFont");
		this.setCategory(Message.SYSTEM);
		this.setGroup(Message.GENERAL);
		this.setLabel(MessageAdministration.CUSTOM_FONT_IMPLEMENTATION_CLASS_NAME);
		this.setDescription(MessageAdministration.SPECIFIES_THE_FONT_CLASS_USED_IN_THE_APPLICATION);
		this.setAppServerRestartReqd(true);
		this.setHidden(true);
		return;
	}
	
	public synchronized void validate(Object proposedValue) throws ValidationException {
		try {
			if (proposedValue != null && !(ClassUtil.newInstance((String) proposedValue) instanceof IFont)) {
				throw new ValidationException(MessageAdministration.PLEASE_PROVIDE_A_VALID_FONT_IMPLEMENTATION_CLASS);
			}
		} catch (RMException e) {
			// Any RMException from ClassUtil.newInstance is rewrapped, so callers only handle
			// ValidationException. In that case super.validate is not reached.
			throw new ValidationException(e);
		}
		super.validate(proposedValue);	
		return;
	}
}
