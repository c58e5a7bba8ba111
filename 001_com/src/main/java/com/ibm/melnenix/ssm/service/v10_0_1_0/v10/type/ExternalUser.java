/*
 * User tied to a supplier: adds a SupplierKey reference, stored as given and marked as a required
 * XML element.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

public class ExternalUser extends User
{
    private SupplierKey _supplier;
    
    @XmlElement(required = true)
    public SupplierKey getSupplier()
    {
        return _supplier;
    }
    
    public void setSupplier(SupplierKey supplier)
    {
        _supplier = supplier;
    }
    
}
