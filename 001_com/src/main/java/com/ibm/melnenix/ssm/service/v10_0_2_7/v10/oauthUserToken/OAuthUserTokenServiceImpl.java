/*
 * Carries out the OAuth user token web-service operations for OAuthUserTokenService and
 * OAuthUserTokenServiceAuthToken, which extend this class and differ only in their @WebService
 * settings. create, update and delete pass the token to OAuthUserTokenProcessor, and
 * getOAuthUserTokens runs OAuthUserTokenCriteria. Every method brackets that work between
 * createApplicationInstance, given the injected WebServiceContext and OAuthUserToken.class, and
 * clearApplicationInstance in a finally block. It also converts any throwable into
 * SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.oauth.OAuthUserTokenProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OAuthUserTokenResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * An implementation of {@link OAuthUserTokenServiceSEI} for the exposed {@link OAuthUserTokenService} and {@link OAuthUserTokenServiceAuthToken}
 */
abstract class OAuthUserTokenServiceImpl 
implements OAuthUserTokenServiceSEI
{
   /** The context to receive security context details on */
   @Resource
   private WebServiceContext _context;
   
   /** {@inheritDoc} */
   @Override
   public Long create(final OAuthUserToken oauthUserToken) 
   throws    SSMFaultException
   {
      // Setup sits inside the try, so a failure in createApplicationInstance is still converted
      // and still followed by the clear in finally.
      try
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.create" );
         // Must precede the processor call, so the caller's context reaches ServiceUtility before
         // the token is created.
         ServiceUtility.getInstance().createApplicationInstance( _context, OAuthUserToken.class);
         
         // The identifier returned by OAuthUserTokenProcessor.create becomes the internalId result
         // of the operation.
         return new OAuthUserTokenProcessor(oauthUserToken).create();
      }
      catch ( final RMException rme )
      {
         // Listed ahead of the Throwable catch, as Java requires for a subtype; both branches
         // build the fault the same way.
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", rme); 
      }
      catch ( final Throwable t )
      {
         // Errors and unchecked exceptions are caught here too, so callers receive an
         // SSMFaultException.
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.create", t); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.finally" );
         // Runs whether the method returns or a catch block throws, so each
         // createApplicationInstance is matched by a clear.
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public void update(final OAuthUserToken oauthUserToken, final boolean ignoreNullFields) 
   throws    SSMFaultException
   {
      try
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.update" );
         ServiceUtility.getInstance().createApplicationInstance( _context, OAuthUserToken.class);
         
         // With ignoreNullFields true, null fields in the token leave stored values alone; with
         // false they overwrite them, as the SEI states.
         new OAuthUserTokenProcessor(oauthUserToken).update(ignoreNullFields);
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.update", rme); 
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.update", t); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.finally" );
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public void delete(final OAuthUserToken oauthUserToken) 
   throws    SSMFaultException
   {
      try
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.delete" );
         ServiceUtility.getInstance().createApplicationInstance( _context, OAuthUserToken.class);
         
         // Unlike the milestone service, which deletes by key, delete takes the whole
         // OAuthUserToken.
         new OAuthUserTokenProcessor(oauthUserToken).delete();
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.delete", rme);
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.delete", t);
      }
      finally
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.finally" );
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public OAuthUserTokenResults getOAuthUserTokens(final Criteria criteria)
   throws    SSMFaultException 
   {
      try
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.getOAuthUserTokens" );
         ServiceUtility.getInstance().createApplicationInstance( _context, OAuthUserToken.class);
         
         // The criteria run with find(false), whereas the milestone query passes true.
         final AnyResults searchResults = new OAuthUserTokenCriteria(criteria).find(false);
         // The generic AnyResults are wrapped as OAuthUserTokenResults, the type the SEI returns.
         return new OAuthUserTokenResults(searchResults);
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", rme);
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException("OAuthUserTokenService.getOAuthUserTokens", t);
      }
      finally
      {
         ServiceUtility.s_log.debug( "OAuthUserTokenService.finally" );
         // Clears on every exit of the query, including when a fault is thrown.
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
}
