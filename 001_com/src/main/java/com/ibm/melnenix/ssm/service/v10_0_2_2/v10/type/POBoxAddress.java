/*
 * Address variant whose one extra field is a PO box number, exposed as a poBoxNumber XML element.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;

import javax.xml.bind.annotation.XmlElement;

/**
 * POBox based representation of an address.
 */
public class POBoxAddress extends Address
{
    /**
     * Its PersistentField fieldName is street1, the same name StreetAddress uses for its first
     * street line.
     */
    @PersistentField (fieldName = "street1" )
    private String _poBoxNumber;

    
    @XmlElement
    public String getPoBoxNumber()
    {
        return _poBoxNumber;
    }

    public void setPoBoxNumber(String poBoxNumber) 
    {
        _poBoxNumber = poBoxNumber;
    }
}
