package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.SuiteApplicationConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

/**
 * Only members carrying an XML annotation are mapped, because the access type is NONE; a new
 * getter without one is not marshalled at all.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.suiteapplication.SuiteApplication.class, converterClass = SuiteApplicationConverter.class)
public class SuiteApplication {

	private Boolean _enabled;
	private SupplierKey _supplier;
	private OrganizationKey _organization;
	private String _firstDayOfTheWeekPref;
	private String _landingPage;
	private String _language;
	private String _homepage;
	private String _defaultWizardMode;
	private String _dateFormat;
	private String _numberFormat;
	private List<GroupKey> _groups;
	private List<String> _organizationModule;
	private List<RoleKey> _roles;
	private String _name;
	private List<OrganizationKey> _businessUnits;

	/**
	 * @return the enabled
	 */
	@XmlElement
	public Boolean getEnabled() {
		return _enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(Boolean enabled) {
		this._enabled = enabled;
	}

	/**
	 * @return the supplier
	 */
	@XmlElement
	public SupplierKey getSupplier() {
		return _supplier;
	}

	/**
	 * @param supplier
	 *            the supplier to set
	 */
	public void setSupplier(SupplierKey supplier) {
		this._supplier = supplier;
	}

	/**
	 * @return the first day of the week preference
	 */
	@XmlElement
	@XmlSchemaType(name = "firstDayOfTheWeek", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type = FirstDayOfTheWeek.class)
	public String getFirstDayOfTheWeekPref() {
		// The value is held as a String but described in the schema as the FirstDayOfTheWeek
		// enumeration type, so a value outside that enumeration can be set here yet will not match
		// the published type.
		return _firstDayOfTheWeekPref;
	}

	/**
	 * @param firstDayOfTheWeekPref
	 *            the firstDayOfTheWeekPref to set
	 */
	public void setFirstDayOfTheWeekPref(String firstDayOfTheWeekPref) {
		this._firstDayOfTheWeekPref = firstDayOfTheWeekPref;
	}

	/**
	 * @return the landing page
	 */
	@XmlElement(defaultValue = "0")
	public String getLandingPage() {
		// The defaultValue of "0" only feeds the generated schema and unmarshalling of an empty
		// element; the field itself stays null until something sets it.
		return _landingPage;
	}

	/**
	 * @param landingPage
	 *            the landingPage to set
	 */
	public void setLandingPage(String landingPage) {
		this._landingPage = landingPage;
	}

	/**
	 * @return the language preference
	 */
	@XmlElement
	public String getLanguage() {
		return _language;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(String language) {
		this._language = language;
	}

	/**
	 * @return the homepage property
	 */
	@XmlElement(defaultValue = "RfxList")
	public String getHomepage() {
		// The default "RfxList" applies only through the XML mapping, just as for the landing
		// page; a bean built in code keeps a null homepage.
		return _homepage;
	}

	/**
	 * @param homepage
	 *            the homepage to set
	 */
	public void setHomepage(String homepage) {
		this._homepage = homepage;
	}

	/**
	 * @return the default wizard mode
	 */
	@XmlElement(defaultValue = "BASIC")
	public String getDefaultWizardMode() {
		// The "BASIC" default works the same way, so code that reads this field must still handle
		// null.
		return _defaultWizardMode;
	}

	/**
	 * @param defaultWizardMode
	 *            the default wizard mode to set
	 */
	public void setDefaultWizardMode(String defaultWizardMode) {
		this._defaultWizardMode = defaultWizardMode;
	}

	/**
	 * @return the date format
	 */
	@XmlElement
	public String getDateFormat() {
		return _dateFormat;
	}

	/**
	 * @param dateFormat
	 *            the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) {
		this._dateFormat = dateFormat;
	}

	/**
	 * @return the number format
	 */
	@XmlElement
	public String getNumberFormat() {
		return _numberFormat;
	}

	/**
	 * @param numberFormat
	 *            the numberFormat to set
	 */
	public void setNumberFormat(String numberFormat) {
		this._numberFormat = numberFormat;
	}

	/**
	 * @return the groups
	 */
	@XmlElement(name = "group")
	@XmlElementWrapper(name = "groups")
	public List<GroupKey> getGroups() {
		// The list is returned and stored by reference with no copy. Under the "groups" wrapper
		// each entry is written as a "group" element.
		return _groups;
	}

	/**
	 * @param groups
	 *            the groups to set
	 */
	public void setGroups(List<GroupKey> groups) {
		this._groups = groups;
	}

	/**
	 * @return the organization module
	 */
	@XmlElement(name = "organizationModule")
	@XmlElementWrapper(name = "organizationModules")
	@XmlSchemaType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_0_2_2.service.ssm.melnenix.ibm.com", type = SourcingVisibilityModuleEnum.class)
	public List<String> getOrganizationModule() {
		// Each string is typed in the schema as a SourcingVisibilityModuleEnum value, though
		// nothing here checks it.
		return _organizationModule;
	}

	/**
	 * @param organizationModule
	 *            the organizationModule to set
	 */
	public void setOrganizationModule(List<String> organizationModule) {
		this._organizationModule = organizationModule;
	}

	/**
	 * @return the roles
	 */
	@XmlElement(name = "role")
	@XmlElementWrapper(name = "roles")
	public List<RoleKey> getRoles() {
		return _roles;
	}

	/**
	 * @param roles
	 *            the roles to set
	 */
	public void setRoles(List<RoleKey> roles) {
		this._roles = roles;
	}

	/**
	 * @return the name
	 */
	@XmlElement(required = true)
	public String getName() {
		// Name is the only element marked required, so the schema rejects a suite application that
		// has no name.
		return _name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this._name = name;
	}

	/**
	 * @return the organization this suite application belongs to
	 */
	@XmlElement
	public OrganizationKey getOrganization() {
		return _organization;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(OrganizationKey organization) {
		this._organization = organization;
	}

	/**
	 * @return the business units
	 */
	@XmlElement(name = "businessUnit")
	@XmlElementWrapper(name = "businessUnits")
	public List<OrganizationKey> getBusinessUnits() {
		// Business units are OrganizationKey values in a wrapped list, which keeps them apart from
		// the single owning organization.
		return _businessUnits;
	}

	/**
	 * @param businessUnits
	 *            the business units to set
	 */
	public void setBusinessUnits(List<OrganizationKey> businessUnits) {
		this._businessUnits = businessUnits;
	}
}
