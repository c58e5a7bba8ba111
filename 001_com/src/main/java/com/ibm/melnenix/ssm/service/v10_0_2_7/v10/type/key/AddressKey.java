package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OrganizationAddressCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 * Address related information
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "addressKey")
public class AddressKey extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey {

    private String _dataSourceAppId;
    private String _externalId;

    /**
     * Default constructor for AddressKey
     */
    public AddressKey() {
        super();
    }

    /**
     * Constructor for AddressKey
     * 
     * @param address
     */

    public AddressKey(Address address) {
        // Only the data source and the id are copied, so the external id stays null. A null
        // address throws here.
        _dataSourceAppId = address.getDataSourceAppId();
        setInternalId(address.getId());
    }

    /**
     * Copy Constructor for AddressKey
     * 
     * @param address
     */

    protected AddressKey(AddressKey address) {
        setDataSourceAppId(address.getDataSourceAppId());
        setExternalId(address.getExternalId());
        setInternalId(address.getInternalId());
    }

    /**
     * Get the data source for the organization address.
     * 
     * @return string
     */
    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }

    /**
     * Sets the data source for the organization address
     * 
     * @param dataSourceAppId
     */
    public void setDataSourceAppId(String dataSourceAppId) {
        _dataSourceAppId = dataSourceAppId;
    }

    /**
     * Get the internal id for the address
     * 
     * @return long
     */
    @Override
    @XmlElement
    public Long getInternalId() {
        // The cast only holds while Long values are stored through the typed setter.
        return (Long) super.getInternalId();
    }

    /**
     * Sets the internal id
     * 
     * @param internalId
     */
    public void setInternalId(Long internalId) {
        super.setInternalId(internalId);
    }

    /**
     * Get the external id for the OrganizationAddress
     * 
     * @return string
     */
    
    @XmlElement
    public String getExternalId() {
        return _externalId;
    }

    /**
     * Sets the external id for the OrganizationAddress
     * 
     * @param externalId
     */
    public void setExternalId(String externalId) {
        _externalId = externalId;
    }

    @Override
    public AddressCriteria getBusinessObjectCriteria() throws RMException {
        // The first argument is passed as null, so the criteria is built from this key alone.
        return new OrganizationAddressCriteria(null, this);
    }

    @Override
    public void validate() throws RMException {
        // A key is usable with any one of these: an internal id, a non-empty data source id, a
        // non-empty external id, or a custom key attribute with a value. The custom attribute
        // check also validates any embedded key it holds, and that can throw.
        if (getInternalId() == null && StringUtil.isEmptyString(_dataSourceAppId) && StringUtil.isEmptyString(_externalId) && !hasCustomAttributeKey()) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Address.DEFINITION.getSimpleName()));
        }
    }

    @Override
    public String getKeyIdentifier() {
        // The result is the runtime class name around the attribute list, for example
        // AddressKey[...].
        return buildIdentifier(getAttributeIdentifiers());
    }

    /**
     * Builds the attribute identifiers of the address, either from the id or from the data source id, external id and custom key attributes
     * 
     * @return the attribute identifiers
     */
    protected StringBuilder getAttributeIdentifiers() {
        // The internal id wins, and when it is set the other fields are left out. Otherwise the
        // innermost call appends first. The order is custom key attributes, then the data source
        // id, then the external id, for example ...('EU'),...('crm'),...('A-7'). Null fields are
        // skipped.
        if (getInternalId() != null) {
            return buildAttributeIdentifier(Address.ID, getInternalId(), new StringBuilder());
        }else 
        return buildAttributeIdentifier(OrganizationAddress.EXTERNAL_ID, _externalId, buildAttributeIdentifier(Address.DATA_SOURCE_APP_ID, _dataSourceAppId,
                getCustomAttributeKeyIdentifier()));
    }
}
