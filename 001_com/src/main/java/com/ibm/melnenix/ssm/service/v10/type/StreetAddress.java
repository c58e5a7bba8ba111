/*
 * Address subtype with two street lines and a type string. Each is a plain field exposed as an XML
 * element and left null, and so omitted, until set.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import javax.xml.bind.annotation.XmlElement;

public class StreetAddress extends Address {
	private String _street1;
	private String _street2;
	private String _type;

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
