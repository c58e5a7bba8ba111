/*
 * Identifies one industry code by its code string, the only field. resolve always goes through a
 * criteria search that must return exactly one match, and it raises an error naming the key on
 * zero matches or on several.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.IndustryCodeCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=IndustryCode.class)
public class IndustryCodeKey extends BusinessObjectKey {

	private String _code;

	/**
	 * Not marked required in the XML binding, although validate rejects a null code.
	 */
	@XmlElement
	public String getCode() {
		return _code;
	}
	public void setCode(String code) {
		this._code = code;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException {
		
		ServiceUtility.s_log.debug("finding a single industry");
		return (T) super.resolve(new IndustryCodeCriteria(this));
	}
	
	@Override
	public void validate() throws RMException {
		//code is required
		if(_code==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(IndustryCode.CODE.getName(), IndustryCode.DEFINITION.getSimpleName()));
		
	}
	
	@Override
	public String getKeyIdentifier() {
		// A null code is skipped, giving IndustryCodeKey[]; code X gives IndustryCodeKey[c('X')],
		// with c the name of IndustryCode.CODE.
		return this.buildIdentifier(this.buildAttributeIdentifier(IndustryCode.CODE, _code, new StringBuilder()));
		
	}
}
