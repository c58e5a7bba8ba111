/*
 * Street form of Address with two street lines and a type string, each read and written as a plain
 * XML element.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import javax.xml.bind.annotation.XmlElement;

/**
 * A street based representation of an address.
 */
public class StreetAddress extends Address
{
    /**
     * POBoxAddress points its PersistentField at this same street1 name for its PO box number.
     */
    private String _street1;
    private String _street2;
    private String _type;

    
    @XmlElement
    public String getStreet1()
    {
        return _street1;
    }

    public void setStreet1(String street1) 
    {
        _street1 = street1;
    }

    
    @XmlElement
    public String getStreet2()
    {
        return _street2;
    }

    public void setStreet2(String street2) 
    {
        _street2 = street2;
    }

    
    @XmlElement
    public String getType()
    {
        return _type;
    }

    public void setType(String type) 
    {
        _type = type;
    }
}
