/*
 * Two gender filter choices for an Equifax search, each with the code sent to the service and a
 * translated label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The gender of the owners an Equifax search asks for. The first choice, "Any", sends no filter (an empty code).
 */
public enum OwnershipGender {
	ANY("", Message.ANY),
	FEMALE("F", MessageVSM.FEMALE_ONLY);

	private final String _code;
	private final Message _label;

	private OwnershipGender(String code, Message label) {
		_code = code;
		_label = label;
	}

	/** The code the service takes for this choice. */
	public String getCode() {
		return _code;
	}

	/** The text shown for this choice. */
	@Override
	public String toString() {
		// Translated again on each call.
		return _label.getTranslatedText();
	}
}
