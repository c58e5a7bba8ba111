/*
 * Contact linked to a supplier. It adds only a supplier key, bound as an XML element, to the
 * inherited contact data.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

public class ExternalContact
extends UnaffiliatedContact
{
	private SupplierKey _supplier;
	
	@XmlElement
	public SupplierKey getSupplier()
	{
		return _supplier;
	}
	public void setSupplier(SupplierKey supplier)
	{
		_supplier = supplier;
	}
}
