/*
 * Organization record that extends OrganizationKey and is bound to XML through its annotated
 * getters. Name, description, parent, level, top-level organization, addresses and phone numbers
 * are held in fields of this class. Email, home page, modules, scope and applications have no
 * field here; each getter and setter forwards to the inherited organizationDetail(). A maintainer
 * adding a property must choose one of these two storage paths and annotate the getter.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.Scope;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSchemaType;

@XmlAccessorType(XmlAccessType.NONE)
public class Organization extends OrganizationKey {
	private String _name;
	private String _description;
	private Integer level;
	
	/**
	 * The persistence annotation gives the name "topLevelOrg", which differs from this Java
	 * field's name.
	 */
	@PersistentField(fieldName = "topLevelOrg")
	private OrganizationKey topLevelOrganization;
	
	private OrganizationKey _parent;
	/**
	 * Both lists are stored by reference. The setter keeps the caller's list and the getter hands
	 * back that same list, so changes on either side are shared.
	 */
	private List<Address> _addresses;
	private List<PhoneNumber> _phoneNumbers;

	public Organization() {
	}

	/**
	 * Copies only the code and internal id from the key; every other property keeps its default. A
	 * null argument throws NullPointerException on the first call.
	 */
	public Organization(OrganizationKey org) {
		this.setCode(org.getCode());
		this.setInternalId(org.getInternalId());
	}

	
	@XmlElement
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@XmlElement
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	@XmlElement
	public OrganizationKey getParent() {
		return _parent;
	}

	public void setParent(OrganizationKey parent) {
		_parent = parent;
	}

	/**
	 * Nothing is stored in this class for email; reads and writes go through organizationDetail().
	 */
	@XmlElement
	public String getEmail() {
		return organizationDetail().getEmail();
	}

	public void setEmail(String email) {
		organizationDetail().setEmail(email);
	}

	@XmlElement
	public String getHomePage() {
		return organizationDetail().getHomePage();
	}

	public void setHomePage(String homePage) {
		organizationDetail().setHomePage(homePage);
	}

	/**
	 * Marshals as a phoneNumbers wrapper holding one phoneNumber element per entry. When the list
	 * is null, JAXB leaves out the wrapper entirely.
	 */
	@XmlElement(name = "phoneNumber")
	@XmlElementWrapper(name = "phoneNumbers")
	public List<PhoneNumber> getPhoneNumbers() {
		return _phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		_phoneNumbers = phoneNumbers;
	}

	/**
	 * Held as plain strings in Java, while the schema type is declared as
	 * sourcingVisibilityModuleEnum in the enum namespace.
	 */
	@XmlElement(name = "organizationModule")
	@XmlElementWrapper(name = "organizationModules")
	@XmlSchemaType(name = "sourcingVisibilityModuleEnum", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com",  type = SourcingVisibilityModuleEnum.class )
	public List<String> getOrganizationModule() {
		return organizationDetail().getOrganizationModule();
	}

	public void setOrganizationModule(List<String> organizationModule) {
		organizationDetail().setOrganizationModule(organizationModule);
	}

	/**
	 * Scope is a string here too, and it is typed as the scope enumeration in the schema.
	 */
	@XmlElement
	@XmlSchemaType(name = "scope", namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com",  type = Scope.class )
	public String getScope() {
		return organizationDetail().getScope();
	}

	public void setScope(String scope) {
		organizationDetail().setScope(scope);
	}

	@XmlElement(name = "address")
	@XmlElementWrapper(name = "addresses")
	public List<Address> getAddresses() {
		return _addresses;
	}

	public void setAddresses(List<Address> addresses) {
		_addresses = addresses;
	}

	/**
	 * Each application is a DataSourceKey, marshalled as an application element inside an
	 * applications wrapper.
	 */
	@XmlElement(name = "application")
	@XmlElementWrapper(name = "applications")
	public List<DataSourceKey> getApplications() {
		return organizationDetail().getApplications();
	}

	public void setApplications(List<DataSourceKey> applications) {
		organizationDetail().setApplications(applications);
	}

	/**
	 * Integer rather than int, so an unset level stays null and is left out of the XML instead of
	 * being written as 0.
	 */
	@XmlElement
	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	@XmlElement
	public OrganizationKey getTopLevelOrganization() {
		return topLevelOrganization;
	}

	public void setTopLevelOrganization(OrganizationKey topLevelOrganization) {
		this.topLevelOrganization = topLevelOrganization;
	}
	
	
}
