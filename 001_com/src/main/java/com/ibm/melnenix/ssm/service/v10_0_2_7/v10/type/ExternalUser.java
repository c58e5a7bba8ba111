package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

/**
 * A data object that is used to represent a supplier user.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>supplier</dt>
 * <dd>An object that represents the supplier organization to which this user belongs.</dd>
 * </dl>
 * </p>
 * <p>
 * 
 * Operations:
 * <p>
 * <dl>
 * <dt> getAddressLine1 </dt>
 * <dd> Returns a string containing the first line in this user's address</dd>
 * </dl>
 * </p>
 */
public class ExternalUser
    extends
    User
{
    /**
     * Links the user to a supplier by key; the full supplier details are not held here.
     */
    private SupplierKey _supplier;

    @XmlElement
    public SupplierKey getSupplier()
    {
        return _supplier;
    }

    public void setSupplier(
        SupplierKey supplier)
    {
        _supplier = supplier;
    }
}
