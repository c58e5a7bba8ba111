/*
 * Extends AdfGroupKey with a uuid and a remote id for a Group, and either one makes the key valid
 * without the parent's checks. getKeyIdentifier starts from the parent's attribute identifier.
 * When no internal id is set, it adds the uuid and remote id as custom attributes of the Group
 * definition. Error messages name the object with the translated Group text rather than a
 * definition name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.AdfGroupCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a Group.
 */
@XmlRootElement(name = "groupKey")
public class GroupKey extends AdfGroupKey {
    /* Private Attributes */
    private String _remoteId;
    private String _uuid;

    /* Public Constructor */
    public GroupKey(  ) {
        super(  );
    }
    
    /* Public Constructor */
    public GroupKey( String name ) {
        // The name goes through the parent's setter, and the uuid and remote id stay null.
        setName( name );
    }

    /* Attribute Access Method Section */
    /**
     * The group unique UUID.
     */
    @XmlElement
    public String getUuid(  ) {
        return _uuid;
    }
    
    public void setUuid( String uuid ) {
        this._uuid = uuid;
    }

    /**
     * The group unique remote id.
     */
    @XmlElement
    public String getRemoteId(  ) {
        return _remoteId;
    }
    
    public void setRemoteId( String remoteId ) {
        _remoteId = remoteId;
    }
    
    /* Method section */

    public AdfGroupCriteria getBusinessObjectCriteria(  ) throws RMException {
       return new AdfGroupCriteria( this );
    }

    public void validate(  ) throws RMException {
        // A non-empty uuid or remote id alone is enough, so the parent's validation is skipped.
        // Only when both are empty does super.validate decide.
        if( StringUtil.isEmptyString( _uuid ) == false ) return;
        if( StringUtil.isEmptyString( _remoteId ) == false ) return;

        super.validate(  );
    }
    
    public String getKeyIdentifier(  )
    {
        // Fetched before the branch because both paths build on the parent's attributes.
        StringBuilder baseAttributes = getKeyAttributeIdentifier(  );
        if( getInternalId(  ) != null )
        {
            // With an internal id, the uuid and remote id are left out of the identifier.
            return buildIdentifier( baseAttributes );
        }
        else
        {
            // New CustomAttribute objects named UUID and REMOTE_ID are created on each call. The
            // innermost call adds the uuid to the base attributes first, then the remote id is
            // added to the result.
            return buildIdentifier( buildAttributeIdentifier( new CustomAttribute( Group.DEFINITION, "REMOTE_ID" ), 
                                                              _remoteId, 
                                                              buildAttributeIdentifier( new CustomAttribute( Group.DEFINITION, "UUID" ),
                                                                                        _uuid,
                                                                                        baseAttributes
                                                                                       )
                                                            )
                                  );
        }
    }  
    
    protected String getSimpleBusinessObjectDefinitionName( BusinessObjectDefinition<? extends Persistent> bod )
    {
        // The bod argument is ignored, so every message for this key uses the translated Group
        // label.
        return Message.GROUP.getTranslatedText(  );
    }
}
