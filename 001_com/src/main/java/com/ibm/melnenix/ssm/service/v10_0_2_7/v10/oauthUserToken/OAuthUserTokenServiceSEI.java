package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OAuthUserTokenResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The public interface for the {@link OAuthUserTokenService}.
 *  Creation, deletion, updating, and retrieval of oauth user tokens can be performed using this interface.
 */
@WebService( 
   name="OAuthUserTokenService", 
   targetNamespace="http://oauthUserToken.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding( 
   parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, 
   style=SOAPBinding.Style.DOCUMENT,
   use=SOAPBinding.Use.LITERAL )
public interface OAuthUserTokenServiceSEI 
{
   /**
    * Create an {@link OAuthUserToken}.
    * 
    * @param   oauthUserToken  the {@link OAuthUserToken} to add to the system.
    * 
    * @return  the new internal identifier of the {@link OAuthUserToken}.
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   @WebResult(name="internalId")
   Long create(
         @WebParam(name="oauthUserToken") final OAuthUserToken oauthUserToken) 
   throws    SSMFaultException;
   
   /**
    * Update the details of an existing {@link OAuthUserToken}.
    * 
    * @param   oauthUserToken  the {@link OAuthUserToken} specifying the updates to apply.
    * @param   ignoreNullFields    if this flag is set to true, null values in <i>oauthUserToken</i> are ignored.
    *          If this flag is set to false, null values in <i>oauthUserToken</i> overwrite the current database values.
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   void update(
         @WebParam(name="oauthUserToken") final OAuthUserToken oauthUserToken,
         @WebParam(name="ignoreNullFields") final boolean ignoreNullFields)
   throws    SSMFaultException;
   
   /**
    * Delete the specified {@link OAuthUserToken}.
    * 
    * @param   oauthUserToken  the {@link OAuthUserToken} to delete.
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   void delete(
         @WebParam(name="oauthUserToken") final OAuthUserToken oauthUserToken)
   throws    SSMFaultException;
   
   /**
    * Get a set of {@link OAuthUserToken}s matching the specified criteria.
    * 
    * @param   criteria    the criteria defining the {@link OAuthUserToken}s to return.
    * 
    * @return  all OAuthUserTokens matching the specified criteria.
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   @WebResult(name="oauthUserTokenResults")
   OAuthUserTokenResults getOAuthUserTokens(
         @WebParam(name="criteria") final Criteria criteria)
   throws    SSMFaultException;
}
