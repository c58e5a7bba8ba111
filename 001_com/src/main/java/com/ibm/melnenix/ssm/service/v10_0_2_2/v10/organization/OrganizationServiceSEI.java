package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The name and namespace here must match the endpointInterface and targetNamespace given on both
 * implementing services.
 */
@WebService(
		name = "OrganizationService",
		targetNamespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com"
	)
	@SOAPBinding(
		parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, 
		style = SOAPBinding.Style.DOCUMENT, 
		use = SOAPBinding.Use.LITERAL
	)
public interface OrganizationServiceSEI {

	/**
	 * Creates a new organization. 
	 * 
	 * @param organization The organization to create 
	 * @return The internal ID of the newly created organization 
	 * @throws SSMFaultException when an error occurs or the create operation fails
	 */
	 @WebResult(name = "internalId")
	Long
		create (@WebParam(name = "organization") Organization organization) 
		throws SSMFaultException;

	/**
	 * Updates the specified organization.
	 * 
	 * @param organization The organization to be updated
	 * @param ignoreNullFields Indicates whether to ignore the value of NULL in any optional field in the object during the update 
	 * @throws SSMFaultException
	 */
	public void
		update (
			@WebParam(name = "organization") Organization organization,
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields) 
	throws SSMFaultException;

	/**
	 * Deletes the organization specified by the given key.
	 * 
	 * @param organization The key of the organization to delete
	 * @throws SSMFaultException
	 */
	public void
		delete (@WebParam(name = "organization") OrganizationKey organization)
		throws SSMFaultException;

	
	/**
	 * Returns a list of organization that match the criteria specified in the criteria object.
	 * 
	 * @param criteria The criteria to use in the search
	 * @return The list of matching organization
	 * @throws SSMFaultException
	 */
	@WebResult(name = "organizationResults")
	public OrganizationResults
		getOrganizations (@WebParam(name = "criteria") Criteria criteria) 
		throws SSMFaultException;
	
	/**
	 * Returns the parent hierarchical chain for a specified Organization.
	 * 
	 * @param startingWith the organization key from which to start
	 * @param topDown true for top down; false for bottom up
	 * @return A list of organization keys that represents the parent hierarchical chain. 
	 */
	@WebResult(name = "parentHierarchy")
	public List<OrganizationKey>
		getParentHierarchy (
			@WebParam(name = "startingWith") OrganizationKey startingWith, 
			@WebParam(name = "topDown") boolean topDown) 
		throws SSMFaultException;

}
