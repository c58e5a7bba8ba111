package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RequestKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RequestResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document/literal wrapped binding: each WebParam name becomes an element of the wrapper, so
 * renaming a parameter changes the wire contract for both endpoints.
 */
@WebService(name = "RequestService", targetNamespace = "http://request.v10_0_2_2.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface RequestServiceSEI {

	/**
	 * Creates an ESS Request given an input XML document.
	 */
	@WebResult(name = "internalId")
	public java.lang.Long create(
			@WebParam(name = "request") Request request,
			@WebParam(name = "saveAs") String saveAs
	) throws SSMFaultException;

	
	/**
	 * Updates an ESS Request given an input XML document.
	 */
	public void update(
			@WebParam(name = "request") Request request,
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields,
			@WebParam(name = "saveAs") String saveAs
	) throws SSMFaultException;
	

	/**
	 * Get request objects from ESS.
	 */
	@WebResult(name = "requestResults")
	public RequestResults getRequests(
			@WebParam(name = "criteria") Criteria criteria
	) throws SSMFaultException;


	/**
	 * Deletes an ESS request from the ESS system
	 */
	public void delete(
			@WebParam(name = "request") RequestKey request
	) throws SSMFaultException;

}
