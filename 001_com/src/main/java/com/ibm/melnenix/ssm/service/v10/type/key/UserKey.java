/*
 * Identifies an application user by internal id, username or uuid, with a remote id carried along.
 * validate rejects a key only when all three are empty. resolve calls validate first, then
 * resolves straight through the parent when an internal id is present, or otherwise through
 * criteria built from this key. getKeyIdentifier follows the same order: the internal id alone, or
 * else the uuid, remote id and username together.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.type.key.IUserKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="userKey")
public class UserKey extends ApplicationUserKey implements IUserKeys
{
	/**
	 * May be null or empty when an internal id or uuid identifies the user instead.
	 */
	private String _username;
	
	/**
	 * No-arg constructor for XML binding.
	 */
	public UserKey()
	{
		super();
	}

	/**
	 * The remote id goes through the parent's setter. Neither argument is checked here, so bad
	 * input only surfaces in validate or resolve.
	 */
	public UserKey(String username, String remoteId)
	{
		_username = username;
		setRemoteId(remoteId);
	}
	
	@Override
	@XmlElement
	public String getUsername() {
		return _username;
	}

	@Override
	public void setUsername(String username) {
		_username = username;
	}
	

	@Override
	public void validate() throws RMException 
	{
		// The remote id is not tested, so a key holding only a remote id still fails.
		if( StringUtil.isEmptyString( getInternalId() ) &&
		    StringUtil.isEmptyString( _username         ) &&
		    StringUtil.isEmptyString( getUuid()         ) )
		{
			throw new RMException( MessageWS.VALIDATION_NULL_USER );
		}
	}
	
	@Override
	public <T extends Persistent> T resolve() throws RMException 
	{
		validate();
		// An empty internal id counts as absent, as in validate and getKeyIdentifier.
		if ( !StringUtil.isEmptyString( getInternalId() ) )
		{
			return super.resolve(); // if the internal id is present interact without criteria
		}
		
		return super.resolve( new ApplicationUserCriteria( this ) );
	}

	@Override
	public String getKeyIdentifier()
	{
		// With an internal id present, the username, uuid and remote id add nothing to the
		// identifier.
		if( !StringUtil.isEmptyString( getInternalId() ) )         // ID
		{
			return buildIdentifier( buildAttributeIdentifier( ApplicationUser.ID,
			                                                  getInternalId(),
			                                                  new StringBuilder() ) );
		}
		
		// Nested calls append in order uuid, remote id, username, since the innermost call fills
		// the builder first.
		return buildIdentifier( buildAttributeIdentifier( ApplicationUser.USERNAME,
                                                          _username,
		                                                  buildAttributeIdentifier( Contact.REMOTE_ID,
				                                                                    getRemoteId(),
				                                                                    buildAttributeIdentifier( ApplicationUser.UU_ID,
				                                                                    		                  getUuid(),
				                                                                    		                  new StringBuilder() ) ) ) );
	}
}
