/*
 * Owner ethnicity choices for an Equifax search. This is separate from the dnb enum of the same
 * name: it has its own constants and codes, each sent to the service along with a translated
 * label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The ethnicity of the owners an Equifax search asks for. The first choice, "Any", sends no filter (an empty code).
 */
public enum OwnershipEthnicity {
	ANY("", Message.ANY),
	AFRICAN_AMERICAN("AA", MessageVSM.AFRICAN_AMERICAN),
	ASIAN("AS", MessageVSM.ASIAN),
	ASIAN_INDIAN("AI", MessageVSM.ASIAN_INDIAN),
	ASIAN_PACIFIC_ISLAND("AP", MessageVSM.ASIAN_PACIFIC_ISLAND),
	HISPANIC("HI", MessageVSM.HISPANIC),
	NATIVE_AMERICAN("NA", MessageVSM.NATIVE_AMERICAN),
	NON_ETHNIC("NE", MessageVSM.NON_ETHNIC);

	private final String _code;
	private final Message _label;

	private OwnershipEthnicity(String code, Message label) {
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
		// Translated on each call rather than stored.
		return _label.getTranslatedText();
	}
}
