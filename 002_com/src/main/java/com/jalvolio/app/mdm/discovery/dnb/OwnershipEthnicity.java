/*
 * A fixed list of owner ethnicities for a D&B search, each with the value sent to the service and
 * a translated label.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * The ethnicity of the owners a D&B search asks for. The first choice, "Any", has no code and
 * sends no filter.
 */
public enum OwnershipEthnicity {
	/**
	 * The only constant with a null code. Every other choice passes a fixed text.
	 */
	ANY(null, Message.ANY),
	AFRICAN_AMERICAN("African American", MessageVSM.AFRICAN_AMERICAN),
	ASIAN_PACIFIC("Asian Pacific American", MessageVSM.ASIAN_PACIFIC_ISLAND),
	SUBCONTINENT_ASIAN("Subcontinent Asian American", MessageVSM.ASIAN_INDIAN),
	HISPANIC("Hispanic American", MessageVSM.HISPANIC),
	NATIVE_AMERICAN("Native American", MessageVSM.NATIVE_AMERICAN);

	private final String _code;
	private final Message _label;

	private OwnershipEthnicity(String code, Message label) {
		_code = code;
		_label = label;
	}

	/** The value D&B takes for this choice; null for "Any". */
	public String getCode() {
		return _code;
	}

	/** The text shown for this choice. */
	@Override
	public String toString() {
		// Translated on every call rather than stored as text, so the label follows whatever
		// getTranslatedText gives at the moment it is shown.
		return _label.getTranslatedText();
	}
}
