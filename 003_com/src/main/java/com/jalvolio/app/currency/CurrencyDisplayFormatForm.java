/*
 * Edits a currency display format's Java format, SQL format and SQL numeric characters. setObject
 * locks the Java format once the record is saved.
 */
package com.jalvolio.app.currency;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.CurrencyDisplayFormat;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

/**
 * CurrencyDisplayFormatForm: the Java format of a currency amount and the matching SQL format.
 */
public class CurrencyDisplayFormatForm extends BaseForm {

	public CurrencyDisplayFormatForm() {
		super(CurrencyDisplayFormat.DEFINITION);
		addGroup(Message.DETAILS);
		addControl(CurrencyDisplayFormat.JAVA_DISPLAY_FORMAT);
		addControl(CurrencyDisplayFormat.SQL_DISPLAY_FORMAT);
		addControl(CurrencyDisplayFormat.SQL_NLSNUMERIC_CHARACTERS);
	}

	/**
	 * The Java format is the key, so it cannot change once the format is saved.
	 */
	@Override
	public void setObject(Persistent object) {
		// Set before super.setObject loads the values. A new object gives an editable field, and a
		// saved one gives a read-only field.
		getControl(CurrencyDisplayFormat.JAVA_DISPLAY_FORMAT).setEditable(!object.isSaved());
		super.setObject(object);
	}
}
