/*
 * Base class for the service's lookup keys. It turns a criteria object into exactly one persisted
 * object, and it formats a key's attributes into readable text for the messages raised when that
 * lookup fails. Subclasses supply the criteria and their own getKeyIdentifier, which resolve calls
 * only when building an error.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IBusinessObject;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.PersistentResults;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

public abstract class BusinessObjectKey implements IBusinessObject {

	/**
	 * Finds the single object matching the criteria; fails if none or
	 * more than one is found.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Persistent> T resolve(BusinessObjectCriteria c) throws RMException {
		ObjectLocator locator = new ObjectLocator(c);
		PersistentResults found = locator.find(); 
		// Counts come from getTotalCount, not from the size of the result list. A zero count and a
		// count of two or more raise distinct messages, each naming the definition class and this
		// key's identifier.
		if(found.getTotalCount()==0)
			throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(c.getBusinessObjectDefinition().getSimpleName(), this.getKeyIdentifier()));
		else if(found.getTotalCount()>1)
			throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(c.getBusinessObjectDefinition().getSimpleName(), this.getKeyIdentifier()));
		else
			return (T) found.getResults().get(0);
	}

	/**
	 * Wraps the attribute list as ClassName[...]
	 */
	protected String buildIdentifier(StringBuilder buf) {
		// Uses the runtime class, so a ContactKey renders as ContactKey[...] even though the
		// helper lives here.
		StringBuilder id = new StringBuilder(this.getClass().getSimpleName());
		id.append("[");
		id.append(buf);
		id.append("]");
		return id.toString();
	}
	
	/**
	 * Appends name('value') for a non-null Long value
	 */
	protected StringBuilder buildAttributeIdentifier(Attribute attribute, Long value, StringBuilder buf) {
		return buildAttributeIdentifier(attribute,(value==null ? null : Long.toString(value)),buf);
	}
	
	/**
	 * Appends name('value') for a non-null value, comma separated
	 */
	protected StringBuilder buildAttributeIdentifier(Attribute attribute, String value, StringBuilder buf) {
		if(value != null) {
			if(buf.length()>0) buf.append(",");
			buf.append(attribute.getName());
			buf.append("('");
			buf.append(value);
			buf.append("')");
		}
		return buf;
	}
}
