/*
 * Fixed choices for the source of an ownership category in an Equifax search. Each pairs the code
 * sent to the service with a translated label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The source of the ownership certification or classification an Equifax search asks for. The first choice, "Any", sends no filter (an empty code).
 */
public enum OwnershipCategoryLevel {
	ANY("", Message.ANY),
	CERTIFIED("C", MessageVSM.OWNERSHIP_CATEGORY_LEVEL_CERTIFIED),
	SELF_REPORTED("S", MessageVSM.OWNERSHIP_CATEGORY_LEVEL_SELF_REPORTED);

	private final String _code;
	private final Message _label;

	private OwnershipCategoryLevel(String code, Message label) {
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
		// Translated on every call, so the shown text follows whatever getTranslatedText gives at
		// that moment.
		return _label.getTranslatedText();
	}
}
