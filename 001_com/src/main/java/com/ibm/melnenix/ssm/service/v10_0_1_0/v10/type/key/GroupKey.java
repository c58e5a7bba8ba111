/*
 * Identifies one group by internal numeric id or by name. resolve loads by id when one is set, and
 * otherwise searches with criteria built from this key and requires a single match. validate
 * requires at least one of the two fields, and getKeyIdentifier follows the same id-first choice.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.GroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.AdfGroupConverter;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IGroupKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=AdfGroup.class,converterClass=AdfGroupConverter.class)
public class GroupKey extends BusinessObjectKey implements IGroupKeys {

	private String _name;
	
	/**
	 * Mapped to the persisted id field; a non-null value bypasses the criteria search entirely.
	 */
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	@XmlElement(required=true)
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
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
		if(_internalId != null)
			return (T) Group.findByKey(_internalId);
		else {
			return (T) super.resolve(new GroupCriteria(this));
		}
	}
	
	@Override
	public void validate() throws RMException {
		//One is required
		if(_internalId==null && _name==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Group.NAME.getName(), Group.DEFINITION.getSimpleName()));
	}
	
	@Override
	public String getKeyIdentifier() {
		// With id 7 this yields GroupKey[i('7')], i being the name of Group.ID; with only the name
		// Admins it yields GroupKey[n('Admins')].
		if(_internalId!=null)
			return this.buildIdentifier(this.buildAttributeIdentifier(Group.ID, _internalId, new StringBuilder()));
		else {
			return this.buildIdentifier(this.buildAttributeIdentifier(Group.NAME, _name, new StringBuilder()));
		}
	}

}
