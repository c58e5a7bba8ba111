package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationAddressResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * <p>
 * Service Endpoint Interface (SEI).
 * 
 * <p>
 * The OrganizationService is used to work with Organizations and their Addresses:
 * <ul>
 * <li>{@link #create(Organization)}: create an Organization
 * <li>{@link #update(Organization, boolean)}: update an Organization
 * <li>{@link #delete(OrganizationKey)}: delete an Organization
 * <li>{@link #getOrganizations(Criteria)}: find Organizations
 * <li>{@link #getParentHierarchy(OrganizationKey, boolean)}: obtain the parents of an Organization
 * <li>{@link #createAddress(OrganizationKey, Address)}: create an Address for an Organization
 * <li>{@link #updateAddress(OrganizationKey, Address, boolean)}: update an Address for an Organization
 * <li>{@link #deleteAddress(OrganizationKey, AddressKey)}: delete an Address for an Organization
 * <li>{@link #getAddresses(OrganizationKey,Criteria)}: find all Addresses for an Organization
 * </ul>
 * 
 */
@WebService(name = "OrganizationService", targetNamespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, use = SOAPBinding.Use.LITERAL)
public interface OrganizationServiceSEI
{
	// @formatter:off
	/**
	 * Creates an Organization based upon the given reference data.
	 * 
	 * @param organization Organization to base the created Organization upon.
	 * @return The internal unique identifier for the created Organization.
	 */
	// @formatter:on
	@WebResult(name = "internalId")
	Long create(@WebParam(name = "organization") Organization organization) throws SSMFaultException;

	// @formatter:off
	/**
	 * Updates the reference Organization using the field values of the given Organization.
	 * 
	 * @param organization
	 *            Organization whose field values will be used to update the shared Organization.
	 * @param ignoreNullFields
	 *            Do null field values within the given Organization constitute a field update?
	 */
	// @formatter:on
	void update(@WebParam(name = "organization") Organization organization, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

	// @formatter:off
	/**
	 * Deletes the shared Organization referenced by the given OrganizationKey.
	 * 
	 * @param organization Reference to the Organization to be deleted.
	 */
	// @formatter:on
	void delete(@WebParam(name = "organization") OrganizationKey organization) throws SSMFaultException;

	// @formatter:off
	/**
	 * Finds and returns all Organizations that meet the Criteria.
	 * 
	 * @param criteria Defines the criteria to find and return all Organizations.
	 * @return The Organizations that meet the Criteria.
	 */
	// @formatter:on
	@WebResult(name = "organizationResults")
	OrganizationResults getOrganizations(@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

	// @formatter:off
	/**
	 * Find the parental relationship between the given OrganizationKey and all of its parents.
	 * 
	 * @param startingWith Reference to the Organization to start the hierarchy.
	 * @param topDown Return the hierarchy in Top-Down order versus Bottom-Top order?
	 * @return The hierarchy of OrganizationKey objects.
	 */
	// @formatter:on
	@WebResult(name = "parentHierarchy")
	List<OrganizationKey> getParentHierarchy(@WebParam(name = "startingWith") OrganizationKey startingWith, @WebParam(name = "topDown") boolean topDown) throws SSMFaultException;

	// @formatter:off
	/**
	 * Creates an Address for the Organization.
	 * 
	 * @param organization A reference to the Organization to associate this new Address with.
	 * @param address Initial values for the new Address.
	 * 
	 * @return The internal unique identifier for the created Address.
	 */
	// @formatter:on
	@WebResult(name = "internalId")
	Long createAddress(@WebParam(name = "organization") OrganizationKey organization, @WebParam(name = "address") Address address) throws SSMFaultException;

	// @formatter:off
	/**
	 * Updates the Address for the Organization.
	 * 
	 * @param organization
	 *            A reference to the Organization associated with the Address.
	 * @param address
	 *            Address whose field values will be used to update the Address associated with the 
	 *            defined parent Organization.
	 * @param ignoreNullFields
	 *            Do null field values within the given Address constitute a field update?
	 */
	// @formatter:on
	void updateAddress(@WebParam(name = "organization") OrganizationKey organization, @WebParam(name = "address") Address address, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields)
			throws SSMFaultException;

	// @formatter:off
	/**
	 * Deletes the Address of the Organization.
	 * 
	 * @param organization Reference to the Organization parent. 
	 * @param address Reference to the Address to be removed.
	 */
	// @formatter:on
	void deleteAddress(@WebParam(name = "organization") OrganizationKey organization, @WebParam(name = "address") AddressKey address) throws SSMFaultException;

	// @formatter:off
	/**
 	 * Finds and returns all Addresses that meet the Criteria for the Organization.
	 * 
	 * @param organization A reference to the Organization associated with all Address objects of interest. 
	 * @param addressCriteria Defines the criteria to return all Organization associated Address objects.
 	 * @return The Addresses of this Organization that meet the Criteria.
	 */
	// @formatter:on
	@WebResult(name = "organizationAddresses")
	OrganizationAddressResults getAddresses(@WebParam(name = "organization") OrganizationKey organization, @WebParam(name = "addressCriteria") Criteria addressCriteria)
			throws SSMFaultException;
}
// end of class
