/*
 * Identifies one organization by internal numeric id or by code, for service callers. resolve logs
 * at debug level, then loads straight by id when one is set; otherwise it searches with criteria
 * built from this key and requires a single match. getKeyIdentifier mirrors that id-first choice
 * when describing the key in error messages.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.OrganizationConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Organization.class,converterClass=OrganizationConverter.class)
public class OrganizationKey extends BusinessObjectKey {

	private String _code;
	/**
	 * Mapped to the persisted id field; a non-null value makes resolve skip the criteria search.
	 */
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	/**
	 * Marked required in the XML binding, though validate also accepts an internal id on its own.
	 */
	@XmlElement(required=true)
	public String getCode() {
		return _code;
	}
	public void setCode(String code) {
		this._code = code;
	}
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
		ServiceUtility.s_log.debug("finding a single organization");
		if(_internalId != null) 
			return (T) Organization.findByKey(_internalId);
		else
			return (T) super.resolve(new OrganizationCriteria(this));
	}
	
	@Override
	public void validate() throws RMException {
		//Code or internal ID is required
		if(_internalId==null && _code==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Organization.CODE.getName(), Organization.DEFINITION.getSimpleName()));
	}
	
	@Override
	public String getKeyIdentifier() {
		// Id 5 gives OrganizationKey[i('5')], with i the name of Organization.ID; with no id and
		// code X1 it gives OrganizationKey[c('X1')].
		if(_internalId!=null)
			return this.buildIdentifier(this.buildAttributeIdentifier(Organization.ID, _internalId, new StringBuilder()));
		else {
			return this.buildIdentifier(this.buildAttributeIdentifier(Organization.CODE, _code, new StringBuilder()));
		}
	}

}
