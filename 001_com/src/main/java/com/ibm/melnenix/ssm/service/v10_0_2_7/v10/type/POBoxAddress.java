package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;

import javax.xml.bind.annotation.XmlElement;

/**
 * An address which looks like a P.O. Box address.
 * 
 */
public class POBoxAddress extends Address {

    /**
     * The PO Box number is stored in the street1 persistence field, so it shares that column with
     * street addresses.
     */
    @PersistentField(fieldName="street1")

    private String _poBoxNumber;

    /**
     * The PO Box number.
     * 
     * @return PO Box number
     */
    @XmlElement
    public String getPoBoxNumber() {
        return _poBoxNumber;
    }

    /**
     * The PO Box number.
     * 
     * @param poBoxNumber
     *            The PO Box number
     */
    public void setPoBoxNumber(String poBoxNumber) {
        _poBoxNumber = poBoxNumber;
    }

}
