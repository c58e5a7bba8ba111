/*
 * Creates, updates and deletes stored OAuth user tokens from a service-side token object that also
 * serves as the business object key. Both create() and update(boolean) end with validate()
 * followed by the private update(OAuthUserToken), which copies every field of the service object
 * onto the persistent token, encrypts the access and refresh tokens with TEA and commits. When
 * ignoreNullFields is set, update first fills the null fields of the service object in place from
 * the stored token, decrypting the stored tokens, so a partial request keeps the stored values.
 * Delete removes the resolved token through PersistenceService and commits.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.oauth;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

public class OAuthUserTokenProcessor extends WebServiceProcessor {

		/**
		 * Only update(boolean) sets this field, to the token resolved for the key; create and
		 * delete work on local variables.
		 */
		private OAuthUserToken _userToken;
		
		/**
		 * The same object is later cast both to the v10 type OAuthUserToken and to
		 * OAuthUserTokenKey, so it must be an instance of both.
		 */
		public OAuthUserTokenProcessor(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken userToken) throws RMException {
			super(com.jalvolio.model.mdm.OAuthUserToken.DEFINITION, userToken);
		}
		
		protected class OAuthUserTokenServiceForm extends WebServiceFormProcessor<OAuthUserToken> {
			
			protected OAuthUserTokenServiceForm() {
				super(com.jalvolio.model.mdm.OAuthUserToken.DEFINITION);
			}
		}
		
		@Override
		protected WebServiceFormProcessor getWebServiceFormProcessor() {
			// The form processor is created on first use and cached in the inherited
			// _wsFromProcessor field.
			if (_wsFromProcessor == null) {
				_wsFromProcessor = new OAuthUserTokenServiceForm();
			}
			return _wsFromProcessor;
		}

		/**
		 * Overwrites every listed field, including null expiration date or scope, so callers run
		 * validate() first to ensure the required fields are set; the user is resolved from its
		 * key with resolve(false).
		 */
		private Long update(OAuthUserToken userToken) throws RMException {

			//set all properties on the user token
			userToken.setUser((ApplicationUser)((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getUser().resolve(false));
			userToken.setClientId(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getClientId());
			userToken.setComponentId(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getComponentId());
			String accessToken = ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getAccessToken();
			// Both tokens are trimmed before encryption, so surrounding whitespace is never
			// stored, and the stored value is ciphertext, which is why the merge in
			// update(boolean) decrypts before copying back.
			userToken.setAccessToken(TEA.getInstance().encrypt(accessToken.trim()));
			String refreshToken = ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getRefreshToken();
			userToken.setRefreshToken(TEA.getInstance().encrypt(refreshToken.trim()));
			userToken.setHostname(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getHostname());
			userToken.setPort(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getPort());
			userToken.setExpirationDate(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getExpirationDate());
			userToken.setScope(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getScope());

			//commit the changes
			try {
				// The token commits on its own, and a PersistenceException is rewrapped as
				// RMException with the same reason and cause.
				userToken.commit();
			} catch (PersistenceException e) {
				throw new RMException(e.getReason(), e.getCause());
			}
			//return the id of the saved user token
			return userToken.getId();
		}
		
		/**
		 * Updates a user token based on the identifier given.  Does nothing if the token
		 * is not found.
		 */
		public void update(final boolean ignoreNullFields) throws RMException {
			//validate the user token key before any changes are made
			((OAuthUserTokenKey)this.getBusinessObjectKey()).validate();
			// The key is validated before the lookup; when resolve(false) returns null, the method
			// ends without changing anything and without an error.
			_userToken = (OAuthUserToken)((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).resolve(false);
			if (_userToken != null) {
				//if merging/ignoreSubattributes, then go set values from object we found
				if (ignoreNullFields){
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getUser() == null) {
						//fill in the user key from the stored token
						ApplicationUserKey key = ServiceUtility.getInstance().createApplicationUserPojo(_userToken.getUser(), true);
						key.setInternalId(_userToken.getUser().getId());
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setUser(key);
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getClientId() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setClientId(_userToken.getClientId());
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getComponentId() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setComponentId(_userToken.getComponentId());
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getAccessToken() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setAccessToken(TEA.getInstance().decrypt(_userToken.getAccessToken()));
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getRefreshToken() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setRefreshToken(TEA.getInstance().decrypt(_userToken.getRefreshToken()));
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getHostname() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setHostname(_userToken.getHostname());
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getPort() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setPort(_userToken.getPort());
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getExpirationDate() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setExpirationDate(_userToken.getExpirationDate());
					}
					if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getScope() == null) {
						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).setScope(_userToken.getScope());
					}
				}
				// Validation runs after the merge, so with ignoreNullFields a request without a
				// hostname passes when the stored token has one, while without the flag the same
				// request fails with VALIDATION_ATTRIBUTE_UNDEFINED for the hostname.
				validate();
				//do the updating
				update(_userToken);
			}
		}
		
		/**
		 * Unlike update, a key that resolves to nothing is an error here, while an already deleted
		 * token returns quietly.
		 */
		public void delete() throws RMException {
			
			//Object to be deleted
			OAuthUserToken userToken = (OAuthUserToken)this.getBusinessObjectKey().resolve(true);
			
			//Can't delete the non existent object
			if (userToken == null) {
				throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(), ((OAuthUserTokenKey)this.getBusinessObjectKey()).getKeyIdentifier()));
			}
			
			if (userToken.isDeleted()) { return; } //already deleted, nothing to do
			
			//Do the actual removal of the object
			try {
				// Delete and commit share one try block, so a failure in either is rethrown as
				// RMException.
				PersistenceService.getInstance().delete(userToken);
				PersistenceService.getInstance().commit();
			} catch (PersistenceException pe) {
				throw new RMException(pe.getReason(), pe.getCause());
			}			
		}

		public Long create() throws RMException {
			//validate the user token key before attempting to create
			((OAuthUserTokenKey)this.getBusinessObjectKey()).validate();
			
			//make sure the user token does not exist yet
			OAuthUserToken userToken = null;
			try {
				userToken = (OAuthUserToken)((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).resolve(true);
			} catch (Exception e) {} //eat the exception
			// A non-null result means a token already exists for the key, and creation stops with
			// CREATE_ALREADY_EXISTS_ERROR naming that key.
			if (userToken != null){
				throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(), ((OAuthUserTokenKey)this.getBusinessObjectKey()).getKeyIdentifier()));
			}
			//create a new token from the business object definition
			BusinessObjectDefinition bod = this.getBusinessObjectDefinition();
			// The new instance stays uncommitted until the private update; since validate() throws
			// first on bad input, nothing is stored for an invalid request.
			userToken = (OAuthUserToken)bod.newInstance();
			
			//validate the new token
			validate();
			
			//update the token with the passed in data
			return update(userToken);
		}
		
		/**
		 * Checks the service object, not a persistent token, in a fixed order: client id,
		 * component id, hostname, user, access token, refresh token, port. String fields must be
		 * non-empty by StringUtil.isEmptyString, while user and port only need to be non-null.
		 * Expiration date and scope are not required. Only the first missing field is reported, so
		 * a request lacking both client id and port fails only on the client id.
		 */
		public void validate() throws RMException {
			
			//validate that the client id was given
			if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getClientId())) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.CLIENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the component id was given
			if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getComponentId())) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.COMPONENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the hostname was given
			if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getHostname())) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.HOSTNAME.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the user was given
			if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getUser() == null) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.USER.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the access token was given
			if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getAccessToken())) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.ACCESS_TOKEN.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the refresh token was given
			if (StringUtil.isEmptyString(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getRefreshToken())) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.REFRESH_TOKEN.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
			
			//validate that the port was given
			if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.OAuthUserToken)this.getBusinessObjectKey()).getPort() == null) {
				throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.PORT.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
			}
		}
}
