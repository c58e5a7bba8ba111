package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.RegionCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.RegionConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unlike most of the other BusinessObjectKeys, the RegionKey allows retrieval of a Region based on name, code or unique id.  Thus this class both allows the specification of search criteria
 * for Regions as well as provides a suitable container to return the persistent object from the web service back to the caller.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Region.class, converterClass=RegionConverter.class)
@XmlRootElement(name = "regionKey")
public class RegionKey extends BusinessObjectKey {
    
    /**
     * The internal region name identifier (or short name).
     */
    private String _name;
    /**
     * Code and VSM id are each on their own enough to look up a region without a name or id.
     */
    private String _code;
    private String _vsmId;
    
    /**
     * Default contructor.
     */
    public RegionKey () {
        super();
    }

    @XmlElement
    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    @XmlElement
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @XmlElement    
    public String getVsmId() {
        return _vsmId;
    }

    public void setVsmId(String vsmId) {
        _vsmId = vsmId;
    }
    
    @Override
    @XmlElement
    public Long getInternalId() {
        return (Long) super.getInternalId();
    }
    
    public void setInternalId(final Long internalId) {
        super.setInternalId(internalId);
    }
    
    @Override
    public RegionCriteria getBusinessObjectCriteria() throws RMException {
        return new RegionCriteria(this);
    }
    
    /**
     * Validate ensures the consumer of the <code>RegionKey</code> supplied
     * enough information to uniquely identify a business object. Either the region name, the VSM id or the code is required.
     * @throws RMException
     * If the instance does not have sufficient information to derive an object via the BOS service.
     */
    @Override
    public void validate() throws RMException {
        // The checks run in order and the first attribute found ends validation; custom attribute
        // keys are not considered for regions.
        if (getInternalId() != null) return;
        // Empty strings count as missing, just like null.
        if (!StringUtil.isEmptyString(_name)) return;
        if (!StringUtil.isEmptyString(_code)) return;
        if (!StringUtil.isEmptyString(_vsmId)) return;
        throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { Region.DEFINITION.getSimpleName()}));
    }

    public String getKeyIdentifier() {
        StringBuilder sb;
        if (getInternalId() != null) {
            // The internal id, when present, replaces every other attribute in the identifier.
            sb = buildAttributeIdentifier(Region.ID, getInternalId(), new StringBuilder());
        } else {
            // Code, VSM id and name are added to one builder in this order, so the identifier
            // lists whichever of them are set in that sequence.
            sb = buildAttributeIdentifier(Region.CODE, _code, new StringBuilder());
            sb = buildAttributeIdentifier(Region.VSM_ID, _vsmId, sb);
            sb = buildAttributeIdentifier(Region.NAME, _name, sb);            
        }
        return buildIdentifier(sb);
    }
}
