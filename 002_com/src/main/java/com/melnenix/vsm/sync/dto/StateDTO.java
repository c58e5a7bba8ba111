/*
 * Describes one state of a country as a serializable bean extending BaseDTO. It refers to its
 * country only by the countryCode String. Its accessors store and return values, including the
 * translation list instance, without checks or copies.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A state of a country.
 */
public class StateDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String shortName;
	private String countryCode;
	private java.util.LinkedList<I18nString> nameTranslation;
	/**
	 * Free text; no allowed values are set or checked here.
	 */
	private String action;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public java.util.LinkedList<I18nString> getNameTranslation() {
		return nameTranslation;
	}

	public void setNameTranslation(java.util.LinkedList<I18nString> nameTranslation) {
		this.nameTranslation = nameTranslation;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
