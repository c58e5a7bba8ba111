/*
 * Carries out the four request web-service operations behind both request endpoints. Every method
 * runs the same sequence. It logs, then sets up an application instance from the injected call
 * context, typed to Request. It hands the payload to RequestCriteria for searches or
 * RequestProcessor for writes. It turns any failure into an SSMFaultException tagged with an
 * operation label. Its finally block always clears the application instance. The class is
 * abstract, so the concrete endpoint subclasses supply the web-service annotations.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.request;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.RequestCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.pm.RequestProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RequestKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RequestResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class RequestServiceImpl implements RequestServiceSEI {

	/**
	 * The container injects the context of the current web-service call here; each operation
	 * passes it to createApplicationInstance for the duration of that one call.
	 */
	@Resource private WebServiceContext _context;

	/**
	 * Returns a list of requests from ESS based on the criteria passed in.
	 */
	public RequestResults getRequests(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.getRequests");
			// Setup runs inside the try, so a failure here is still converted to a fault and the
			// finally block still clears whatever was set up.
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);

			RequestCriteria requestCriteria = new RequestCriteria(criteria);
			// The raw search result is wrapped in RequestResults, which the interface returns to
			// the client as requestResults.
			AnyResults searchResults = requestCriteria.find(true);
			return new RequestResults(searchResults);
		}
		catch (RMException rme) {
			// RMException is caught first so it reaches its own createSSMFaultException call; the
			// label passed is what identifies this operation in the fault.
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", rme);
		}
		catch (Throwable t) {
			// Catching Throwable, including Errors and runtime exceptions such as a null payload,
			// means every failure leaves this method as an SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", t);
		}
		finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			// This runs after both a normal return and a thrown fault, so the application instance
			// set up for this call is cleared either way.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Creates a request in ESS based on the Request object passed in.
	 */
	public Long create(Request request, String saveAs) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// The Long returned by the processor is passed straight back and published by the
			// interface as internalId.
			return new RequestProcessor(request).create(saveAs);
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", t);
		}
		finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Updates a request in ESS based on the Request object passed in.
	 */
	public void update(Request request, boolean ignoreNullFields, String saveAs) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// The ignoreNullFields flag and saveAs value are handed to the processor unchanged;
			// this method adds no checks of its own.
			new RequestProcessor(request).update(ignoreNullFields, saveAs);
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.update", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.update", t);
		}
		finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


	/**
	 * Deletes requests in ESS.
	 */
	public void delete(RequestKey request) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// Unlike create and update, the processor here is built from a RequestKey rather than
			// a full Request.
			new RequestProcessor(request).delete();
		}
		catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.delete", rme);
		}
		catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.delete", t);
		}
		finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
