/*
 * Serializable organization record sent by the sync server, holding codes, name, description,
 * contact fields, a parent reference by uuId, and lists of addresses and phones.
 */
package com.melnenix.vsm.sync.dto;

/**
 * An internal organization of the organization hierarchy.
 */
public class OrganizationDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String code;
	private String additionalCode;
	private String name;
	private String description;
	private String emailAddress;
	private String homepage;
	/**
	 * Held as free text; nothing here checks its value.
	 */
	private String organizationModule;
	/**
	 * The parent is named by its uuId rather than held as an object, so a receiver must look it
	 * up; it is null when no parent is set.
	 */
	private String parentUuId;
	/**
	 * Both lists start null and are stored and returned as given, without copying, so a caller
	 * that changes a list changes the DTO.
	 */
	private java.util.List<Address> addresses;
	private java.util.List<Phone> phones;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAdditionalCode() {
		return additionalCode;
	}

	public void setAdditionalCode(String additionalCode) {
		this.additionalCode = additionalCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getOrganizationModule() {
		return organizationModule;
	}

	public void setOrganizationModule(String organizationModule) {
		this.organizationModule = organizationModule;
	}

	public String getParentUuId() {
		return parentUuId;
	}

	public void setParentUuId(String parentUuId) {
		this.parentUuId = parentUuId;
	}

	public java.util.List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(java.util.List<Address> addresses) {
		this.addresses = addresses;
	}

	public java.util.List<Phone> getPhones() {
		return phones;
	}

	public void setPhones(java.util.List<Phone> phones) {
		this.phones = phones;
	}

}
