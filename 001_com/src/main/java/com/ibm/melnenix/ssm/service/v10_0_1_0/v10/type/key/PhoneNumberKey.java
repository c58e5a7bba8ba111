/*
 * Identifies one supplier phone number record, either by its database id or by the data source
 * application id, and turns that key into a persisted object. Callers set one or both values and
 * then call resolve, which validates first. The id wins over the application id both for the
 * lookup and for the identifier string built by getKeyIdentifier.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.PhoneNumberCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * This class Key is for SupplierPhoneNumber.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = SupplierPhoneNumber.class)
public class PhoneNumberKey extends BusinessObjectKey {
    
    /**
     * AppId to identify a PhoneNumber.
     */
    private String _dataSourceAppId;

    /**
     * Only annotated getters are bound to XML, because the access type is NONE; the setters carry
     * no annotation.
     */
    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }

    public void setDataSourceAppId(String dataSourceAppId) {
        _dataSourceAppId = dataSourceAppId;
    }

    /**
     * Mapped to the persistent field named id; when set, it alone decides both the lookup and the
     * identifier.
     */
    @PersistentField(fieldName = "id")
    private Long _internalId;

    @XmlElement
    public Long getInternalId() {
        return _internalId;
    }

    public void setInternalId(Long internalId) {
        _internalId = internalId;
    }

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        // Validation runs before any lookup, so a key with neither value throws instead of
        // reaching the database.
        validate();
        if (_internalId != null) {
            return (T) SupplierPhoneNumber.findByKey(_internalId);
        }
        return super.resolve(new PhoneNumberCriteria(this));
    }

    @Override
    public void validate() throws RMException {
        // Either value on its own is enough; the error message names only the application id
        // attribute.
        if (_internalId == null && _dataSourceAppId == null) {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getName(), 
                    SupplierPhoneNumber.DEFINITION.getSimpleName()));
        }
    }

    @Override
    public String getKeyIdentifier() {
        if (_internalId != null) {
            return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.ID, _internalId, new StringBuilder()));
        }
        return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.DATA_SOURCE_APP_ID, _dataSourceAppId, 
                new StringBuilder()));
    }
}
