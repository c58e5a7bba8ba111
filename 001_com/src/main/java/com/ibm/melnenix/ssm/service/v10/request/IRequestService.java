package com.ibm.melnenix.ssm.service.v10.request;

import com.ibm.melnenix.ssm.service.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.result.RequestResults;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * Interface defining the Request service that is shared by the actual JWS service implementations. This is
 * package protected since it is not exposed to the WSDL.
 */
interface IRequestService {

		/**
		 * The returned id is published under the name internalId; saveAs is written onto the
		 * request as its status before it is created.
		 */
		@WebResult(name="internalId")
		public Long create(@WebParam(name="request")Request request, @WebParam(name="saveAs")String saveAs) throws SSMFaultException;

		/**
		 * Results are wrapped under the element name requestResults; any failure reaches the
		 * client as an SSMFaultException.
		 */
		@WebResult(name="requestResults")
		public RequestResults getRequests(@WebParam(name="criteria")Criteria criteria) throws SSMFaultException;

}
