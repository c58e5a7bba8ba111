package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Base object used to reference a phone number
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="objectPhoneNumber")
public abstract class ObjectPhoneNumber {

	/**
	 * isMapped=false marks this field as excluded from the persistence field mapping, even though
	 * getPhoneNumber still exposes it in XML.
	 */
	@PersistentField(isMapped=false)
	private PhoneNumber _phoneNumber;

	/**
	 * The phone number.
	 * 
	 * @return Phone Number
	 */
	@XmlElement
	public PhoneNumber getPhoneNumber() {
		// With XmlAccessType.NONE, only this annotated getter puts the phone number into the XML;
		// the field alone is ignored.
		return _phoneNumber;
	}

	/**
	 * The phone number.
	 * 
	 * @param phoneNumber The phone number
	 */
	public void setPhoneNumber(PhoneNumber phoneNumber) {
		_phoneNumber = phoneNumber;
	}
}
