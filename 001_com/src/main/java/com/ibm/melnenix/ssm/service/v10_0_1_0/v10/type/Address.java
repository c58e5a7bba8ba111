/*
 * Abstract base for postal addresses that adds a city, a postal code and a primary flag to the key
 * fields inherited from AddressKey. @XmlSeeAlso lets JAXB bind the POBoxAddress and StreetAddress
 * subclasses wherever an Address is declared.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.AddressKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({POBoxAddress.class, StreetAddress.class})
public abstract class Address extends AddressKey
{
    private String _city;
    private String _postalCode;
    
    // Exposed to XML through isPrimary, and false until setPrimary is called.
    @PersistentField(isMapped = false)
    private boolean _primary;
    
    @XmlElement
    public String getCity()
    {
        return _city;
    }
    
    public void setCity(String city)
    {
        _city = city;
    }
    
    @XmlElement
    public String getPostalCode()
    {
        return _postalCode;
    }
    
    public void setPostalCode(String postalCode)
    {
        _postalCode = postalCode;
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
    
}
