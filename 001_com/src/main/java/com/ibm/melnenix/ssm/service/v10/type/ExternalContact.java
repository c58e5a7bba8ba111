/*
 * Extends the unaffiliated contact with the key of a supplier, which is written to XML as a
 * supplier element.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

public class ExternalContact extends UnaffiliatedContact {

	private SupplierKey _supplier;

	@XmlElement public SupplierKey getSupplier() {
		return _supplier;
	}

	public void setSupplier(SupplierKey supplier) {
		this._supplier = supplier;
	}

	
}
