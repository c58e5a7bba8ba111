package com.ibm.melnenix.ssm.service.v10.oauthUserToken;

import com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.result.OAuthUserTokenResults;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * Contract for the OAuth user token web service; the WebParam and WebResult names become the
 * element names on the wire, so renaming them changes the published message format.
 */
public interface IOAuthUserTokenService{
    /** Creates a new OAuth user token. */
    @WebResult(name = "internalId")
    Long create
        (@WebParam(name = "oauthUserToken") OAuthUserToken oauthUserToken) throws SSMFaultException;

    /** Updates an existing OAuth user token. */
    void update
        (@WebParam(name = "oauthUserToken") OAuthUserToken oauthUserToken, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

    /** Deletes an existing OAuth user token. */
    void delete
        (@WebParam(name = "oauthUserToken") OAuthUserToken oauthUserToken) throws SSMFaultException;

    /** Retrieves any OAuth user tokens matching the criteria. */
    @WebResult(name = "oauthUserTokenResults")
    OAuthUserTokenResults getOAuthUserTokens
        (@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;


}
