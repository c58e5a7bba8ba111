/*
 * Identifies one address for web-service lookups, either by its numeric internal id or by its
 * external id and data source application id. A caller fills the key, validate() rejects a key
 * with none of the three set, getBusinessObjectCriteria() turns the key into search criteria, and
 * getKeyIdentifier() builds the readable label that the base class puts into its "found none" and
 * "found many" errors.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.AddressConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This <code>AddressKey</code> class individually identifies an address.  An address is identified by its internal identifier,
 * or by the external identifier and dataSourceAppId of that address.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = Address.class, converterClass = AddressConverter.class)
@XmlRootElement(name = "addressKey")
public class AddressKey extends BusinessObjectKey
{
    private String _dataSourceAppId;
    private String _externalId;

    public AddressKey()
    {
        super();
    }

    /**
     * Copies only the data source app id and the internal id from the address; the external id
     * stays null, so getKeyIdentifier reports the id.
     */
    public AddressKey(Address value)
    {
        super();
        _dataSourceAppId = value.getDataSourceAppId();
        setInternalId(value.getId());
    }

    @XmlElement
    public String getDataSourceAppId()
    {
        return _dataSourceAppId;
    }

    public void setDataSourceAppId(String value)
    {
        _dataSourceAppId = value;
    }

    @Override
    @XmlElement
    public Long getInternalId()
    {
        // The base class stores the id untyped; this override narrows it to Long for the XML
        // element.
        return (Long) super.getInternalId();
    }

    public void setInternalId(Long value)
    {
        super.setInternalId(value);
    }

    @XmlElement
    public String getExternalId()
    {
        return _externalId;
    }

    public void setExternalId(String value)
    {
        _externalId = value;
    }

    @Override
    public AddressCriteria getBusinessObjectCriteria() throws RMException
    {
        return new AddressCriteria(this);
    }

    @Override
    public void validate() throws RMException
    {
        // need at least one of the ID, the app ID or the External ID
        if (getInternalId() == null && StringUtil.isEmptyString(_dataSourceAppId) && StringUtil.isEmptyString(_externalId))
        {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { Address.DEFINITION.getSimpleName() }));
        }
    }

    @Override
    public String getKeyIdentifier()
    {
        // With id 42 the label is AddressKey[name('42')] and the other fields are ignored. Without
        // an id, app id "A" and external id "X" give AddressKey[appName('A'),extName('X')]; a null
        // part is left out, but an empty string is still written.
        if (getInternalId() != null)
        {
            return buildIdentifier(buildAttributeIdentifier(Address.ID, getInternalId(), new StringBuilder()));
        }
        return buildIdentifier(buildAttributeIdentifier(OrganizationAddress.EXTERNAL_ID, _externalId, buildAttributeIdentifier(Address.DATA_SOURCE_APP_ID, _dataSourceAppId, new StringBuilder())));
    }
}
