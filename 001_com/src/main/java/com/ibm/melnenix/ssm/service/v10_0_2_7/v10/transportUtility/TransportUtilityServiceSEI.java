/*
 * Declares the two document-literal SOAP sync operations shared by both transport utility
 * endpoints; each takes one key, returns nothing and reports failure only as SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * 
 * Web-services  interface  for  the synchronization utilities.
 * 
 */
@WebService(name="TransportUtilityService", targetNamespace="http://transportUtility.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL)
public interface TransportUtilityServiceSEI {

	
	/**
	 * The parameter name organziationKey is part of the message contract as spelled, so clients
	 * must send that exact element name.
	 */
	public void syncOrganization(@WebParam (name = "organziationKey") OrganizationKey entityKey) throws SSMFaultException;
	public void syncGroup(@WebParam (name = "groupKey") GroupKey entityKey)throws SSMFaultException;
	
}
