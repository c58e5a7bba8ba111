/*
 * Holds one phone number as a serializable bean; its getters and setters only read and write the
 * fields, and nothing checks, trims or normalizes the number or the extension.
 */
package com.melnenix.vsm.sync.dto;

import java.io.Serializable;

/**
 * A phone number of a supplier, user or organization.
 */
public class Phone implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String dataSourceAppId;
	private String type;
	/**
	 * Primitive boolean, so it starts as false and can never be null, and isPrimary is the bean
	 * getter form for it.
	 */
	private boolean primary;
	private String phoneNumber;
	private String phoneExtension;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneExtension() {
		return phoneExtension;
	}

	public void setPhoneExtension(String phoneExtension) {
		this.phoneExtension = phoneExtension;
	}

	@Override
	public String toString() {
		// Leaves out phoneNumber and phoneExtension, so logged text shows the id, source app id,
		// type and primary flag but never the number itself; a null field prints as "null".
		return "Phone(" + id + ", " + dataSourceAppId + ", " + type + ", " + primary + ")";
	}

}
