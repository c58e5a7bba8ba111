/*
 * Identifies a project by internal ID, or by name plus any custom attribute key. The name may be
 * given to the constructor or a setter, validate() accepts any one of the three,
 * getKeyIdentifier() prefers the internal ID, and getBusinessObjectCriteria() passes the key to
 * ProjectCriteria for lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ProjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ProjectConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.pm.Project.class, converterClass = ProjectConverter.class)
@XmlRootElement(name = "projectKey")
public class ProjectKey extends BusinessObjectKey
{
    public ProjectKey() {}

    /**
     * Leaves the internal ID null, so a key built this way is identified by name unless
     * setInternalId() is called later.
     */
    public ProjectKey(final String name) 
    {
        _name = name; 
    }
    /**
     * Returns the internal ID of this project key.
     */
    @XmlElement
    @Override
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }

    /**
     * Sets the internal ID of this project key.
     */
    public void setInternalId(final Long internalId)
    {
        super.setInternalId(internalId);
    }
    
    /**
     * Returns the project name of this project key.
     */
    @XmlElement
    public String getName() 
    {
        return _name;
    }

    /**
     * Sets the project name of this project key.
     */
    public void setName(final String name) 
    {
        _name = name; 
    }

    public ProjectCriteria getBusinessObjectCriteria() throws RMException
    {
        return new ProjectCriteria(this);
    }
    
    public void validate()throws RMException
    {
        // Fails only when the internal ID is null, the name is empty and no custom attribute key
        // exists; hasCustomAttributeKey() runs only when the first two checks fall through.
        if(getInternalId()==null && StringUtil.isEmptyString(_name) && !hasCustomAttributeKey())
        {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Project.DEFINITION.getSimpleName()));
        }
        
    }
    
    public String getKeyIdentifier()
    {
        if (getInternalId() != null)
        {
            // With an internal ID set, name and custom attributes are ignored in the identifier.
            return buildIdentifier(buildAttributeIdentifier(Project.ID,getInternalId(),new StringBuilder()));
        }
        
        return buildIdentifier(
                buildAttributeIdentifier(Project.NAME, _name,
                getCustomAttributeKeyIdentifier()));
       
    }

    /**
     * The name of this project.
     */
    private String _name; 
}
