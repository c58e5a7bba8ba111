/*
 * Fixed ownership-category choices for an Equifax search. Each constant pairs the code sent to the
 * service with a translated label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The ownership certification or classification an Equifax search asks for. The first choice, "Any", sends no filter (an empty code).
 */
public enum OwnershipCategory {
	ANY("", Message.ANY),
	MINORITY_OWNED("MBE", MessageVSM.MINORITY_OWNED),
	WOMEN_OWNED("WBE", MessageVSM.WOMEN_OWNED),
	VETERAN_OWNED("VET", MessageVSM.OWNER_ISVETEREN),
	DISABLED_OWNED("DIS", MessageVSM.OWNER_DISABLED);

	private final String _code;
	private final Message _label;

	private OwnershipCategory(String code, Message label) {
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
