/*
 * Holds the settings and memberships of a suite application record: an enabled flag, supplier and
 * organization keys, display preferences such as language and date and number formats, and lists
 * of groups, organization modules, roles and business units. Unlike the other types here, it
 * extends no key class. Because of XmlAccessorType NONE, JAXB binds only members carrying
 * XmlElement, so a new getter without that annotation stays out of the XML. Getters return their
 * fields as stored, so unset values are null, and the lists are the live objects rather than
 * copies.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.SuiteApplicationConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=com.jalvolio.model.suiteapplication.SuiteApplication.class, converterClass=SuiteApplicationConverter.class)
public class SuiteApplication {
	/**
	 * This is a Boolean wrapper rather than a primitive, so null means the flag was never given,
	 * which is different from false.
	 */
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
	
	@XmlElement
	public Boolean getEnabled() {
		return _enabled;
	}
	
	public void setEnabled(Boolean enabled) {
		_enabled = enabled;
	}

	@XmlElement
	public SupplierKey getSupplier() {
		return _supplier;
	}
	
	public void setSupplier(SupplierKey supplier) {
		_supplier = supplier;
	}
	
	/**
	 * Stored as a free string but described in the schema by the first-day-of-week enumeration;
	 * nothing here checks the value.
	 */
	@XmlElement
    @XmlSchemaType(name="firstDayOfTheWeek", namespace="http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type=FirstDayOfTheWeek.class)
	public String getFirstDayOfTheWeekPref() {
		return _firstDayOfTheWeekPref;
	}

	public void setFirstDayOfTheWeekPref(String firstDayOfTheWeekPref) {
		_firstDayOfTheWeekPref = firstDayOfTheWeekPref;
	}
	    

	
	/**
	 * The defaultValue only annotates the XML binding. The field itself starts null, and this
	 * getter returns null until a value is set.
	 */
	@XmlElement(defaultValue="0")
	public String getLandingPage() {
		return _landingPage;
	}
	
	public void setLandingPage(String landingPage) {
		_landingPage = landingPage;
	}
	
	@XmlElement
	public String getLanguage() {
		return _language;
	}

	public void setLanguage(String language) {
		_language = language;
	}
	
	/**
	 * As with the landing page, RfxList is declared for the binding only and is never assigned to
	 * the field.
	 */
	@XmlElement(defaultValue="RfxList")
	public String getHomepage() {
		return _homepage;
	}
	
	public void setHomepage(String homepage) {
		this._homepage = homepage;
	}
	
	/**
	 * BASIC is likewise a binding default; a fresh object still returns null here.
	 */
	@XmlElement(defaultValue="BASIC")
	public String getDefaultWizardMode() {
		return _defaultWizardMode;
	}

	public void setDefaultWizardMode(String defaultWizardMode) {
		_defaultWizardMode = defaultWizardMode;
	}
	
	@XmlElement
	public String getDateFormat() {
		return _dateFormat;
	}
	
	public void setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
	}
	
	@XmlElement
	public String getNumberFormat() {
		return _numberFormat;
	}
	
	public void setNumberFormat(String numberFormat) {
		_numberFormat = numberFormat;
	}
	
	/**
	 * Groups and roles hold keys only, not full objects, each written as a plural wrapper with one
	 * singular child element per entry.
	 */
	@XmlElement(name="group")
    @XmlElementWrapper(name="groups")
	public List<GroupKey> getGroups() {
		return _groups;
	}

	public void setGroups(List<GroupKey> groups) {
		_groups = groups;
	}
	
	/**
	 * The entries are Strings in Java but typed in the schema by the sourcing visibility module
	 * enumeration. They are wrapped as organizationModules with one organizationModule element
	 * each, and no check ties a string to a valid constant.
	 */
	@XmlElement(name="organizationModule")
    @XmlElementWrapper(name="organizationModules")
    @XmlSchemaType(name="sourcingVisibilityModuleEnum", namespace="http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com", type=SourcingVisibilityModuleEnum.class)
	public List<String> getOrganizationModule() {
		return _organizationModule;
	}

	public void setOrganizationModule(List<String> organizationModule) {
		_organizationModule = organizationModule;
	}
	
	@XmlElement(name="role")
    @XmlElementWrapper(name="roles")
	public List<RoleKey> getRoles() {
		return _roles;
	}

	public void setRoles(List<RoleKey> roles) {
		_roles = roles;
	}
	
	/**
	 * required=true makes name a mandatory element in the generated schema, yet the setter accepts
	 * null and nothing in this class enforces the rule.
	 */
	@XmlElement(required=true)
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	@XmlElement
	public OrganizationKey getOrganization() {
		return _organization;
	}

	public void setOrganization(OrganizationKey organization) {
		_organization = organization;
	}
	
	/**
	 * Business units use OrganizationKey, the same key type as the single organization property,
	 * but they are a separate list that is set independently of it.
	 */
	@XmlElement(name="businessUnit")
    @XmlElementWrapper(name="businessUnits")
	public List<OrganizationKey> getBusinessUnits() {
		return _businessUnits;
	}

	public void setBusinessUnits(List<OrganizationKey> businessUnits) {
		_businessUnits = businessUnits;
	}
}
