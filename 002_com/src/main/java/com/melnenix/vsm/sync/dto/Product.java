/*
 * Carries one suite application's settings for a user as a serializable bean whose accessors only
 * store and return fields, without checks. The flags and the week-day number are boxed, so each
 * may be null when unset, which differs from false or zero. Unboxing one without a null check
 * throws NullPointerException. The two list fields are kept and handed back as the very instances
 * given, not copies, so a caller that changes a list it passed in or got back changes this object
 * too.
 */
package com.melnenix.vsm.sync.dto;

import java.io.Serializable;

/**
 * The settings of a user in one suite application.
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String suiteApp;
	private Boolean enabled;
	private Boolean participateInContract;
	private String dataSourceAppId;
	private String dateFormat;
	private String numberFormat;
	/**
	 * Boxed Integer: null means unset, and no range is enforced, so any int, even negative, is
	 * kept as passed.
	 */
	private Integer firstDayOfTheWeek;
	private String defaultWizardMode;
	/**
	 * A single String, not a list; this class does not split or parse it, so any format inside it
	 * is left to whoever reads it.
	 */
	private String enabledModules;
	/**
	 * Starts null and has no add method, so a caller must set a list before adding to it;
	 * duplicates are not filtered.
	 */
	private java.util.List<String> groupUuids;
	private String homepage;
	private String landingPage;
	private String language;
	private String organizationUuid;
	/**
	 * A Long id, while the other links here (organizationUuid, groupUuids, linkedOrgs) are
	 * Strings; nothing checks that they point to the same organization.
	 */
	private Long supplierId;
	private java.util.List<String> linkedOrgs;

	public String getSuiteApp() {
		return suiteApp;
	}

	public void setSuiteApp(String suiteApp) {
		this.suiteApp = suiteApp;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getParticipateInContract() {
		return participateInContract;
	}

	public void setParticipateInContract(Boolean participateInContract) {
		this.participateInContract = participateInContract;
	}

	public String getDataSourceAppId() {
		return dataSourceAppId;
	}

	public void setDataSourceAppId(String dataSourceAppId) {
		this.dataSourceAppId = dataSourceAppId;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public Integer getFirstDayOfTheWeek() {
		return firstDayOfTheWeek;
	}

	public void setFirstDayOfTheWeek(Integer firstDayOfTheWeek) {
		this.firstDayOfTheWeek = firstDayOfTheWeek;
	}

	public String getDefaultWizardMode() {
		return defaultWizardMode;
	}

	public void setDefaultWizardMode(String defaultWizardMode) {
		this.defaultWizardMode = defaultWizardMode;
	}

	public String getEnabledModules() {
		return enabledModules;
	}

	public void setEnabledModules(String enabledModules) {
		this.enabledModules = enabledModules;
	}

	public java.util.List<String> getGroupUuids() {
		return groupUuids;
	}

	public void setGroupUuids(java.util.List<String> groupUuids) {
		this.groupUuids = groupUuids;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getLandingPage() {
		return landingPage;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrganizationUuid() {
		return organizationUuid;
	}

	public void setOrganizationUuid(String organizationUuid) {
		this.organizationUuid = organizationUuid;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * The lower-case l after get and set still gives the bean property name linkedOrgs under
	 * JavaBeans introspection, since the name is taken from what follows the prefix.
	 */
	public java.util.List<String> getlinkedOrgs() {
		return linkedOrgs;
	}

	public void setlinkedOrgs(java.util.List<String> linkedOrgs) {
		this.linkedOrgs = linkedOrgs;
	}

	@Override
	public String toString() {
		// Prints only suiteApp, enabled, participateInContract and dataSourceAppId; the formats,
		// pages, language, ids and lists stay out of the text.
		return "Product(" + suiteApp + ", " + enabled + ", " + participateInContract + ", " + dataSourceAppId + ")";
	}

}
