/*
 * Implements the request operations shared by both published request endpoints. Each method logs,
 * binds an application instance to the injected WebServiceContext for the Request type, and
 * delegates to RequestCriteria for searches or RequestProcessor for create, update and delete. It
 * always clears that instance in a finally block. Any RMException or other Throwable is converted
 * into an SSMFaultException carrying an operation label.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.RequestCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.pm.RequestProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.RequestResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Abstract, so it is instantiated only through its annotated subclasses.
 */
abstract class RequestServiceImpl implements RequestServiceSEI {
	
	/**
	 * Injected by the JAX-WS container and passed to createApplicationInstance at the start of
	 * each operation.
	 */
	@Resource
	private WebServiceContext _context;
	
	@Override
	public RequestResults getRequests(final Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.getRequests");
			// The instance is bound to the Request type before the search runs.
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// The AnyResults from find is wrapped as RequestResults for the response.
			final AnyResults result = new RequestCriteria(criteria).find(true);
			return new RequestResults(result);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", rme);
		} catch (final Throwable t) {
			// Throwable is caught after RMException, so any other failure, including errors, also
			// reaches the client as a fault.
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", t);
		} finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			// Runs whether the call returned or threw, so the instance never outlives the call
			// that created it.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public Long create(final Request request, final String saveAs) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// Returns the Long internal ID produced by the processor; saveAs is passed through as
			// received.
			return new RequestProcessor(request).create(saveAs);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}	
	
	@Override
	public void update(final Request request, final boolean ignoreNullFields, final String saveAs) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// Unlike project update, this one also forwards saveAs along with ignoreNullFields.
			new RequestProcessor(request).update(ignoreNullFields, saveAs);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.update", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}	
	
	@Override
	public void delete(final RequestKey request) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("RequestServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
			// The processor is built from the key alone, without a full Request.
			new RequestProcessor(request).delete();
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.delete", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("RequestService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("RequestServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}	
}
