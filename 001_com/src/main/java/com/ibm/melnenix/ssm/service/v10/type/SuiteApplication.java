/*
 * Settings record for one suite application. It carries an enabled flag, supplier and organization
 * links, display preferences (language, date and number formats, first day of the week, home and
 * landing pages, wizard mode), group and role keys, organization modules and business units. There
 * is no logic: each getter returns its field and each setter replaces it. The persistence
 * annotation names the definition class and the SuiteApplicationConverter used to map it.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.SuiteApplicationConverter;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

@PersistentType(definitionClass=com.jalvolio.model.suiteapplication.SuiteApplication.class,
				converterClass = SuiteApplicationConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
public class SuiteApplication {
	
	/**
	 * Boolean rather than boolean, so "not set" (null, with no element written) stays distinct
	 * from false.
	 */
	private Boolean _enabled;
	private SupplierKey _supplier;
	/**
	 * Supplier and organization are independent fields; nothing here requires one, both or neither
	 * to be set.
	 */
	private OrganizationKey _organization;
	private String _firstDayOfTheWeekPref;
	private String _landingPage;
	private String _language;
	private String _homepage;
	private String _defaultWizardMode;
	private String _dateFormat;
	private String _numberFormat;
	/**
	 * Every list field is shared by reference with the caller of its setter and getter.
	 */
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
	 * The preference is kept as a string but typed as the firstDayOfTheWeek enumeration in the
	 * schema.
	 */
	@XmlElement
	@XmlSchemaType(name = "firstDayOfTheWeek", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com",  type = FirstDayOfTheWeek.class )
	
	public String getFirstDayOfTheWeekPref() {
		return _firstDayOfTheWeekPref;
	}
	public void setFirstDayOfTheWeekPref(String firstDayOfTheWeekPref) {
		_firstDayOfTheWeekPref = firstDayOfTheWeekPref;
	}
	
	/**
	 * The default "0" goes into the generated schema only. The Java field starts as null, so code
	 * reading the getter sees null until a value is set or unmarshalled.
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
	 * As with the landing page, "RfxList" is a schema default only; the field itself starts as
	 * null.
	 */
	@XmlElement(defaultValue="RfxList")
	public String getHomepage() {

		return _homepage;
	}
	public void setHomepage(String homepage) {
		_homepage = homepage;
	}
	
	/**
	 * "BASIC" is likewise a schema default; the field is null until set.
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
	
	@XmlElement(name = "group")
	@XmlElementWrapper(name = "groups")
	public List<GroupKey> getGroups() {
		return _groups;
	}
	public void setGroups(List<GroupKey> groups) {
		_groups = groups;
	}
	
	/**
	 * Unlike in Organization, the module list is held in a field of this class, with the same
	 * element, wrapper and schema type.
	 */
	@XmlElement(name = "organizationModule")
	@XmlElementWrapper(name = "organizationModules")
	@XmlSchemaType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com",  type = SourcingVisibilityModuleEnum.class )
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
	 * required=true marks the name as mandatory in the schema, but nothing in this class checks
	 * it. A null name is simply not written.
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
	 * Business units are organization keys, marshalled as businessUnit elements inside a
	 * businessUnits wrapper.
	 */
	@XmlElement(name = "businessUnit")
	@XmlElementWrapper(name = "businessUnits")
	public List<OrganizationKey> getBusinessUnits() {
		return _businessUnits;
	}
	public void setBusinessUnits(List<OrganizationKey> businessUnits) {
		_businessUnits = businessUnits;
	}
	
}
