/*
 * Converts Request business objects to the v10_0_2_7 Request service type, or to a RequestKey when
 * the reference is linked. setSuppliers and setStatus fill the two fields that need more than a
 * plain copy. Suppliers are converted through the ConverterFactory as linked identifiers. The
 * status is resolved with the request itself as context.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings( "unchecked" )
public class RequestConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		// Pairs the mdm Request with the full service Request; the RequestKey case is chosen only
		// in newPojoInstance.
		return new Class[] { Request.class,com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request.class };
	}

	/**
	 * A null supplier set leaves suppliers null, while an empty set gives an empty list. Each
	 * entry is converted as a linked identifier and marked primary when its supplier equals the
	 * request's own supplier. Several entries can be primary if they share that supplier.
	 */
	protected void setSuppliers( final Request mdmRequest,
			final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request wsRequest ) throws RMException {
		final Set<RequestSupplier> requestSuppliers = mdmRequest.getRequestSuppliers();
		List<RequestSupplierIdentifier> suppliers = null;
		if( requestSuppliers != null ) {
			suppliers = new ArrayList<RequestSupplierIdentifier>();
			// Read once before the loop. Example: with suppliers A and B and primary A, A's
			// identifier gets primary true and B's gets false.
			final Supplier primary = mdmRequest.getSupplier();
			for( final RequestSupplier requestSupplier : requestSuppliers ) {
				// Converted as linked; RequestSupplierConverter fills the identifier from the
				// link's Supplier, not from the link row.
				final RequestSupplierIdentifier supplier = ConverterFactory.getInstance().convert( requestSupplier,
						true, RequestSupplierIdentifier.class );
				supplier.setPrimary( ObjectUtil.equals( requestSupplier.getSupplier(), primary ) );
				suppliers.add( supplier );
			}
		}
		// Called even when the set is null, so the service field is then set to null.
		wsRequest.setSuppliers( suppliers );
	}

	/**
	 * The status is resolved with the request as context rather than copied as stored.
	 */
	protected void setStatus( final Request mdmRequest,
			final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request wsRequest ) {
		wsRequest.setStatus( resolveStatus( mdmRequest, mdmRequest.getStatus() ) );
	}

	/**
	 * A linked reference gets a RequestKey, and otherwise the full Request type is created.
	 */
	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + ( isLinked ? RequestKey.class.getName()
				: com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request.class.getName() ) );
		// Example: isLinked true yields an empty RequestKey; false yields an empty service
		// Request. clazz is not consulted.
		return isLinked ? (T) new RequestKey() : (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request();
	}
}
