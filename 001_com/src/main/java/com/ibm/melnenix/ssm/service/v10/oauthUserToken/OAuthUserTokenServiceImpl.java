/*
 * Implements the OAuth user token operations for both published endpoints by handing the work to
 * OAuthUserTokenProcessor and OAuthUserTokenCriteria. Each call logs, sets up the application
 * instance from the injected request context and the token type, and then does its work. Any
 * failure becomes an SSMFaultException named after the operation, and a finally block clears the
 * instance whatever the outcome.
 */
package com.ibm.melnenix.ssm.service.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.oauth.OAuthUserTokenProcessor;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.result.OAuthUserTokenResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class OAuthUserTokenServiceImpl implements IOAuthUserTokenService{
    @Resource private WebServiceContext _context;

    /**
     * {@inheritDoc}
     */
    public Long create(OAuthUserToken oauthUserToken) throws SSMFaultException{
        Long rc = null;
        try {
            ServiceUtility.s_log.debug("OAuthUserTokenService.create");
            // Comes before the processor is built so the work runs inside the application
            // instance; the matching clear is in the finally block.
            ServiceUtility.getInstance().createApplicationInstance(_context,OAuthUserToken.class);
            // rc gets the internal id from the processor. It is returned only when no catch ran,
            // since both catches rethrow.
            rc = new OAuthUserTokenProcessor(oauthUserToken).create();
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", t);
        } finally { 
        	// Every operation logs the same finally label, so these lines alone do not show which
        	// call ended.
        	ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
        return rc;
    }


    /**
     * {@inheritDoc}
     */
    public void update(OAuthUserToken oauthUserToken, boolean ignoreNullFields) throws SSMFaultException{
        try {
            ServiceUtility.s_log.debug("OAuthUserTokenService.update");
            ServiceUtility.getInstance().createApplicationInstance(_context,OAuthUserToken.class);
            // ignoreNullFields is passed on unchanged, so the processor decides how null fields
            // are treated.
            new OAuthUserTokenProcessor(oauthUserToken).update(ignoreNullFields);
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
     * {@inheritDoc}
     */
    public void delete(OAuthUserToken oauthUserToken) throws SSMFaultException{
        try {
            ServiceUtility.s_log.debug("OAuthUserTokenService.delete");
            ServiceUtility.getInstance().createApplicationInstance(_context,OAuthUserToken.class);
            // Delete takes the whole token rather than a key and passes it to the processor as it
            // is.
            new OAuthUserTokenProcessor(oauthUserToken).delete();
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
     * {@inheritDoc}
     */
    public OAuthUserTokenResults getOAuthUserTokens(Criteria criteria) throws SSMFaultException{
        OAuthUserTokenResults rc = null;
        try {
            ServiceUtility.s_log.debug("OAuthUserTokenService.getOAuthUserTokens");
            ServiceUtility.getInstance().createApplicationInstance(_context,OAuthUserToken.class);
            // OAuthUserTokenCriteria.find returns untyped AnyResults, which the next line wraps
            // into the OAuthUserTokenResults sent back to the caller.
            AnyResults searchResults = new OAuthUserTokenCriteria(criteria).find();
            rc = new OAuthUserTokenResults(searchResults);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", t);
        } finally { 
        	ServiceUtility.s_log.debug("OAuthUserTokenService.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
        return rc;
    }



}
