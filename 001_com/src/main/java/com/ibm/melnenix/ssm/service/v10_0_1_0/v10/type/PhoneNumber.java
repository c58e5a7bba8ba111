/*
 * Phone number record that adds a number, a type and a primary flag to the PhoneNumberKey fields,
 * all stored as plain values with no checks.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.PhoneNumberKey;

import javax.xml.bind.annotation.XmlElement;

public class PhoneNumber extends PhoneNumberKey
{
	private String _number;
	private String _type;

	/**
	 * Exposed to XML through isPrimary, and false until setPrimary is called.
	 */
	@PersistentField(isMapped = false)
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
