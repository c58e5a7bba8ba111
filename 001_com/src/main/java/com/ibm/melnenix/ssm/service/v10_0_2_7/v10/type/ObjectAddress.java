package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A base class used to represent an address type
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="objectAddress")
public abstract class ObjectAddress {

	/**
	 * isMapped=false marks this field as excluded from the persistence field mapping, even though
	 * getAddress still exposes it in XML.
	 */
	@PersistentField(isMapped=false)
	private Address _address;

	/**
	 * The address.
	 * 
	 * @return Address
	 */
	@XmlElement
	public Address getAddress() {
		// With XmlAccessType.NONE, only this annotated getter puts the address into the XML; the
		// field alone is ignored.
		return _address;
	}

	/**
	 * The address.
	 * 
	 * @param address The address
	 */
	public void setAddress(Address address) {
		_address = address;
	}
}
