package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OAuthUserTokenResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * OAuthUserToken service (web service)
 */
@WebService(name = "OAuthUserTokenService", targetNamespace = "http://oauthUserToken.v10_0_2_2.service.ssm.melnenix.ibm.com")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface OAuthUserTokenServiceSEI {

	/**
	 * Create
	 * 
	 * @param user
	 * @return Long
	 * @throws SSMFaultException
	 */
	@WebResult(name = "internalId")
	Long create(@WebParam(name = "oauthUserToken") OAuthUserToken user)
	throws SSMFaultException ;

	/**
	 * Update
	 * 
	 * @param user
	 * @param ignoreNullFields
	 * @throws SSMFaultException
	 */
	void update(@WebParam(name = "oauthUserToken") OAuthUserToken user, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields)
	throws SSMFaultException ;

	/**
	 * Delete
	 * 
	 * @param user
	 * @throws SSMFaultException
	 */
	void delete(@WebParam(name = "oauthUserToken") OAuthUserToken user)
	throws SSMFaultException ;

	/**
	 * Get OAuth user tokens
	 * 
	 * @param criteria
	 * @return OAuthUserTokenResults
	 * @throws SSMFaultException
	 */
	@WebResult(name = "oauthUserTokenResults")
	OAuthUserTokenResults getOAuthUserTokens(@WebParam(name = "criteria") Criteria criteria)
	throws SSMFaultException ;
}
