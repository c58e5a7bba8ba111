/*
 * Serializable bean carrying one postal address, with plain getters and setters and no validation.
 * Besides the street, city and postal fields, it holds identifiers that tie the address to its
 * source and region, plus separate post-office-box fields.
 */
package com.melnenix.vsm.sync.dto;

import java.io.Serializable;

/**
 * The postal address of a supplier, user or organization.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null means no id is set.
	 */
	private Long id;
	private String externalId;
	private String dataSourceAppId;
	private String type;
	/**
	 * A primitive, so an address read without this value counts as not primary rather than
	 * unknown.
	 */
	private boolean primary;
	private String street1;
	private String street2;
	private String city;
	/**
	 * The state is held both as a full name and as a short name, and nothing here keeps the two
	 * consistent.
	 */
	private String state;
	private String stateShortName;
	private String zip;
	/**
	 * The country is held as a name plus three code forms; they are independent fields, and none
	 * is derived from another.
	 */
	private String country;
	private String countryCode;
	private String countryISOCode;
	private String countryNumericalCode;
	private String regionCode;
	private String regionVsmId;
	/**
	 * The post-office-box details are kept apart from the street address and may be set in
	 * addition to it.
	 */
	private String poBox;
	private String poCity;
	private String poZip;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getDataSourceAppId() {
		return dataSourceAppId;
	}

	public void setDataSourceAppId(String dataSourceAppId) {
		this.dataSourceAppId = dataSourceAppId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateShortName() {
		return stateShortName;
	}

	public void setStateShortName(String stateShortName) {
		this.stateShortName = stateShortName;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryISOCode() {
		return countryISOCode;
	}

	public void setCountryISOCode(String countryISOCode) {
		this.countryISOCode = countryISOCode;
	}

	public String getCountryNumericalCode() {
		return countryNumericalCode;
	}

	public void setCountryNumericalCode(String countryNumericalCode) {
		this.countryNumericalCode = countryNumericalCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionVsmId() {
		return regionVsmId;
	}

	public void setRegionVsmId(String regionVsmId) {
		this.regionVsmId = regionVsmId;
	}

	public String getPoBox() {
		return poBox;
	}

	public void setPoBox(String poBox) {
		this.poBox = poBox;
	}

	public String getPoCity() {
		return poCity;
	}

	public void setPoCity(String poCity) {
		this.poCity = poCity;
	}

	public String getPoZip() {
		return poZip;
	}

	public void setPoZip(String poZip) {
		this.poZip = poZip;
	}

	@Override
	public String toString() {
		// Shows only the identifying fields and the type, leaving out the street and postal
		// content.
		return "Address(" + id + ", " + externalId + ", " + dataSourceAppId + ", " + type + ")";
	}

}
