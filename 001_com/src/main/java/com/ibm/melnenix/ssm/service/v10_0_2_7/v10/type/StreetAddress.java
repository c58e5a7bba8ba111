/*
 * Extends Address with two street lines and an address type, each a nullable string bound to XML
 * through its getter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;

import javax.xml.bind.annotation.XmlElement;

public class StreetAddress extends Address {
	private String _street1;
	private String _street2;
	private String _type;

	/**
	 * Hands the key to the Address constructor; the street fields still start null.
	 */
	public StreetAddress(AddressKey addressKey) {
		super(addressKey);
	}

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public StreetAddress() {
	}

	@XmlElement
	public String getStreet1() {
		return _street1;
	}

	public void setStreet1(String street1) {
		_street1 = street1;
	}

	@XmlElement
	public String getStreet2() {
		return _street2;
	}

	public void setStreet2(String street2) {
		_street2 = street2;
	}

	@XmlElement
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}
}
