package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.RequestResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Defines the Service Endpoint Interface (SEI) for the request service.
 */
@WebService(name = "RequestService", targetNamespace = "http://request.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface RequestServiceSEI {

	/**
	 * Creates a new Request in SSM based on the specified request.
	 *
	 * @param request the Request
	 * @param saveAs the save-as field
	 * @return the request’s internal ID.
	 * @throws SSMFaultException if an error occurs
	 */
	@WebResult(name = "internalId")
	Long create(@WebParam(name = "request") Request request, @WebParam(name = "saveAs") String saveAs) throws SSMFaultException;

	/**
	 * Updates the specified request in SSM.
	 *
	 * @param request a {@code Request} details.
	 * @param ignoreNullFields whether null or empty values in the given request are ignored; {@code true} or {@code false}
	 * @param saveAs the save-as field
	 * @throws SSMFaultException if an error occurs
	 */
	void update(@WebParam(name = "request") Request request, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields, @WebParam(name = "saveAs") String saveAs) throws SSMFaultException;

	/**
	 * Searches for request records according to the specified criteria.
	 *
	 * @param criteria a {@code Criteria} object.
	 * @return a {@code RequestResults} object
	 * @throws SSMFaultException if an error occurs
	 */
	@WebResult(name = "requestResults")
	RequestResults getRequests(@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

	/**
	 * Deletes the specified request in SSM.
	 * 
	 * @param request a {@code RequestKey} object
	 * @throws SSMFaultException if an error occurs
	 */
	void delete(@WebParam(name = "request") RequestKey request) throws SSMFaultException;
}
