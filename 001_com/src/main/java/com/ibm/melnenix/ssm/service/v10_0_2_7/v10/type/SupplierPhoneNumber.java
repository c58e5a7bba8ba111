/*
 * Describes a phone number owned by a supplier for XML exchange, adding the owning supplier's key
 * to the shared object-phone-number fields; PersistentType pairs it with a model phone number
 * class and its converter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.SupplierPhoneNumberConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.mdm.SupplierPhoneNumber.class,
	        converterClass = SupplierPhoneNumberConverter.class)
@XmlRootElement(name = "supplierPhoneNumber")
public class SupplierPhoneNumber extends ObjectPhoneNumber {

	private SupplierKey supplier;

	/**
	 * Access type NONE binds only annotated members, so this getter is what carries the supplier
	 * key into the XML.
	 */
	@XmlElement
	public SupplierKey getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierKey supplier) {
		this.supplier = supplier;
	}

}
