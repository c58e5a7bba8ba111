package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ProgramCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ProgramConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO class providing the ability to retrieve a <code>Program</code> based on its name and / or internal id.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Program.class, converterClass = ProgramConverter.class)
@XmlRootElement(name = "programKey")
public class ProgramKey extends BusinessObjectKey {
    
    private String _name;

    /**
     * Overridden only to add the XmlElement binding; the value is still stored by the base class.
     */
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
    public ProgramCriteria getBusinessObjectCriteria() throws RMException {
        return new ProgramCriteria(this);
    }
    
    /**
     * Validate ensures the consumer of the <code>ProgramKey</code> supplied
     * enough information to uniquely identify a BOS object. If the reference has an assigned internal identifier, that is sufficient as this implies
     * that the consumer had acquired a reference to the Program via a prior invocation to the service. If the identifier is not available, the 
     * user must supply a name.
     * 
     * @throws RMException
     * If the instance does not have sufficient information to derive an object via the BOS service.
     */
    @Override
    public void validate() throws RMException {
        // Either an internal id or a non-empty name is required; unlike the other keys, a custom
        // attribute key alone does not pass.
        if ((getInternalId() == null) && StringUtil.isEmptyString(_name)) {
            // The message gets only the type name as its argument, not the missing attribute name.
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[]{Program.DEFINITION.getSimpleName()}));
        }
    }

    public String getKeyIdentifier() {
        // The id takes priority over the name, so the same program can produce two different
        // identifiers depending on which fields the caller set.
        if (getInternalId() != null) {
            return buildIdentifier(buildAttributeIdentifier(Program.ID, getInternalId(), new StringBuilder()));
        } else {
            // Custom attributes still go into the identifier here even though validate does not
            // accept them on their own.
            return buildIdentifier(buildAttributeIdentifier(Program.NAME, _name, getCustomAttributeKeyIdentifier()));
        }
    }
}
