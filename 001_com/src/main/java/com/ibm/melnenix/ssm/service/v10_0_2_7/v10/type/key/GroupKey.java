/*
 * Lets a group also be found by uuid or remote id, with JAXB binding both as elements. validate()
 * accepts the key as soon as either is set and otherwise defers to the parent rules.
 * getKeyIdentifier() adds both to the parent's attribute text only when no internal id is present.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AdfGroupCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Key for a {@link AdfGroup} object
 */
@XmlRootElement(name = "groupKey")
public class GroupKey extends AdfGroupKey
{
	public GroupKey() {
	}

	public GroupKey(String name) {
		super();
		setName(name);
	}

	@XmlElement
	public String getUuid() {
		return _uuid;
	}

	public void setUuid(String _uuid) {
		this._uuid = _uuid;
	}

	@XmlElement
	public String getRemoteId() {
		return _remoteId;
	}

	public void setRemoteId(String remoteId) {
		_remoteId = remoteId;
	}

	public AdfGroupCriteria getBusinessObjectCriteria() throws RMException {
		return new AdfGroupCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// A non-empty uuid or remote id ends validation early, so the parent checks run only when
		// both are empty.
		if( !StringUtil.isEmptyString( _uuid )) return;
		if( !StringUtil.isEmptyString( _remoteId )) return;
		super.validate();
	}
	
	public String getKeyIdentifier() {
		StringBuilder baseAttributes = getKeyAttributeIdentifier();
		if (getInternalId() != null) {
			return buildIdentifier( baseAttributes );
		} else {
			// Uuid and then remote id are added as custom attributes of the group definition,
			// layered over the parent's attribute text; when an internal id exists they are left
			// out.
			return buildIdentifier(buildAttributeIdentifier(new CustomAttribute(Group.DEFINITION, "REMOTE_ID"), _remoteId,
															buildAttributeIdentifier(new CustomAttribute(Group.DEFINITION, "UUID"), _uuid, baseAttributes)));
		}
	}

	@Override
	protected String getSimpleBusinessObjectDefinitionName( BusinessObjectDefinition<? extends Persistent> bod ) {
		// Returns the translated group text and ignores the definition passed in.
		return Message.GROUP.getTranslatedText();
	}
	
	private String _uuid;
	private String _remoteId;
	
}
