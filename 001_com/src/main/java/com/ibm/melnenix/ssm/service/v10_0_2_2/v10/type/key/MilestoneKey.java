/*
 * Identifies a milestone either by its numeric internal id or by its name, its parent project key
 * and any custom attribute keys. The project is itself a ProjectKey, so a milestone key carries a
 * nested key. validate demands at least one of these parts, and getKeyIdentifier prefers the
 * internal id. getBusinessObjectCriteria hands this key to a new MilestoneCriteria.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.MilestoneCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.MilestoneConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a Milestone.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Milestone.class,
                converterClass = MilestoneConverter.class)
@XmlRootElement(name = "milestoneKey")
public class MilestoneKey extends BusinessObjectKey
{
    private String _name;
    /**
     * Key of the owning project. It, the name, the internal id or a custom attribute key each
     * satisfies validate on its own.
     */
    private ProjectKey _project;
    
    public MilestoneKey(  )
    {
        super(  );
    }

    @XmlElement
    public Long getInternalId() {
        // The cast assumes a Long id, which holds for ids set through setInternalId(Long). The
        // annotation exposes the id in XML, since only annotated members are bound.
        return (Long) super.getInternalId();
    }
    
    public void setInternalId( Long internalId ) {
        super.setInternalId( internalId );
    }    
 
    @XmlElement
    public String getName(  )
    {
        return _name;
    }
    
    public void setName( String name )
    {
        this._name = name;
    }
    
    @XmlElement
    public ProjectKey getProject(  )
    {
        return _project;
    }
    
    public void setProject( ProjectKey project )
    {
        this._project = project;
    }
    
    public MilestoneCriteria getBusinessObjectCriteria(  ) throws RMException
    {
        return new MilestoneCriteria( this );
    }

    public void validate(  ) throws RMException
    {
        // Any one part is enough, for example a name with no project. The project is only checked
        // for null and is not validated itself.
        if( this.getInternalId() == null && 
            StringUtil.isEmptyString( _name ) &&
            _project == null && 
            hasCustomAttributeKey(  ) == false )
        {
            throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE
                                  .args( new Object[] { Milestone.DEFINITION.getSimpleName(  ) }  ) );
        }
    }

    public String getKeyIdentifier(  )
    {
        if( getInternalId(  ) != null )
        {
            // With an internal id, the name, project and custom attributes are ignored.
            return buildIdentifier( buildAttributeIdentifier( Milestone.ID, getInternalId(), new StringBuilder(  ) ) );
        }
        else
        {
            // The innermost call runs first on the custom attribute builder, and the name is added
            // last. The ProjectKey object itself, not its getKeyIdentifier string, is passed with
            // PROJECT.
            return buildIdentifier( buildAttributeIdentifier( Milestone.NAME,
                                                              _name,
                                                              buildAttributeIdentifier( Milestone.PROJECT,
                                                                                        _project,
                                                                                        getCustomAttributeKeyIdentifier(  )
                                                                                      )
                                                            )
                                  );
        }
    }
}
