package com.ibm.melnenix.ssm.service.v10.request;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.RequestCriteria;
import com.ibm.melnenix.ssm.service.pm.RequestProcessor;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.result.RequestResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Implementation for the Request service interface.
 */
abstract class RequestServiceImpl implements IRequestService {

		/**
		 * Injected by the JAX-WS container per endpoint; createApplicationInstance reads the
		 * calling user from it, so it must not be replaced by a field set by hand.
		 */
		@Resource
		private WebServiceContext _context;


		/**
		 * This function retrieves requests from the Sourcing Services Module.
		 * @param criteria Search criteria object.
		 * @return All matching requests.
		 */

		@Override
		public RequestResults getRequests(Criteria criteria) throws SSMFaultException {
				// Every path out of this method runs the finally block, so the application
				// instance set up below is always cleared, even when setup itself throws.
				try {
						ServiceUtility.s_log.debug("RequestServiceImpl.getRequests");

						//setup user from web services context
						ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);

						//call criteria search
						AnyResults result = new RequestCriteria(criteria).find();

						return new RequestResults(result);
				}
				catch (RMException rme) {
						// RMException is caught first so it is converted with its own overload
						// before the general Throwable handler.
						throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", rme);
				}
				catch (Throwable t) {
						// Catching Throwable means no error, including runtime ones, escapes
						// except as an SSMFaultException.
						throw ServiceUtility.getInstance().createSSMFaultException("RequestService.getRequests", t);
				}
				finally {
						ServiceUtility.s_log.debug("RequestServiceImpl.finally");

						// Clearing here keeps one call's user from leaking into the next call
						// handled on the same thread.
						ServiceUtility.getInstance().clearApplicationInstance();
				}
		}
		/**
		 * This method will create a request given the supplied information.
		 * @param request Request object to create.
		 * @param saveAs the status the request is saved with.
		 * @return Internal id of the request created.
		 */

		@Override
        public Long create(Request request, String saveAs) throws SSMFaultException {
        	        try {
        	        		ServiceUtility.s_log.debug("RequestServiceImpl.create");
        	                //setup user from web services context
        	                ServiceUtility.getInstance().createApplicationInstance(_context, Request.class);
                            // The saveAs argument overwrites any status already on the request, so
                            // a null saveAs sets a null status; this must happen after the user
                            // context exists and before create.
                            request.setStatus(saveAs);
        	
        	                //Call create
        	                return new RequestProcessor(request).create();
        	        } catch (RMException rme) {
        	                throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", rme);
        	        } catch (Throwable t) {
        	                throw ServiceUtility.getInstance().createSSMFaultException("RequestServiceImpl.create", t);
        	        } finally {
        	        	  ServiceUtility.s_log.debug("RequestServiceImpl.finally");
        	                ServiceUtility.getInstance().clearApplicationInstance();
        	        }
        	}

}
