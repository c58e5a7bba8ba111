package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.SuiteApplicationConverter;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FirstDayOfTheWeek;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Only annotated getters are mapped to XML, because the access type is NONE. Fields and
 * unannotated accessors are ignored by JAXB.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.suiteapplication.SuiteApplication.class,
                converterClass = SuiteApplicationConverter.class)
public class SuiteApplication {
  /**
   * Every field is a nullable wrapper or reference, and the constructor leaves them all null. A
   * null field is left out of the XML unless its getter marks it required.
   */
  private Boolean _enabled;
  private SupplierKey _supplier;
  private OrganizationKey _organization;
  private FirstDayOfTheWeek _firstDayOfTheWeekPref;
  private String _landingPage;
  private String _language;
  private String _homepage;
  private String _defaultWizardMode;
  private String _dateFormat;
  private String _numberFormat;
  private List<GroupKey> _groups;
  private List<SourcingVisibilityModuleEnum> _organizationModule;
  private List<GroupKey> _roles;
  private String _name;
  private List<OrganizationKey> _businessUnits;

  
  /**
   * JAXB needs this no-argument constructor to build instances while unmarshalling.
   */
  public SuiteApplication() {
  }
  
  

  
  /**
   * Returns whether the suite application is enabled.
   * @return _enabled Whether the suite application is enabled.
   */
  @XmlElement(required = true)
  public Boolean getEnabled() {
    // The element is required, but a null value can still be returned. This is because nothing in
    // this class enforces the rule.
    return _enabled;
  }

  /**
   * Sets whether the suite application is enabled.
   * @param enabled Whether the suite application is enabled.
   */
  public void setEnabled(Boolean enabled) {
	_enabled = enabled;
  }
  
  
  /**
   * Returns the supplier of the suite application.
   * @return _supplier The supplier of the suite application.
   */
  @XmlElement
  public SupplierKey getSupplier() {
    return _supplier;
  }

  /**
   * Sets the supplier of the suite application.
   * @param supplier The supplier of the suite application.
   */
  public void setSupplier(SupplierKey supplier) {
	_supplier = supplier;
  }
  
  
  /**
   * Returns the _firstDayOfTheWeekPref of the suite application.
   * @return _firstDayOfTheWeekPref The _firstDayOfTheWeekPref of the suite application.
   */
  @XmlElement
  public FirstDayOfTheWeek getFirstDayOfTheWeekPref() {
    return _firstDayOfTheWeekPref;
  }

  /**
   * Sets the _firstDayOfTheWeekPref of the suite application.
   * @param firstDayOfTheWeekPref The _firstDayOfTheWeekPref of the suite application.
   */
  public void setFirstDayOfTheWeekPref(FirstDayOfTheWeek firstDayOfTheWeekPref) {
	_firstDayOfTheWeekPref = firstDayOfTheWeekPref;
  }

  
  /**
   * Returns the landing page of the suite application.
   * @return _landingPage The landing page of the suite application.
   */
  @XmlElement(defaultValue="0")
  public String getLandingPage() {
    // The defaultValue of "0" applies only when JAXB unmarshals an empty element. The field itself
    // stays null until it is set.
    return _landingPage;
  }
  
  /**
   * Sets the landing page of the suite application.
   * @param landingPage The landing page of the suite application.
   */
  public void setLandingPage(String landingPage) {
	_landingPage = landingPage;
  }
  
  
  /**
   * Returns the language of the suite application.
   * @return _language The language of the suite application.
   */
  @XmlElement
  public String getLanguage() {
    return _language;
  }
  
  /**
   * Sets the language of the suite application.
   * @param language The language of the suite application.
   */
  public void setLanguage(String language) {
	_language = language;
  }
 

  
  /**
   * Returns the homepage of the suite application.
   * @return _homepage The homepage of the suite application.
   */
  @XmlElement(defaultValue="RfxList")
  public String getHomepage() {
    // The default "RfxList" is applied only by the unmarshaller for an empty element. A new
    // instance still returns null.
    return _homepage;
  }
  
  /**
   * Sets the homepage of the suite application.
   * @param homepage The homepage of the suite application.
   */
  public void setHomepage(String homepage) {
	_homepage = homepage;
  }
 
 

  
  /**
   * Returns the default wizard mode of the suite application.
   * @return _defaultWizardMode The default wizard mode of the suite application.
   */
  @XmlElement(defaultValue="BASIC")
  public String getDefaultWizardMode() {
    // The default "BASIC" comes from the XML binding alone. Code that builds an instance directly
    // sees null here.
    return _defaultWizardMode;
  }
  
  /**
   * Sets the default wizard mode of the suite application.
   * @param defaultWizardMode The default wizard mode of the suite application.
   */
  public void setDefaultWizardMode(String defaultWizardMode) {
	_defaultWizardMode = defaultWizardMode;
  }
 
 

  
  /**
   * Returns the date format of the suite application.
   * @return _dateFormat The date format of the suite application.
   */
  @XmlElement
  public String getDateFormat() {
    return _dateFormat;
  }
  
  /**
   * Sets the date format of the suite application.
   * @param dateFormat The date format of the suite application.
   */
  public void setDateFormat(String dateFormat) {
	_dateFormat = dateFormat;
  }
 
 

  
  /**
   * Returns the number format of the suite application.
   * @return _numberFormat The number format of the suite application.
   */
  @XmlElement
  public String getNumberFormat() {
    return _numberFormat;
  }
  
  /**
   * Sets the number format of the suite application.
   * @param numberFormat The number format of the suite application.
   */
  public void setNumberFormat(String numberFormat) {
	_numberFormat = numberFormat;
  }
 
 
  
  
  /**
   * Returns the suite application groups.
   * @return groups The suite application groups.
   */
  @XmlElement(name="group")
  @XmlElementWrapper(name="groups")
  public List<GroupKey> getGroups() {
   // The live list is returned, not a copy. The items appear as "group" elements inside a "groups"
   // wrapper, and a null list leaves out the wrapper.
   return _groups;
  }
  
  /**
   * Sets the suite application groups.
   * @param groups The suite application groups.
   */
  public void setGroups(List<GroupKey> groups) {
	_groups = groups;
  }
 
  
  
  
  /**
   * Returns the business unit supplier organization modules.
   * @return organizationModules The business unit supplier organization modules.
   */
  @XmlElement(name="organizationModule")
  @XmlElementWrapper(name="organizationModules")
  public List<SourcingVisibilityModuleEnum> getOrganizationModule() {
   // The list holds SourcingVisibilityModuleEnum values. They are written as "organizationModule"
   // elements inside an "organizationModules" wrapper.
   return _organizationModule;
  }
  
  /**
   * Sets the business unit supplier organization modules.
   * @param organizationModule The business unit supplier organization modules.
   */
  public void setOrganizationModule(List<SourcingVisibilityModuleEnum> organizationModule) {
	_organizationModule = organizationModule;
  }
 
  
  
  
  /**
   * Returns the roles.
   * @return _roles The roles.
   */
  @XmlElement(name="role")
  @XmlElementWrapper(name="roles")
  public List<GroupKey> getRoles() {
   // Roles use the same GroupKey type as groups. They are kept apart only by the "roles" and
   // "role" element names.
   return _roles;
  }
  
  /**
   * Sets the roles.
   * @param roles The roles.
   */
  public void setRoles(List<GroupKey> roles) {
	_roles = roles;
  }
 
  
  

  /**
   * Returns name
   * @return _name
   */
  @XmlElement(required = true)
  public String getName() {
    // The name is marked required in the schema, but this setter accepts null and empty values
    // without checking.
    return _name;
  }

  /**
   * Sets name.
   * @param name The name
   */
  public void setName(String name) {
	_name = name;
  }

  /**
   * Returns the organization of the suite application.
   * @return _organization The organization of the suite application.
   */
  @XmlElement
  public OrganizationKey getOrganization() {
    return _organization;
  }

  /**
   * Sets the organization of the suite application.
   * @param organization The organization of the suite application.
   */
  public void setOrganization(OrganizationKey organization) {
	_organization = organization;
  }

  
  
  /**
   * Returns the suite application business units.
   * @return  businessUnits The suite application business units.
   */
  @XmlElement(name="businessUnit")
  @XmlElementWrapper(name="businessUnits")
  public List<OrganizationKey> getBusinessUnits() {
    // The live list is returned. The entries are OrganizationKey references written under
    // "businessUnits", one "businessUnit" element each.
    return _businessUnits;
  }

  /**
   * Sets the suite application business units.
   * @param  businessUnits The suite application business units.
   */
  public void setBusinessUnits(List<OrganizationKey> businessUnits) {
	_businessUnits = businessUnits;
  }

}
