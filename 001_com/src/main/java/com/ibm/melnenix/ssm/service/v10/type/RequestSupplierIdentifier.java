/*
 * Supplier key that adds a primary flag for a supplier's place on a request. Its persistence
 * annotation ties it to RequestSupplier and RequestSupplierConverter.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.RequestSupplierConverter;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
import com.jalvolio.model.pm.RequestSupplier;

import javax.xml.bind.annotation.XmlElement;

@PersistentType(definitionClass = RequestSupplier.class, converterClass = RequestSupplierConverter.class)
public class RequestSupplierIdentifier extends SupplierKey {
	/**
	 * Starts as false when never set, and is marked isMapped=false for persistence.
	 */
	@PersistentField(isMapped=false)
	private boolean _isPrimary;

	@XmlElement
	public boolean isPrimary() {
		return _isPrimary;
	}

	/**
	 * The name setPrimary pairs with isPrimary, so JAXB sees a single property named primary.
	 */
	public void setPrimary(boolean isPrimary) {
		this._isPrimary = isPrimary;
	}


	
}
