/*
 * Immutable holder that ties a form control to the name its value is passed under and to the group
 * it is shown in. The factory derives the name from the translated label.
 */
package com.jalvolio.app.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;

/**
 * One input of a simple utility: the control, the name its value is passed under, and the group of
 * the utility form it is shown in.
 */
public class UtilityPrompt {

	private final Message _groupName;
	private final String _name;
	private final FormControl _control;

	public UtilityPrompt(Message groupName, String name, FormControl control) {
		_groupName = groupName;
		_name = name;
		_control = control;
	}

	public Message getGroupName() {
		return _groupName;
	}

	public String getName() {
		return _name;
	}

	public FormControl getControl() {
		return _control;
	}
}
