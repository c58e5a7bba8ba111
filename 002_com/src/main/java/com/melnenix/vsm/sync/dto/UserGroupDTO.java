/*
 * Describes one user group as a serializable bean extending BaseDTO, tied to a suite application
 * only by the suiteApp String. Its accessors store values without checks.
 */
package com.melnenix.vsm.sync.dto;

/**
 * A user group.
 */
public class UserGroupDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private String description;
	/**
	 * Boxed, so null stays distinct from false when read.
	 */
	private Boolean external;
	private String suiteApp;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getExternal() {
		return external;
	}

	public void setExternal(Boolean external) {
		this.external = external;
	}

	public String getSuiteApp() {
		return suiteApp;
	}

	public void setSuiteApp(String suiteApp) {
		this.suiteApp = suiteApp;
	}

}
