/*
 * User linked to a supplier. It adds one supplier key, exposed as an XML element, to the inherited
 * user data.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlElement;

public class ExternalUser
extends User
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
