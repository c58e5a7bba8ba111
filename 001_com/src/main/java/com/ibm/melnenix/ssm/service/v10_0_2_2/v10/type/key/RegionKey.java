package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.RegionCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.RegionConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.mdm.Region.class, converterClass = RegionConverter.class)
@XmlRootElement(name = "regionKey")
public class RegionKey extends BusinessObjectKey

{
    /**
     * Returns the region code of this region key.
     */
    @XmlElement
    public String getCode()
    {
        return _code;
    }
    
    /**
     * Sets the region code of this region key.
     */
    public void setCode(final String code)
    {
        _code = code;
    }
    
    /**
     * Returns the region name of this region key.
     */
    @XmlElement
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the region name of this region key.
     */
    public void setName(final String name)
    {
        _name = name;
    }
    
    /**
     * Returns the region vsm ID of this region key.
     */
    @XmlElement
    public String getVsmId()
    {
        return _vsmId;
    }
    
    /**
     * Sets the region vsm ID of this region key.
     */
    public void setVsmId(final String vsmId)
    {
        _vsmId = vsmId;
    }
    
    /**
     * Returns the internal ID of this region key.
     */
    @Override
    @XmlElement
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }

    /**
     * Sets the internal ID of this region key.
     */
    public void setInternalId(final Long internalId)
    {
        super.setInternalId(internalId);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey
     * #getBusinessObjectCriteria()
     */
    public RegionCriteria getBusinessObjectCriteria() throws RMException
    {
        return new RegionCriteria(this);
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey
     * #validate()
     */
    public void validate()throws RMException
    {
        // Each branch returns early, so the key is valid once any of internal id, name, code or
        // vsm id is set; empty strings count as absent.
        if(getInternalId()!=null)
        {
            return;
        }
        else if(!StringUtil.isEmptyString(_name))
        {
            return;
        }
        else if(!StringUtil.isEmptyString(_code))
        {
            return;
        }
        else if(!StringUtil.isEmptyString(_vsmId))
        {
            return;
        }
        // Reached only when all four attributes are missing or empty.
        throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Region.DEFINITION.getSimpleName()));
    }

    public String getKeyIdentifier()
    {
        // An internal id takes precedence over name, vsm id and code.
        if (getInternalId() != null) 
        {
            return buildIdentifier(buildAttributeIdentifier(Region.ID, getInternalId(), new StringBuilder()));
        }
        // Custom attribute keys are never part of this identifier; the builders nest so code is
        // added first, then vsm id, then name.
        return buildIdentifier(
                buildAttributeIdentifier(Region.NAME, _name,
                buildAttributeIdentifier(Region.VSM_ID, _vsmId,
                buildAttributeIdentifier(Region.CODE, _code,
                new StringBuilder()))));
    }

    /**
     * The region code of this region key.
     */
    private String _code;
    
    /**
     * The region name of this region key.
     */
    private String _name;

    /**
     * The region vsm ID of this region key.
     */
    private String _vsmId;
}
