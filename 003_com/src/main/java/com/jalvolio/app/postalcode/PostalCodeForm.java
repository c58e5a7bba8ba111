/*
 * Form of a postal code with one general group holding the postal code, its text and its city.
 */
package com.jalvolio.app.postalcode;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.PostalCode;
import com.jalvolio.ui.form.BaseForm;

/**
 * PostalCodeForm
 */
public class PostalCodeForm extends BaseForm {

	public PostalCodeForm() {
		super(PostalCode.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(PostalCode.POSTAL_CODE);
		addControl(PostalCode.TEXT);
		addControl(PostalCode.CITY);
	}
}
