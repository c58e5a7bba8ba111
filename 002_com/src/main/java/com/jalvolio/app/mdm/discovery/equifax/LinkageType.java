/*
 * Fixed corporate-family filter choices for an Equifax search, each pairing the short code sent to
 * the service with a translated label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * Which members of a corporate family an Equifax search returns. The first choice, "Any", sends no filter (an empty code).
 */
public enum LinkageType {
	ANY("", Message.ANY),
	ULTIMATE_PARENT("UP", MessageVSM.LINKAGE_TYPE_ULTIMATE_PARENT),
	PARENT("P", MessageVSM.LINKAGE_TYPE_PARENT),
	SUBSIDIARY("S", MessageVSM.LINKAGE_TYPE_SUBSIDIARY);

	private final String _code;
	private final Message _label;

	private LinkageType(String code, Message label) {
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
		// The label is translated on each call and is not kept as text.
		return _label.getTranslatedText();
	}
}
