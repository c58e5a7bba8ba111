package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ProjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ProjectConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO class providing the ability to retrieve a <code>Project</code> based on its name and / or internal id.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Project.class, converterClass = ProjectConverter.class)
@XmlRootElement(name = "projectKey")
public class ProjectKey extends BusinessObjectKey {
    
    private String _name;
    
    /**
     * Default constructor
     */
    public ProjectKey() {
        super();
    }
    
    /**
     * Constructor with the project type that provides the identification information, in this case only a name.
     * @param name The name of the project.
     */
    public ProjectKey(final String name) {
        // Only the name is set; the internal id stays null until it is set separately.
        _name = name;
    }

    @Override
    @XmlElement
    public Long getInternalId() {
        return (Long) super.getInternalId();
    }
    
    public void setInternalId(final Long internalId) {
        super.setInternalId(internalId);
    }
    
    @XmlElement
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public ProjectCriteria getBusinessObjectCriteria() throws RMException {
        return new ProjectCriteria(this);
    }
    
    /**
     * Validate ensures the consumer of the <code>ProjectKey</code> supplied
     * enough information to uniquely identify a BOS object. If the reference has an assigned internal identifier, that is sufficient as this implies
     * that the consumer had acquired a reference to the Project via a prior invocation to the service. If the identifier is not available, the 
     * user must supply a name or a custom identifier.
     * 
     * @throws RMException
     * If the instance does not have sufficient information to derive an object via the BOS service.
     */
    @Override
    public void validate() throws RMException {
        // Any one of internal id, non-empty name or custom attribute key passes; null and empty
        // names are treated the same.
        if ((getInternalId() == null) && StringUtil.isEmptyString(_name) && !hasCustomAttributeKey()) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[]{Project.DEFINITION.getSimpleName()}));
        }
    }

    public String getKeyIdentifier() {
        // Use the internal identifier if it is available.  Otherwise, use the name of the project.
        if (getInternalId() != null) {
            // With an internal id the name and custom attributes are ignored, so the identifier
            // holds only the id.
            return buildIdentifier(buildAttributeIdentifier(Project.ID, getInternalId(), new StringBuilder()));
        } else {
            // The name is added to the custom attribute identifier, so both show up when no id is
            // present.
            return buildIdentifier(buildAttributeIdentifier(Project.NAME, _name, getCustomAttributeKeyIdentifier()));
        }
    }
}
