/*
 * Validates an incoming web-service token object and creates, updates or deletes the matching
 * persisted OAuthUserToken model. The incoming object is read back through getBusinessObjectKey
 * and cast either to the v10 token type or to its key type. Create and update both run validate
 * first and then the private update, which copies every field onto the model, encrypts the access
 * and refresh tokens with TEA, and commits. On update with ignoreNullFields, any missing field is
 * first filled from the stored token. Validation therefore runs only after that fill-in.
 */
package com.ibm.melnenix.ssm.service.oauth;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.TEA;

public class OAuthUserTokenProcessor extends WebServiceProcessor
{
	/**
	 * Holds the stored token resolved by update(boolean); it stays null when no stored token
	 * matches the key.
	 */
	private OAuthUserToken _userToken;
	
	/**
	 * Constructor with the pojo to process the OAuthUserToken object
	 * 
	 * @param userToken the pojo to create an OAuthUserToken model object
	 * @throws RMException
	 */
	public OAuthUserTokenProcessor(com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken userToken) throws RMException
	{
		// The incoming object goes to the superclass, and the methods below read it back from
		// there.
		super(OAuthUserToken.DEFINITION, userToken);
	}
	
	/**
	 * A form processor bound to the OAuthUserToken definition; it adds no behaviour of its own.
	 */
	protected class OAuthUserTokenServiceForm extends WebServiceFormProcessor<OAuthUserToken>
	{
		protected OAuthUserTokenServiceForm()
		{
			super(OAuthUserToken.DEFINITION);
		}
	}
	
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor()
	{
		// Built lazily on the first call, then cached and reused.
		if (_wsFromProcessor == null)
			_wsFromProcessor = new OAuthUserTokenServiceForm();

		return _wsFromProcessor;
	}
	
	/**
	 * Updates the persistent object with the object passed in
	 * 
	 * @param userToken the model object to update
	 * @return the id of the updated object
	 * @throws RMException
	 */
	private Long update(OAuthUserToken userToken) 
		throws RMException 
	{
		// Copies every field from the incoming object onto the given model, whether that model is
		// newly created or already stored.
		com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken pojo = (com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey();
		
		// Resolves the user key to the persisted user; validate has already rejected a null user.
		userToken.setUser((ApplicationUser)pojo.getUser().resolve());
		userToken.setClientId(pojo.getClientId());
		userToken.setComponentId(pojo.getComponentId());
		
		String clearText = pojo.getAccessToken();
		// Validate has already rejected empty tokens, so the trimmed clear text is what gets
		// encrypted and stored.
		userToken.setAccessToken(TEA.getInstance().encrypt(clearText.trim()));
		
		clearText = pojo.getRefreshToken();
		userToken.setRefreshToken(TEA.getInstance().encrypt(clearText.trim()));
		
		userToken.setHostname(pojo.getHostname());
		userToken.setPort(pojo.getPort());
		userToken.setExpirationDate(pojo.getExpirationDate());
		userToken.setScope(pojo.getScope());
		
		try
		{
			// Persists the model; a PersistenceException is rethrown as an RMException that keeps
			// its reason and cause.
			userToken.commit();
		}
		catch (PersistenceException e)
		{
			throw new RMException(e.getReason(), e.getCause());
		}
		
		// The id is read after the commit, so the caller also receives the id of a newly created
		// token.
		return userToken.getId();
	}
	
	/**
	 * Updates the persistent OAuthUserToken object from the POJO
	 * 
	 * @param ignoreNullFields if set, null fields of the POJO are filled from the stored token
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields) 
		throws RMException
	{
		((OAuthUserTokenKey)getBusinessObjectKey()).validate();
				
		// When no stored token matches the key, the method returns without any error, unlike
		// delete.
		_userToken = (OAuthUserToken)((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).resolve();
		
		if (_userToken != null)
		{	
			// Supports partial updates: each null field is filled from the stored token. For
			// example, a request carrying only a new access token keeps the stored clientId,
			// hostname, port and scope.
			if (ignoreNullFields)
			{
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getUser() == null)
				{   
					// Rebuilds the user reference as a key object from the stored user and sets
					// its internal id.
					ApplicationUserKey key = ServiceUtility.getInstance().createApplicationUserPojo(_userToken.getUser(), true);
		            key.setInternalId(_userToken.getUser().getId());               
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setUser(key);
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getClientId() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setClientId(_userToken.getClientId());
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getComponentId() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setComponentId(_userToken.getComponentId());
				}
				// Stored tokens are held encrypted, so they are decrypted back to clear text here;
				// the private update then encrypts them again.
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getAccessToken() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setAccessToken(TEA.getInstance().decrypt(_userToken.getAccessToken()));
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getRefreshToken() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setRefreshToken(TEA.getInstance().decrypt(_userToken.getRefreshToken()));
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getHostname() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setHostname(_userToken.getHostname());
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getPort() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setPort(_userToken.getPort());
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getExpirationDate() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setExpirationDate(_userToken.getExpirationDate());
				}
				if (((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).getScope() == null)
				{   
					((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).setScope(_userToken.getScope());
				}
			}
			
			// Runs after the fill-in, so required fields that were omitted from the request but
			// exist on the stored token still pass.
			validate();
			
			update(_userToken);
		}
	}
	
	/**
	 * Deletes the OAuthUserToken
	 * 
	 * @throws RMException
	 */
	public void delete() 
		throws RMException 
	{
		// A missing token is an error here, reported with the key identifier.
		OAuthUserToken userToken = (OAuthUserToken)getBusinessObjectKey().resolve();
		if (userToken == null)
		{
			throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(), ((OAuthUserTokenKey)getBusinessObjectKey()).getKeyIdentifier()));
		}
		
		// An already-deleted token is skipped, so repeating a delete does nothing.
		if (!userToken.isDeleted())
		{
			try
			{
				PersistenceService.getInstance().delete(userToken);				
				// The delete takes effect only once it is committed.
				PersistenceService.getInstance().commit();
			}
			catch (PersistenceException pe)
			{
				throw new RMException(pe.getReason(), pe.getCause());
			}
		}
	}
	
	/**
	 * Creates a OAuthUserToken model from the pojo
	 * 
	 * @return the object id
	 * @throws RMException
	 */
	public Long create() 
		throws RMException 
	{
		((OAuthUserTokenKey)getBusinessObjectKey()).validate();
		
		OAuthUserToken userToken = null;
		try
		{
			// Any exception during lookup is swallowed and treated as "not found", so create goes
			// ahead.
			userToken = (OAuthUserToken)((com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey()).resolve();
		}
		catch (Exception e)
		{
			// ignore
		}
		if (userToken != null)
		{
			// Creating a token whose key already resolves fails with an already-exists error.
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(OAuthUserToken.DEFINITION.getSimpleName(), ((OAuthUserTokenKey)getBusinessObjectKey()).getKeyIdentifier()));
		}
		
		BusinessObjectDefinition bod = getBusinessObjectDefinition(); 
		// A blank model comes from the definition; it is validated and then filled and committed
		// by the private update.
		userToken = (OAuthUserToken)bod.newInstance();
		
		validate();

		return update(userToken); 
	}
	
	/**
	 * Checks the required fields in a fixed order and throws on the first one that is missing:
	 * clientId, componentId, hostname, user, accessToken, refreshToken, then port. Expiration date
	 * and scope are not checked.
	 */
	public void validate()
		throws RMException	
	{
		com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken pojo = (com.ibm.melnenix.ssm.service.v10.type.OAuthUserToken)getBusinessObjectKey();
		
		// String fields are tested with isEmptyString, while user and port are tested only for
		// null.
		if (StringUtil.isEmptyString(pojo.getClientId()))
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.CLIENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (StringUtil.isEmptyString(pojo.getComponentId()))
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.COMPONENT_ID.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (StringUtil.isEmptyString(pojo.getHostname()))
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.HOSTNAME.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (pojo.getUser() == null)
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.USER.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (StringUtil.isEmptyString(pojo.getAccessToken()))
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.ACCESS_TOKEN.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (StringUtil.isEmptyString(pojo.getRefreshToken()))
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.REFRESH_TOKEN.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
		
		if (pojo.getPort() == null)
		{
			throw new RMException(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(OAuthUserToken.PORT.getFullName(), OAuthUserToken.DEFINITION.getSimpleName()));
		}
	}
}
