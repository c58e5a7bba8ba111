/*
 * Fixed location-scope choices for an Equifax search. Each pairs the short code sent to the
 * service with a translated label.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

/**
 * Which locations of a company an Equifax search returns. The first choice, "Any", sends no filter (an empty code).
 */
public enum SearchScope {
	ANY("", Message.ANY),
	HEADQUARTERS("HQ", MessageVSM.SEARCH_SCOPE_HEADQUARTERS),
	BRANCHES("BR", MessageVSM.SEARCH_SCOPE_BRANCHES),
	SINGLE_LOCATIONS("SL", MessageVSM.SEARCH_SCOPE_SINGLE_LOCATIONS);

	private final String _code;
	private final Message _label;

	private SearchScope(String code, Message label) {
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
		// Translated on every call rather than kept as text.
		return _label.getTranslatedText();
	}
}
