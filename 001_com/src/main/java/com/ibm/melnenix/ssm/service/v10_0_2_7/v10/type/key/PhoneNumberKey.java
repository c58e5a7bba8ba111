package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.PhoneNumberCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Only members marked with XmlElement are bound to XML, so a new field needs the annotation on its
 * getter to be sent or read.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "phoneNumberKey")
public class PhoneNumberKey extends BusinessObjectKey {
    
    private String _dataSourceAppId;
    
    /**
     * Default constructor
     */
    public PhoneNumberKey () {
        // Do nothing
    }
    
    /**
     * The phone number must not be null; both its data source app id and its id are copied into
     * this key.
     */
    public PhoneNumberKey(final SupplierPhoneNumber supplierPhone) {
        _dataSourceAppId = supplierPhone.getDataSourceAppId();
        setInternalId(supplierPhone.getId());
    }
    
    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }
    
    public void setDataSourceAppId(String dataSourceAppId) {
        _dataSourceAppId = dataSourceAppId;
    }
    
    @Override
    @XmlElement
    public Long getInternalId() {
        // The cast assumes the base class holds a Long here, which the setter below keeps true.
        return (Long) super.getInternalId();
    }
    
    public void setInternalId(final Long internalId) {
        super.setInternalId(internalId);
    }
    
    @Override
    public BusinessObjectCriteria getBusinessObjectCriteria() throws RMException {        
        return new PhoneNumberCriteria(this);
    }

    /**
     * Validate ensures the consumer of the <code>PhoneNumberKey</code> supplied
     * enough information to uniquely identify an object. If the reference has an assigned internal id, that is sufficient as this implies
     * that the consumer had acquired a reference to the PhoneNumber via a prior invocation to the service. If the ID is not available, the 
     * user must supply a data source app id or a custom identifier.
     * 
     * @throws RMException
     * If the instance does not have sufficient information to derive an object via the BOS service.
     */
    @Override
    public void validate() throws RMException {
        // Any one of internal id, data source app id or custom attribute key is enough; an empty
        // data source app id string passes this check.
        if (getInternalId() == null && _dataSourceAppId == null && hasCustomAttributeKey() == false) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { SupplierPhoneNumber.DATA_SOURCE_APP_ID.getName(), SupplierPhoneNumber.DEFINITION.getSimpleName() }));
        }
    }
    
    public String getKeyIdentifier() {
        return buildIdentifier(getAttributeIdentifiers());
    }
    
    protected StringBuilder getAttributeIdentifiers() {
        StringBuilder sb;
        
        if (getInternalId() != null) {
            // An internal id takes priority, so the data source app id and custom attributes are
            // left out of the identifier even when set.
            sb = super.buildAttributeIdentifier(SupplierPhoneNumber.ID, getInternalId(), new StringBuilder());
        } else {
            // The custom attribute identifier is used as the starting builder, so the data source
            // app id is added to it.
            sb = super.buildAttributeIdentifier(SupplierPhoneNumber.DATA_SOURCE_APP_ID, _dataSourceAppId, getCustomAttributeKeyIdentifier());
        }
        return sb;
    }
}
