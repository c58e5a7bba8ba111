/*
 * Supplier reference inside a request: a SupplierKey plus a primary flag, paired through
 * PersistentType with the RequestSupplier model class and RequestSupplierConverter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.RequestSupplierConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.jalvolio.model.pm.RequestSupplier;

import javax.xml.bind.annotation.XmlElement;

/**
 * An object representing a supplier identifier.
 */
@PersistentType (definitionClass = RequestSupplier.class, converterClass = RequestSupplierConverter.class)
public class RequestSupplierIdentifier extends SupplierKey
{
    // Marked isMapped = false, as PhoneNumber marks its primary flag. Being a primitive boolean,
    // it is false until setPrimary(true) runs.
    @PersistentField (isMapped = false)
    private boolean _isPrimary;

    
    @XmlElement
    public boolean isPrimary()
    {
        return _isPrimary;
    }

    public void setPrimary(boolean isPrimary) 
    {
        _isPrimary = isPrimary;
    }
}
