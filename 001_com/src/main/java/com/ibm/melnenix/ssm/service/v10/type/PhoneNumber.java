/*
 * Phone number extending PhoneNumberKey, with a number, a type string and a primary flag. All
 * three are exposed as XML elements through their getters.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.v10.type.key.PhoneNumberKey;

import javax.xml.bind.annotation.XmlElement;

public class PhoneNumber extends PhoneNumberKey {
	private String _number;
	
	/**
	 * A primitive that starts as false, so the primary element is always written. The string
	 * fields, in contrast, are omitted while null.
	 */
	@PersistentField(isMapped=false)
	private boolean _primary;
	
	private String _type;
	
	
	@XmlElement
	public String getNumber() {
		return _number;
	}
	
	public void setNumber(String number) {
		_number = number;
	}


	@XmlElement
	public boolean isPrimary() {
		return _primary;
	}

	public void setPrimary(boolean primary) {
		_primary = primary;
	}

	@XmlElement
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}


}
