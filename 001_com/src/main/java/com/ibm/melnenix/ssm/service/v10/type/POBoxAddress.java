/*
 * Address subtype that adds only a PO box number. Its persistence annotation names the field
 * "street1".
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;

import javax.xml.bind.annotation.XmlElement;

public class POBoxAddress extends Address {
	@PersistentField(fieldName="street1")
	private String _poBoxNumber;
	
	@XmlElement
	public String getPoBoxNumber() {
		return _poBoxNumber;
	}
	
	public void setPoBoxNumber(String poBoxNumber) {
		_poBoxNumber = poBoxNumber;
	}
	
	
	
}
