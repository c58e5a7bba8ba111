/*
 * Describes an address owned by a supplier for XML exchange, adding the owning supplier's key to
 * the shared object-address fields; PersistentType pairs it with a model address class and a
 * converter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.SupplierAddressConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.mdm.Address.class,
	        converterClass = SupplierAddressConverter.class)
@XmlRootElement(name = "supplierAddress")
public class SupplierAddress extends ObjectAddress {
	
	private SupplierKey supplier;

	/**
	 * Access type NONE binds only annotated members, so this getter is what puts the supplier key
	 * into the XML.
	 */
	@XmlElement
	public SupplierKey getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierKey supplier) {
		this.supplier = supplier;
	}
}
