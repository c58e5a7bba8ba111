/*
 * Identifies one supplier phone number by its internal id or by its data-source application id,
 * and exposes both as XML elements. resolve validates, then loads by id when one is set; otherwise
 * it passes a PhoneNumberCriteria built from this key to the inherited criteria lookup.
 * getKeyIdentifier uses the same id-first order, so the identifier names exactly the attribute the
 * lookup relies on.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.criteria.PhoneNumberCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="phoneNumberKey")
@PersistentType(definitionClass=SupplierPhoneNumber.class)
public class PhoneNumberKey extends BusinessObjectKey {
    
    private String _dataSourceAppId;
    
    @PersistentField(fieldName="id")
    private Long _internalId;
    
    public PhoneNumberKey() {
        
    }
    
    /**
     * Copies the two identifying values from an existing phone number; a null argument throws
     * NullPointerException on the first line.
     */
    public PhoneNumberKey(SupplierPhoneNumber supplierPhone) {
        this._dataSourceAppId = supplierPhone.getDataSourceAppId();
        this._internalId = supplierPhone.getId();
    }

    @XmlElement
    public String getDataSourceAppId() {
        return _dataSourceAppId;
    }

    public void setDataSourceAppId(String appId) {
        this._dataSourceAppId = appId;
    }
    
    @XmlElement
    public Long getInternalId() {
        return _internalId;
    }

    public void setInternalId(Long internalId) {
        this._internalId = internalId;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Persistent> T resolve() throws RMException {
    	validate();
    	if(_internalId != null) {
    		return (T) SupplierPhoneNumber.findByKey(_internalId);
    	} else {
    		return (T) super.resolve(new PhoneNumberCriteria(this));
    	}
    }

    @Override
    public void validate() throws RMException {
        // Only null is checked, so an empty data-source app id counts as present and goes on to
        // the criteria lookup.
        if(_internalId == null && _dataSourceAppId == null) {
            // The message names the data-source app id as the undefined attribute, since it is the
            // only fallback when the id is absent.
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getName(),
            		                                                                 SupplierPhoneNumber.DEFINITION.getSimpleName()));
        }
    }

    @Override
    public String getKeyIdentifier() {
        if(_internalId != null) {
            return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.ID, _internalId, new StringBuilder()));
        } else {
            return buildIdentifier(buildAttributeIdentifier(SupplierPhoneNumber.DATA_SOURCE_APP_ID, _dataSourceAppId, new StringBuilder()));
        }
    }
}
