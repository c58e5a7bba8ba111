/*
 * Serializable country record sent by the sync server, with its identifiers, three code forms,
 * name and translated names, region code and state label.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A country.
 */
public class CountryDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * A key separate from the inherited uuId and remoteId; all three are kept independently.
	 */
	private String vsmId;
	private String code;
	private String iso3Code;
	private String numericalCode;
	private String name;
	/**
	 * Unlike the category's lists, this list starts null, so callers must check for null before
	 * adding translations.
	 */
	private java.util.LinkedList<I18nString> nameTranslation;
	private String regionCode;
	private String stateLabel;
	/**
	 * Held as free text; nothing here limits which values it takes.
	 */
	private String action;

	public String getVsmId() {
		return vsmId;
	}

	public void setVsmId(String vsmId) {
		this.vsmId = vsmId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIso3Code() {
		return iso3Code;
	}

	public void setIso3Code(String iso3Code) {
		this.iso3Code = iso3Code;
	}

	public String getNumericalCode() {
		return numericalCode;
	}

	public void setNumericalCode(String numericalCode) {
		this.numericalCode = numericalCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.LinkedList<I18nString> getNameTranslation() {
		return nameTranslation;
	}

	public void setNameTranslation(java.util.LinkedList<I18nString> nameTranslation) {
		this.nameTranslation = nameTranslation;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getStateLabel() {
		return stateLabel;
	}

	public void setStateLabel(String stateLabel) {
		this.stateLabel = stateLabel;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
