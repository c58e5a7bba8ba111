package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.OrganizationResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * OrganizationService Webservice Endpoint Interface
 * 
 * This Endpoint Interface delcares the methods necessary for the OrganizationService
 * to provide a set of services of that can operate on and manipulate Organization
 * objects contained with the system.
 *   
 * The set of methods declared are:
 * 		getOrganizations(Criteria criteria)
 * 		<br>Purpose: To perform a search on the system for Organization objects
 * 		<br>@param - criteria: Search Critera object for looking up organizations
 * 		<br>@return - OrganizationResults: Matching on the senders input
 * 		<br>@throws - ssmFault - General Error Response
 * 
 *
 * @see  Organization
 *
 */
@WebService(targetNamespace = "http://organization.v10_0_1_0.service.ssm.melnenix.ibm.com",
		name = "OrganizationService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED,
	style = SOAPBinding.Style.DOCUMENT,
	use = SOAPBinding.Use.LITERAL)
public interface OrganizationServiceSEI {
	
	    /**
	     * Perform a search for Organizations.
	     *  Return any organization meeting the criteria's contraints or all organizations if criteria
	     *  is null
	     *  
	     * @param criteria Critera object
	     * 
	     * @return OrganizationResults
	     * 
	     * @throws SSMFaultException
	     */
        @WebResult(name = "organizationResults")
        public OrganizationResults getOrganizations(@WebParam(name="criteria")Criteria criteria)
			throws SSMFaultException;

}
