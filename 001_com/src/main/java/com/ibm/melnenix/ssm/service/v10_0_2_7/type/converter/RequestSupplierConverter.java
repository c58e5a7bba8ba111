/*
 * Produces RequestSupplierIdentifier objects for request-supplier links and fills them from the
 * linked Supplier through the base conversion. It declares no signature. Every object it creates
 * is the same identifier type, regardless of isLinked or the class asked for.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.RequestSupplierIdentifier;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class RequestSupplierConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		// No signature of its own; the factory reaches this converter only through the type of the
		// business object.
		return null;
	}

	/**
	 * Fields are copied from the linked Supplier, not from the link row, while the factory cache
	 * is still keyed by the RequestSupplier.
	 */
	@Override
	public <T> void convertFromBusinessObject( final Persistent persistent, final T wsObject ) throws RMException {
		super.convertFromBusinessObject( ( (RequestSupplier) persistent ).getSupplier(), wsObject );
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		// isLinked and clazz are ignored.
		return (T) new RequestSupplierIdentifier();
	}
}
