/*
 * Identifies one request by its internal id alone, which is exposed as an XML element. resolve
 * validates the key and then loads the request by that id, and getKeyIdentifier builds its
 * identifier from the same id.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.RequestConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="requestKey")
@PersistentType(definitionClass=Request.class, converterClass=RequestConverter.class)
public class RequestKey extends BusinessObjectKey {

	@PersistentField(fieldName="id")
	private Long _internalId;
	
	public RequestKey() {}
	
	@XmlElement
	public Long getInternalId() {
		return _internalId;
	}

	public void setInternalId(Long internalId) {
		this._internalId = internalId;
	}
	
    @SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException {
    	validate();
    	if(_internalId != null) {
    		return (T) Request.findByKey(_internalId);
    	} else {
    		// validate throws when the id is null, so this branch runs only if a subclass
    		// overrides validate to allow that.
    		return null;
    	}
	}

	@Override
	public void validate() throws RMException {
		if(_internalId == null) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Request.DEFINITION.getSimpleName()));
		}
	}

	@Override
	public String getKeyIdentifier() {
    	// No validate call here, so an identifier is still built for a key whose id is null.
    	return buildIdentifier(buildAttributeIdentifier(Request.ID, _internalId, new StringBuilder()));
	}
}
