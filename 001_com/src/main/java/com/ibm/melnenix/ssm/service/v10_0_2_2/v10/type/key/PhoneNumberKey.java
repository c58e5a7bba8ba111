/*
 * Identifies a supplier phone number by its internal ID or its data source application ID, with no
 * custom attribute part. The key can be built from a SupplierPhoneNumber, checked by validate(),
 * turned into an identifier string, and handed to PhoneNumberCriteria for lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.PhoneNumberCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = SupplierPhoneNumber.class)
@XmlRootElement(name = "phoneNumberKey")
public class PhoneNumberKey extends BusinessObjectKey {

    public PhoneNumberKey() {
    }

    public PhoneNumberKey(final SupplierPhoneNumber supplierPhone) {

        // Copies both key values from the entity; a null argument throws NullPointerException
        // here.
        _dataSourceAppId = supplierPhone.getDataSourceAppId();
        setInternalId(supplierPhone.getId());

    }

    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }

    public void setDataSourceAppId(final String dataSourceAppId) {
        _dataSourceAppId = dataSourceAppId;
    }

    @XmlElement
    @Override
    public Long getInternalId() {
        return (Long) super.getInternalId();
    }

    public void setInternalId(Long internalId) {
        super.setInternalId(internalId);
    }

    public PhoneNumberCriteria getBusinessObjectCriteria() throws RMException {
        return new PhoneNumberCriteria(this);
    }

    public void validate() throws RMException {
        // Only null is tested, so an empty data source application ID still passes; the error
        // message names that attribute as the missing one.
        if (getInternalId() == null && _dataSourceAppId == null) {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getName(), SupplierPhoneNumber.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier() {
        if (getInternalId() != null) {
            // The internal ID takes priority; the data source application ID is used only when the
            // internal ID is null.
            return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.ID, getInternalId(), new StringBuilder()));
        }
        return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.DATA_SOURCE_APP_ID, _dataSourceAppId, new StringBuilder()));
    }

    private String _dataSourceAppId;
}
