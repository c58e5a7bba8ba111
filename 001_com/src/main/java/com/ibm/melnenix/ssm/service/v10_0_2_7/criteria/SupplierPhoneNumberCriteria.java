/*
 * Builds query criteria that select supplier phone number records, either by taking a caller's
 * criteria and narrowing it to one supplier, or from a phone number key. A key with an internal id
 * gives a single ID match. Without an id, the data source app id, custom attributes and, when
 * given, the supplier are combined.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.SupplierPhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a criteria for supplier phone numbers based on a supplier and phone number keys
 * @see com.jalvolio.model.mdm.SupplierPhoneNumber
 */
public class SupplierPhoneNumberCriteria extends BusinessObjectCriteria {
    
    /**
     * Maps POJO property names to attribute full names; it is static, so one map serves every
     * instance, and it is built on the first lookup.
     */
    private static Map<String,String> s_nameMap;
    
    private SupplierPhoneNumberCriteria() {
        super(SupplierPhoneNumber.DEFINITION);
    }

    /**
     * The caller's criteria object is stored and changed in place: an empty where list is created
     * if it has none, and a supplier match is added only when a supplier is given.
     */
    public SupplierPhoneNumberCriteria(SupplierKey supplier, Criteria phoneNumberCriteria) {
        this();
        setCriteria(phoneNumberCriteria);
        if(phoneNumberCriteria.getWheres()==null) {
            phoneNumberCriteria.setWheres(new ArrayList());
        }
        if(supplier != null) {
            phoneNumberCriteria.getWheres().add(new WhereMatchesBusinessObjectKey(SupplierPhoneNumber.SUPPLIER.getFullName(),supplier));
        }
    }
    
    public SupplierPhoneNumberCriteria(SupplierKey supplier, PhoneNumberKey phoneNumber) throws RMException {
        this(phoneNumber);
        // For a key with internal id 5, only the ID match is used, even if a supplier is passed;
        // without an id, the supplier narrows the other matches.
        if((phoneNumber.getInternalId()==null) && (supplier!=null)) {
            getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(SupplierPhoneNumber.SUPPLIER.getFullName(),supplier));
        }
    }
    
    /**
     * The key must not be null, because its internal id is read first.
     */
    private SupplierPhoneNumberCriteria(PhoneNumberKey phoneNumber) throws RMException {
        this();
        if(phoneNumber.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(SupplierPhoneNumber.ID.getFullName(),phoneNumber.getInternalId()));
        } else {
            if(phoneNumber.getDataSourceAppId()!=null) {
                getCriteria().getWheres().add(new WhereMatchesString(SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(),phoneNumber.getDataSourceAppId()));
            }
            addCustomAttributeWheres(phoneNumber);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAttributeName(String pojoName) {
        if (s_nameMap == null) {
          s_nameMap = new HashMap();
          s_nameMap.put("internalId", SupplierPhoneNumber.ID.getFullName());
        }
        // Names missing from the map come back unchanged; only internalId is translated.
        return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
      }

}
