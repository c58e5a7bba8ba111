/*
 * Identifies an OAuth user token either by its numeric internal id or by the combination of a user
 * key, client id, component id and hostname. The user is an ApplicationUserKey, so both validation
 * and the identifier reach into that nested key. Callers set the fields or use one of the
 * constructors, call validate, then use getKeyIdentifier or getBusinessObjectCriteria, which wraps
 * this key in an OAuthUserTokenCriteria. Without an internal id, all four parts must be present
 * before validate passes.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.OAuthUserTokenCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.OAuthUserTokenConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify an OAuth User Token.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType( definitionClass = OAuthUserToken.class,
                 converterClass = OAuthUserTokenConverter.class )
@XmlRootElement(name = "oauthUserTokenKey")
public class OAuthUserTokenKey extends BusinessObjectKey
{
    /* Attributes Section */
    private ApplicationUserKey _user;
    /**
     * Required, together with the component id, hostname and user, whenever no internal id is set.
     */
    private String _clientId;
    private String _componentId;
    /**
     * No constructor sets this field. It is filled only through setHostname or XML binding.
     */
    private String _hostname;

    /* Public Constructor */
    public OAuthUserTokenKey(  )
    {
        super(  );
    }

    public OAuthUserTokenKey( Long internalId )
    {
        // Sets only the id, which on its own satisfies the first check in validate.
        setInternalId( internalId );
    }

    public OAuthUserTokenKey( Long internalId, ApplicationUserKey user, String clientId, String componentId )
    {
        // The hostname stays unset here, so a key built with a null id passes validate only after
        // setHostname is called.
        setInternalId( internalId );
        _user = user;
        _clientId = clientId;
        _componentId = componentId;
    }

    @XmlElement
    public Long getInternalId() {
        // The cast assumes the stored id is a Long, which holds for ids set through
        // setInternalId(Long) or the constructors.
        return (Long) super.getInternalId();
    }
    
    public void setInternalId( Long internalId ) {
        super.setInternalId( internalId );
    }

    @XmlElement
    public ApplicationUserKey getUser(  )
    {
        return _user;
    }
    
    public void setUser( ApplicationUserKey user )
    {
        _user = user;
    }
    
    @XmlElement
    public String getClientId(  )
    {
        return _clientId;
    }
    
    public void setClientId( String clientId )
    {
        _clientId = clientId;
    }

    @XmlElement
    public String getComponentId( )
    {
        return _componentId;
    }

    public void setComponentId( String componentId )
    {
        _componentId = componentId;
    }

    @XmlElement
    public String getHostname( )
    {
        return _hostname;
    }

    public void setHostname( String hostname )
    {
        _hostname = hostname;
    }

    public OAuthUserTokenCriteria getBusinessObjectCriteria( ) throws RMException
    {
        return new OAuthUserTokenCriteria( this );
    }

    public void validate( ) throws RMException
    {
        // Without an id, all four parts are needed, and one missing part fails the check: with
        // user, client and component set but an empty hostname, this throws. An internal id alone
        // skips the check.
        if ( getInternalId( ) == null &&
                ( _user == null || 
                  StringUtil.isEmptyString( _clientId ) ||
                  StringUtil.isEmptyString( _componentId ) ||
                  StringUtil.isEmptyString( _hostname )
                ) )
        {
            throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE
                    .args( new Object[] { OAuthUserToken.DEFINITION.getSimpleName(  ) }  ) );
        }

        // Runs even when the internal id is set, so a user key supplied alongside an id must
        // itself be valid. Any exception it throws propagates unchanged.
        if ( _user != null )
        {
            _user.validate();
        }
    }

    /**
     * The hostname is part of the identifier, so keys that differ only by hostname yield distinct
     * identifiers.
     */
    public String getKeyIdentifier( )
    {
        if ( getInternalId( ) != null )
        {
            // With an internal id, the user, client id, component id and hostname are all left
            // out.
            return buildIdentifier( buildAttributeIdentifier( OAuthUserToken.ID, getInternalId(), new StringBuilder(  ) ) );
        }
        else
        {
            // Built innermost first: the hostname goes into a fresh builder, then the component
            // id, the client id and finally the user. A missing user is written as the string
            // "null", while the other fields are passed as they are, possibly null.
            return buildIdentifier( buildAttributeIdentifier( OAuthUserToken.USER,
                                                              ( _user == null )? "null" : _user.getKeyIdentifier(  ),
                                                              buildAttributeIdentifier( OAuthUserToken.CLIENT_ID,
                                                                                        _clientId,
                                                                                        buildAttributeIdentifier( OAuthUserToken.COMPONENT_ID,
                                                                                                                  _componentId,
                                                                                                                  buildAttributeIdentifier( OAuthUserToken.HOSTNAME,
                                                                                                                                            _hostname,
                                                                                                                                            new StringBuilder(  ) ) )
                                                                                      )
                                                            )
                                  );
        }
    }
}
