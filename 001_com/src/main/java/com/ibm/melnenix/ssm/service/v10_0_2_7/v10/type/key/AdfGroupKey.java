package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.AdfGroupConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 *
 *         Group related information. You can identify group objects by id or name.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = AdfGroup.class, converterClass = AdfGroupConverter.class)
public abstract class AdfGroupKey extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey {

	private String _name;

	/**
	 * Gets the name for select group
	 *
	 * @return the name for group object
	 */

	@XmlElement
	public String getName() {
		return _name;
	}

	/**
	 * Sets the name for select group object
	 *
	 * @param name
	 */
	public void setName(String name) {
		_name = name;
	}

	@Override
	@XmlElement
	public Long getInternalId() {
		// The cast only holds while Long values are stored through the typed setter.
		return (Long) super.getInternalId();
	}

	/**
	 * Sets the internal id
	 *
	 * @param internalId
	 */
	public void setInternalId(Long internalId) {
		super.setInternalId(internalId);
	}

	@Override
	public void validate() throws RMException {
		// Either an internal id or a non-empty name is required. Custom key attributes do not
		// count here, unlike in the other keys.
		if (getInternalId() == null && StringUtil.isEmptyString(_name)) {
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Group.NAME.getName(), Group.DEFINITION.getSimpleName()));
		}
	}

	/**
	 * Builds the key attribute identifier of the group, either from the id or from the name
	 *
	 * @return the attribute identifier
	 */
	protected StringBuilder getKeyAttributeIdentifier() {
		// Only one attribute ever appears. With id 7 set, the name is ignored even if present.
		if (getInternalId() != null) {
			return buildAttributeIdentifier(Group.ID, getInternalId(), new StringBuilder());
		}
		return buildAttributeIdentifier(Group.NAME, _name, new StringBuilder());
	}

	@Override
	public boolean supportsAttachments() {
		// Groups cannot own attachments.
		return false;
	}

}
