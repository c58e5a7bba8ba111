/*
 * Identifies a program by internal ID, or by name together with any custom attribute key inherited
 * from BusinessObjectKey. XML binding exposes only the internal ID and the name, validate() checks
 * that one of them is present, and getKeyIdentifier() builds the identifier string from the same
 * values; getBusinessObjectCriteria() passes the key to ProgramCriteria.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ProgramCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ProgramConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Declares no constructor, so only the implicit no-argument one exists and values are filled in
 * through the setters or XML binding.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.pm.Program.class, converterClass = ProgramConverter.class)
@XmlRootElement(name = "programKey")
public class ProgramKey extends BusinessObjectKey

{
    /**
     * Returns the internal ID of this program key.
     */
    @Override
    @XmlElement
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }

    /**
     * Sets the internal ID of this program key.
     */
    public void setInternalId(final Long internalId)
    {
        super.setInternalId(internalId);
    }

    /**
     * Returns the program name of this program key.
     */
    @XmlElement
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the program name of this program key.
     */
    public void setName(final String name) {
        _name = name;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey
     * #getBusinessObjectCriteria()
     */
    public ProgramCriteria getBusinessObjectCriteria() throws RMException
    {
        return new ProgramCriteria(this);
    }

    public void validate()throws RMException
    {
        // Requires an internal ID or a non-empty name; custom attribute keys are not consulted
        // here, so a key holding only a custom attribute fails even though getKeyIdentifier()
        // would include it.
        if(getInternalId()==null && StringUtil.isEmptyString(_name))
        {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Program.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier() {
        if (getInternalId() != null) {
            return buildIdentifier(buildAttributeIdentifier(Program.ID,getInternalId(),new StringBuilder()));
        }
        // Without an internal ID, the name part is added to the builder returned by
        // getCustomAttributeKeyIdentifier(), which is evaluated first.
        return buildIdentifier(
                buildAttributeIdentifier(Program.NAME, _name,
                getCustomAttributeKeyIdentifier()));
    }

    /**
     * The program name of this program key.
     */
    private String _name;
}
