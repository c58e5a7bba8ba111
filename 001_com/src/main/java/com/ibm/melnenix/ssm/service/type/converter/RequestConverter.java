/*
 * Converts a business Request into the web-service Request, or into a RequestKey when linked.
 * Custom attributes come from the inherited getCustomAttributes. Each supplier link on the request
 * is converted as a linked RequestSupplierIdentifier and flagged primary when its supplier matches
 * the request's own supplier.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10.type.key.RequestKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RequestConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] {Request.class, com.ibm.melnenix.ssm.service.v10.type.Request.class};
	}

	protected void setCustomAttributes(Request rmRequest, com.ibm.melnenix.ssm.service.v10.type.Request wsRequest) throws RMException {
		// The inherited getCustomAttributes builds the attribute list from both the business and
		// the web-service request.
		wsRequest.setCustomAttributes(getCustomAttributes(rmRequest, wsRequest));
	}
	
	protected void setSuppliers(Request rmRequest, com.ibm.melnenix.ssm.service.v10.type.Request wsRequest) throws RMException {
		Set<RequestSupplier> requestSuppliers = rmRequest.getRequestSuppliers();
		// Stays null when the request has no supplier set, so the web-service request then gets
		// null rather than an empty list.
		List<RequestSupplierIdentifier> suppliers = null;
		if (requestSuppliers != null) {
			suppliers = new ArrayList<RequestSupplierIdentifier>();
			Supplier primary = rmRequest.getSupplier();
			for (RequestSupplier requestSupplier : requestSuppliers) {
				// ConverterFactory caches by business object, so a RequestSupplier already
				// converted to the same class in this context is reused rather than rebuilt.
				RequestSupplierIdentifier supplier = ConverterFactory.getInstance().convert(requestSupplier, true, RequestSupplierIdentifier.class);
				// ObjectUtil.equals compares the link's supplier with the request's main supplier.
				// For suppliers A and B with A as main, A gets primary true and B false.
				supplier.setPrimary(ObjectUtil.equals(requestSupplier.getSupplier(), primary));
				suppliers.add(supplier);
			}
		}
		wsRequest.setSuppliers(suppliers);
	}

	@Override
	public <T> T newPojoInstance(Persistent rmObject, boolean isLinked, Class<T> clazz) throws RMException {
		ServiceUtility.s_log.debug("creating a new type:"+ (isLinked ?  RequestKey.class.getName() : com.ibm.melnenix.ssm.service.v10.type.Request.class.getName()));
		return isLinked ? (T) new RequestKey() : (T) new com.ibm.melnenix.ssm.service.v10.type.Request();
	}
}
