package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document/literal wrapped binding; parameter names here are wire element names, so a spelling
 * like organziationKey must remain as it is for existing clients.
 */
@WebService(targetNamespace="http://transportUtility.v10_0_2_2.service.ssm.melnenix.ibm.com", name="TransportUtilityService")
@SOAPBinding(style=SOAPBinding.Style.DOCUMENT, parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, use=SOAPBinding.Use.LITERAL)
public interface TransportUtilityServiceSEI {
	/**
	 * Sync Organization in RM with fetched information
	 * @param entityKey the key of the organization to re-sync
	 */	
	public void syncOrganization(@WebParam(name="organziationKey") OrganizationKey entityKey) throws SSMFaultException;
	
	
	/**
	 * Sync Group in RM with fetched information
	 * @param entityKey the key of the Group to re-sync
	 */	
	public void syncGroup(@WebParam(name="groupKey") GroupKey entityKey) throws SSMFaultException;
	
	
	
	
	
} // end TransportUtilityServiceSEI
