/*
 * Serializable pair of a locale and a text, used in the DTOs' translation lists; either part may
 * be null.
 */
package com.melnenix.vsm.sync.dto;

import java.io.Serializable;

/**
 * A text in one locale.
 */
public class I18nString implements Serializable {

	private static final long serialVersionUID = 1L;

	private java.util.Locale locale;
	private String value;

	public java.util.Locale getLocale() {
		return locale;
	}

	public void setLocale(java.util.Locale locale) {
		this.locale = locale;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints the locale and value as they are, so a null shows as the text null.
		return "I18nString(" + locale + ", " + value + ")";
	}

}
