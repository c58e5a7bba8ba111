/*
 * Phone number entry that extends PhoneNumberKey with a number string, a free-form type string and
 * a primary flag, each exposed as an XML element through its getter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.PhoneNumberKey;

import javax.xml.bind.annotation.XmlElement;

/**
 * A phone number associated with an organization.
 */
public class PhoneNumber extends PhoneNumberKey
{
    private String _number;
    private String _type;
    /**
     * Marked isMapped = false in PersistentField, unlike the two strings. As a primitive boolean
     * it reads false until setPrimary(true) is called, and it can never be null.
     */
    @PersistentField (isMapped = false)
    private boolean _primary;

    
    @XmlElement
    public String getNumber()
    {
        return _number;
    }

    public void setNumber(String number) 
    {
        _number = number;
    }

    
    @XmlElement
    public boolean isPrimary()
    {
        return _primary;
    }

    public void setPrimary(boolean primary) 
    {
        _primary = primary;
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
