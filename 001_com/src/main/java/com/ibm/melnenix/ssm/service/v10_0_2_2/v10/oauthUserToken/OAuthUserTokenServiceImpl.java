/*
 * Serves the OAuth user token web-service operations for the two endpoint classes that extend this
 * abstract base. Every operation logs and calls ServiceUtility's createApplicationInstance with
 * the injected request context and the OAuthUserToken type. It then delegates to an
 * OAuthUserTokenProcessor for create, update and delete, or to an OAuthUserTokenCriteria search
 * for lookups. An RMException or any other Throwable leaves as an SSMFaultException tagged with
 * the operation name. A finally block logs and calls clearApplicationInstance after both success
 * and failure, so within a method every set-up call is followed by a clear.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.oauth.OAuthUserTokenProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OAuthUserTokenResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * OAuthUserToken service (web service)
 */
abstract class OAuthUserTokenServiceImpl
implements OAuthUserTokenServiceSEI {

	/**
	 * Filled in by the JAX-WS container and gives access to the current request; each operation
	 * hands it to createApplicationInstance.
	 */
	@Resource
	private WebServiceContext _context;
		
	/**
	 * Returns the Long from OAuthUserTokenProcessor.create, which the interface exposes as
	 * internalId; on the fault paths nothing is returned and an SSMFaultException is thrown
	 * instead.
	 */
	@Override
	public Long create(OAuthUserToken oauthUserToken)
	throws SSMFaultException {
		
		try {

			ServiceUtility.s_log.debug("OAuthUserTokenService.create");
			// Placed inside the try so that a failure in the set-up call is also converted to an
			// SSMFaultException and still reaches the clear in finally.
			ServiceUtility.getInstance().createApplicationInstance(_context, OAuthUserToken.class);

        	OAuthUserTokenProcessor processor = new OAuthUserTokenProcessor(oauthUserToken);
        	return processor.create();
			
		} catch (RMException rme) {
			
			// This branch must come before the Throwable branch, because Java rejects a catch for
			// RMException placed after a catch for Throwable as unreachable.
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", rme);

		} catch (Throwable t) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
			ServiceUtility.getInstance().clearApplicationInstance();		
		}
	}
	
	/**
	 * ignoreNullFields is handed unchanged to OAuthUserTokenProcessor.update, which decides how
	 * null fields are treated.
	 */
	@Override
	public void update(OAuthUserToken oauthUserToken, boolean ignoreNullFields)
	throws SSMFaultException {
	    
		try {

	        ServiceUtility.s_log.debug("OAuthUserTokenService.update");
	        ServiceUtility.getInstance().createApplicationInstance(_context, OAuthUserToken.class);
	        
	        OAuthUserTokenProcessor processor = new OAuthUserTokenProcessor(oauthUserToken);
	        processor.update(ignoreNullFields);       	
			
		} catch (RMException rme) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.update", rme);

		} catch (Throwable t) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.update", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
			ServiceUtility.getInstance().clearApplicationInstance();		
		}
	}

	/**
	 * Unlike the milestone delete, which takes a key type, this one takes a whole OAuthUserToken
	 * and builds the processor from it just as create and update do.
	 */
	@Override
	public void delete(OAuthUserToken oauthUserToken) 
	throws SSMFaultException {
	   	
		try {

	        ServiceUtility.s_log.debug("OAuthUserTokenService.delete");
	        ServiceUtility.getInstance().createApplicationInstance(_context, OAuthUserToken.class);
	        
	        OAuthUserTokenProcessor processor = new OAuthUserTokenProcessor(oauthUserToken);
	        processor.delete();        	
			
		} catch (RMException rme) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.delete", rme);

		} catch (Throwable t) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.delete", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
			ServiceUtility.getInstance().clearApplicationInstance();		
		}
	}
	
	/**
	 * Wraps the SOAP criteria in an OAuthUserTokenCriteria, calls find with false, and turns the
	 * resulting AnyResults into the OAuthUserTokenResults returned to the caller.
	 */
	@Override
	public OAuthUserTokenResults getOAuthUserTokens(Criteria criteria)
    throws SSMFaultException {
		
	    try {

            ServiceUtility.s_log.debug("OAuthUserTokenService.getOAuthUserTokens");
            ServiceUtility.getInstance().createApplicationInstance(_context, OAuthUserToken.class);
            
            OAuthUserTokenCriteria javaCrit = new OAuthUserTokenCriteria(criteria);
            AnyResults searchResults = javaCrit.find(false);

            return new OAuthUserTokenResults(searchResults);        
			
		} catch (RMException rme) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", rme);

		} catch (Throwable t) {
			
			throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", t);
		
		} finally {
		
			ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
			// Runs after the results are built or after the fault is thrown, so every search,
			// successful or not, ends with a clear.
			ServiceUtility.getInstance().clearApplicationInstance();		
		}
	}
}
