/*
 * Address variant whose only addition is a PO box number; its PersistentField annotation names
 * street1, the same name StreetAddress uses.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;

import javax.xml.bind.annotation.XmlElement;

public class POBoxAddress extends Address
{
    @PersistentField(fieldName = "street1")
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
