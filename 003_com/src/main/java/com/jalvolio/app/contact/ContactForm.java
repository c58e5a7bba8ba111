/*
 * Builds the contact form as two groups, general info and address, followed by the users related
 * tab. The controls are placed in the order they are added, and startNewRow breaks the address
 * group into lines.
 */
package com.jalvolio.app.contact;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Contact;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of a contact: name, title, email and phone, the address, and the users that have it.
 */
public class ContactForm extends BaseForm {

	public ContactForm() {
		super(Contact.DEFINITION);

		addGroup(Message.GENERAL_INFO);
		addControl(Contact.FIRST_NAME);
		addControl(Contact.MIDDLE_INIT);
		addControl(Contact.LAST_NAME);
		addControl(Contact.TITLE);
		addControl(Contact.TYPE);
		addControl(Contact.EMAIL);
		addControl(Contact.ALTERNATE_EMAIL);
		addControl(Contact.PHONE);
		addControl(Contact.PHONE_EXT);
		addControl(Contact.ALTERNATE_PHONE);
		addControl(Contact.ALTERNATE_PHONE_EXT);
		addControl(Contact.FAX);
		addControl(Contact.PAGER);

		addGroup(Message.ADDRESS);
		addControl(Contact.ADDRESS_LINE1);
		// The new rows give each address line a row of its own, with city, state, postal code and
		// country sharing the row after them.
		startNewRow();
		addControl(Contact.ADDRESS_LINE2);
		startNewRow();
		addControl(Contact.CITY);
		addControl(Contact.STATE);
		addControl(Contact.POSTAL_CODE);
		addControl(Contact.COUNTRY);

		addRelatedTab(Contact.USERS);
	}
}
