package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Defines phone number information.
 * 
 */
@XmlRootElement(name="phoneNumber")
public class PhoneNumber extends PhoneNumberKey {

	
    /**
     * This class sets no XmlAccessorType, so the JAXB default, PUBLIC_MEMBER, applies.
     */
    private String _number;
    private String _type;
    /**
     * isMapped=false excludes the primary flag from persistence. It is a primitive boolean, so it
     * defaults to false and can never be null.
     */
    @PersistentField(isMapped=false)
    private boolean _primary;

        /**
	 * The phone number.
	 * 
	 * @return The phone number
	 */
	@XmlElement
	public String getNumber() {
		return _number;
	}

	/**
	 * The phone number.
	 * 
	 * @param number The phone number
	 */
	public void setNumber(String number) {
		_number = number;
	}

	/**
	 * Indicates whether the phone number is the primary number.
	 * 
	 * @return true if the number is the primary number. Otherwise, returns false.
	 */
	@XmlElement
	public boolean isPrimary() {
		// Always marshalled, as true or false, because a primitive cannot be absent.
		return _primary;
	}

	/**
	 * Indicates whether the phone number is the primary number.
	 * 
	 * @param primary Indicates whether the phone number is the primary number.
	 */
	public void setPrimary(boolean primary) {
		_primary = primary;
	}

	/**
	 * The phone number type.
	 * 
	 * @return Phone number type
	 */
	@XmlElement
	public String getType() {
		return _type;
	}

	/**
	 * The phone number type.
	 * 
	 * @param type Phone number type
	 */
	public void setType(String type) {
		_type = type;
	}

	/**
	 * The phone number custom attributes. Custom attributes are additional user defined fields.
	 * 
	 * @return The list of phone number attributes
	 */
	@Override
  	@XmlElementWrapper(name="customAttributes")
  	@XmlElement(name="customAttribute")
	public List<CustomAttribute> getCustomAttributes() {
		// This override adds the customAttributes wrapper and element names for phone numbers.
		return super.getCustomAttributes();
	}
	
	/**
	 * This override only delegates to the superclass; it adds no XML annotation of its own.
	 */
	@Override
	public void setCustomAttributes(List<CustomAttribute> customAttributes) {
		super.setCustomAttributes(customAttributes);
	}
}
