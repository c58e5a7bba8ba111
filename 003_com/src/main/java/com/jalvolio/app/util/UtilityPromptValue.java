/*
 * Immutable pair of a prompt and its entered value; toString gives the value's text, or null
 * rather than "null" when no value was entered.
 */
package com.jalvolio.app.util;

/**
 * The value entered for a prompt of a simple utility.
 */
public class UtilityPromptValue {

	private final UtilityPrompt _prompt;
	private final Object _value;

	public UtilityPromptValue(UtilityPrompt prompt, Object value) {
		_prompt = prompt;
		_value = value;
	}

	public UtilityPrompt getPrompt() {
		return _prompt;
	}

	public Object getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return _value == null ? null : _value.toString();
	}
}
