/*
 * Converts the link record between a request and a supplier into a RequestSupplierIdentifier,
 * whose content is taken from the linked supplier rather than from the link itself.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.v10.type.RequestSupplierIdentifier;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;

public class RequestSupplierConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return null;
	}
	
	@Override
	public <T> void convertFromBusinessObject(Persistent rmSupplier, T wsSupplier) throws RMException {
		// Unwraps the RequestSupplier to its Supplier before delegating, so the base conversion
		// runs against the supplier object.
		super.convertFromBusinessObject(((RequestSupplier)rmSupplier).getSupplier(), wsSupplier);
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		return (T) new RequestSupplierIdentifier();
	}
}
