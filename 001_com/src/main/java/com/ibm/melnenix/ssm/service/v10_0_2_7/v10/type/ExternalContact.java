package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

/**
 * A value object that is used to represent an external contact.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>supplier</dt>
 * <dd>An object that represents the supplier associated with this object.
 * <p>
 * </dl>
 * Operations:
 * <p>
 * <dl>
 * <dt> None. </dt>
 * </dl>
 * </p>
 */
public class ExternalContact
    extends
    UnaffiliatedContact
{
    /**
     * The supplier is held as a key only; this is what sets an external contact apart from an
     * unaffiliated one.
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
