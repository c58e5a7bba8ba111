package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.AdfGroupConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * This abstract <code>AdfGroupKey</code> class is used as a base class to identify a group.  A group can either be identified by its name
 * or by its internal identifier.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = AdfGroup.class, converterClass = AdfGroupConverter.class)
public abstract class AdfGroupKey extends BusinessObjectKey
{
    private String _name;

    @XmlElement
    public String getName()
    {
        return _name;
    }

    public void setName(String _name)
    {
        this._name = _name;
    }

    @Override
    @XmlElement
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }

    public void setInternalId(Long value)
    {
        super.setInternalId(value);
    }

    @Override
    public void validate() throws RMException
    {
        // An empty name counts the same as a missing one, so either the id or a non-empty name is
        // required.
        if (getInternalId() == null && StringUtil.isEmptyString(_name))
        {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(new Object[] { Group.NAME.getName(), Group.DEFINITION.getSimpleName() }));
        }
    }

    /**
     * Builds the identifier from the internal id if set, otherwise from the name.
     */
    protected StringBuilder getKeyAttributeIdentifier()
    {
        // The id wins when both are set, so a name given together with an id does not show in the
        // identifier.
        if (getInternalId() != null)
        {
            return buildAttributeIdentifier(Group.ID, getInternalId(), new StringBuilder());
        }
        return buildAttributeIdentifier(Group.NAME, _name, new StringBuilder());
    }
}
