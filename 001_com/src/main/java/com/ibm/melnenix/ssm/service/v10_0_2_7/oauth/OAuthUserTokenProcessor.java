/*
 * Serves create, update and delete requests for OAuth user tokens. The incoming web service object
 * is handed to the superclass and read back through getBusinessObjectKey(), cast either to the key
 * type or to the web service token type. create() and update(boolean) both run validate() on that
 * object and then the private update(OAuthUserToken). That method copies each request field onto a
 * persistent token, encrypts the access and refresh tokens with TEA, commits and returns the
 * stored id. delete() resolves the stored token and removes it through the persistence service.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.oauth;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

/**
 * The service processor for OAuth user tokens
 *
 */
public class OAuthUserTokenProcessor extends WebServiceProcessor {
	
	
	/**
	 * Stored token found by update(boolean). It is null when no match exists, and it is set
	 * nowhere else in this class.
	 */
	private OAuthUserToken _userToken;

	/**
	 * Construct an OAuthUserTokenProcessor object for the user token passed
	 * in. 
	 * 
	 * @param userToken The OAuth user token.
	 * @throws RMException
	 */
	public OAuthUserTokenProcessor(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken userToken) throws RMException {
		// Pairs the persistent token definition with the request object, which every later method
		// reads back and casts.
		super(OAuthUserToken.DEFINITION,userToken);	
	}

	/**
	 * The processing class for the OAuth user token. 
	 *
	 */
	protected class OAuthUserTokenServiceForm extends WebServiceProcessor.WebServiceFormProcessor<OAuthUserToken> {
		protected OAuthUserTokenServiceForm() {
			super(OAuthUserToken.DEFINITION);
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected WebServiceProcessor.WebServiceFormProcessor getWebServiceFormProcessor() {
		// Built on the first call and reused afterwards, so each processor has at most one form
		// processor.
		if (_wsFromProcessor == null) {
			_wsFromProcessor = new OAuthUserTokenServiceForm();
		}
		return _wsFromProcessor;
	}
	
	/**
	 * Overwrites every listed field of the given token with the request's values, whether that
	 * token is freshly created by create() or resolved by update(boolean). It returns the id the
	 * token holds after a successful commit.
	 */
	private Long update(OAuthUserToken userToken) throws RMException{
		// Set Value
		userToken.setUser((ApplicationUser) ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getUser().resolve(false));
		userToken.setClientId(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getClientId());
		userToken.setComponentId(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getComponentId());
		String accessToken = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getAccessToken();
		// trim() needs a non-null value. Both callers run validate() first, which rejects an empty
		// access or refresh token. The stored form is the encrypted text, not the raw token.
		userToken.setAccessToken(TEA.getInstance().encrypt(accessToken.trim()));
		String refreshToken = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getRefreshToken();
		userToken.setRefreshToken(TEA.getInstance().encrypt(refreshToken.trim()));
		userToken.setHostname(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getHostname());
		userToken.setPort(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getPort());
		userToken.setExpirationDate(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getExpirationDate());
		userToken.setScope(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getScope());
											
		//Save to database
		try {
			// A PersistenceException is rethrown as an RMException with the same reason and cause,
			// so callers only handle RMException.
			userToken.commit();
		} catch (PersistenceException e) {
			throw new RMException(e.getReason(), e.getCause());
		}
		return userToken.getId();
	}
	/**
	 * Update the application user token instance from the openAPI
	 * 
	 * @param ignoreNullFields true if for a particular instance all non-specified fields should be ignored; if they
	 * are not specified they are treated as null
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields) throws RMException {
			((OAuthUserTokenKey) getBusinessObjectKey()).validate();
			// If no stored token matches, the method returns without error and saves nothing.
			_userToken = (OAuthUserToken) ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).resolve(false);
			if (_userToken != null) {
				// Fills each field the request left null from the stored token. This lets
				// validate() pass on a partial request and lets the private update rewrite
				// unchanged values as they were. For example, a request carrying only port 8443
				// keeps the stored client id, hostname, tokens and user, and changes just the
				// port.
				if (ignoreNullFields) {
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getUser() == null){
						// Rebuilds a user key from the stored user and gives it that user's
						// internal id, so the later resolve in the private update points to the
						// same user.
						ApplicationUserKey key = ServiceUtility.getInstance().createApplicationUserPojo(_userToken.getUser(), true);
						key.setInternalId(_userToken.getUser().getId());
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setUser(key);
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getClientId() == null)
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setClientId(_userToken.getClientId());
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getComponentId()  == null)
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setComponentId(_userToken.getComponentId());
					// Stored tokens are encrypted, so they are decrypted here. The private update
					// then trims and encrypts them again, which keeps one encryption layer.
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getAccessToken() == null) 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setAccessToken(TEA.getInstance().decrypt(_userToken.getAccessToken()));
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getRefreshToken() == null) 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setRefreshToken(TEA.getInstance().decrypt(_userToken.getRefreshToken()));
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getHostname() == null) 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setHostname(_userToken.getHostname());
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getPort() == null)
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setPort(_userToken.getPort());
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getExpirationDate() == null)
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setExpirationDate(_userToken.getExpirationDate());
					if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getScope() == null)
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).setScope(_userToken.getScope());												
				}
				// Runs after the fill-in. With ignoreNullFields false, any required field missing
				// from the request fails here, before anything is written.
				validate();
				update(_userToken);
			}
	}
	
	
	/**
	 * Delete an application user token instance from the openAPI
	 * 
	 * @throws RMException
	 */
	public void delete()  throws RMException {
		
		// A missing token is an error naming the key identifier. The existing comment on create()
		// describes the opposite handling of a lookup that throws.
		OAuthUserToken userToken = (OAuthUserToken) getBusinessObjectKey().resolve(true);
		if(userToken == null)
			throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(),((OAuthUserTokenKey) getBusinessObjectKey()).getKeyIdentifier()));
		// A token already marked deleted is skipped without error, so deleting it again succeeds
		// quietly.
		if(! userToken.isDeleted()){
				//Persist change
			try {
				// The delete and the commit go through the same persistence service instance. A
				// failure in either is wrapped as an RMException.
				PersistenceService.getInstance().delete(userToken);
				PersistenceService.getInstance().commit();
			} catch (PersistenceException pe) {
				throw new RMException(pe.getReason(), pe.getCause());
			}
		}

	}
	
	/**
	 * Create an application user token instance from the openAPI
	 * 
	 * @throws RMException
	 */
	public Long create() throws RMException {
			((OAuthUserTokenKey) getBusinessObjectKey()).validate();
			OAuthUserToken userToken = null;
			try {
				 // Any exception from this lookup is swallowed, and userToken stays null.
				 userToken = (OAuthUserToken) ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).resolve(true);
			} catch (Exception e) {
				// a token that cannot be resolved is treated as not existing
			}
			// Rejects a duplicate with the already-exists message and the key identifier, so
			// create never overwrites a stored token.
			if (userToken != null) {
				throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(),((OAuthUserTokenKey) getBusinessObjectKey()).getKeyIdentifier()));
			}
			BusinessObjectDefinition bod=getBusinessObjectDefinition();
			// A new persistent token is built from the superclass's definition and filled in only
			// by the private update.
			userToken = (OAuthUserToken) bod.newInstance();
			// Validation runs before any field is copied or encrypted, so an invalid request
			// leaves nothing half-written.
			validate();
			// Returns the id of the newly committed token.
			return update(userToken);
	}
	
	/**
	 * Validate the application user token from the open API call
	 * 
	 * @throws RMException
	 */
	public void validate() throws RMException{
		// Checks only the request object, never the stored token. The order is client id,
		// component id, hostname, user, access token, refresh token, then port, and the first
		// failure is thrown naming that attribute. Expiration date and scope are not checked and
		// may be null.
		if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getClientId())) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.CLIENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getComponentId())) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.COMPONENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getHostname())) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.HOSTNAME.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		// User and port are only checked for null, unlike the string fields, which go through
		// StringUtil.isEmptyString.
		if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getUser() == null) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.USER.getFullName(),OAuthUserToken.DEFINITION.getSimpleName()));
		}

		if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getAccessToken())) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args( OAuthUserToken.ACCESS_TOKEN.getFullName(),OAuthUserToken.DEFINITION.getSimpleName()));
		}
		if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getRefreshToken())) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args( OAuthUserToken.REFRESH_TOKEN.getFullName(),OAuthUserToken.DEFINITION.getSimpleName()));
		}
		if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken) getBusinessObjectKey()).getPort()== null) {
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args( OAuthUserToken.PORT.getFullName(),OAuthUserToken.DEFINITION.getSimpleName()));
		}
	}





}
