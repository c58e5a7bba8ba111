/*
 * Edit action whose base rule admits only emails with a status other than STATUS_SUCCESS.
 */
package com.jalvolio.app.mail;

import com.jalvolio.mail.Email;
import com.jalvolio.ui.action.EditAction;

/**
 * Edits an email that has not been sent yet.
 */
public class EditEmailAction extends EditAction {

	public EditEmailAction() {
		super(Email.DEFINITION);
		setBaseRule(Email.STATUS.isNotEqualTo(Email.STATUS_SUCCESS));
	}
}
