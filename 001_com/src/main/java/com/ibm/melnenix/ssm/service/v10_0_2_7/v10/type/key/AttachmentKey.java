package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AttachmentCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.AttachmentConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "attachmentKey")
/**
 * 
 * Attachment related information
 */
@PersistentType(definitionClass = FileMetadata.class, converterClass = AttachmentConverter.class)
public class AttachmentKey extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey {
	private String _name;

	/**
	 * This is not mapped to a stored field. It only helps find the attachment when no internal id
	 * is given.
	 */
	@PersistentField(isMapped = false)
	private BusinessObjectKey _businessObject;

	/**
	 *
	 * Service layer name
	 * 
	 * @return name
	 */
	@XmlElement
	public String getName() {
		return _name;
	}

	/**
	 *
	 * Set the service layer name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		_name = name;
	}

	@Override
	@XmlElement
	public Long getInternalId() {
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

	/**
	 * Gets the business Object assigned to the attachment.
	 * 
	 * @return Business Object assigned to the attachment.
	 */
	@XmlElement
	public BusinessObjectKey getBusinessObject() {
		return _businessObject;
	}

	/**
	 * Sets the business Object assigned to an attachment. Without an internal id, this field is required to identify an attachment.
	 * 
	 * @param businessObject
	 *            the business object to which the attachment is associated.
	 */
	public void setBusinessObject(BusinessObjectKey businessObject) {
		this._businessObject = businessObject;
	}


	@Override
	public AttachmentCriteria getBusinessObjectCriteria() throws RMException {
		return new AttachmentCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// check internal id
		if (getInternalId() != null) {
			// An internal id alone is enough, and name and business object are then not checked.
			return;
		}
		// need name and business object
		if(StringUtil.isEmptyString(_name) || _businessObject == null)
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(FileMetadata.DEFINITION.getSimpleName()));
		
		// The owning key must also pass its own validation, so an owner that cannot identify its
		// object makes this throw.
		_businessObject.validate();
	}

	@Override
	public String getKeyIdentifier() {
		if (getInternalId() != null) {
			// The id wins, and when it is set the name and owner are left out.
			return buildIdentifier(buildAttributeIdentifier(FileMetadata.ID, getInternalId(), new StringBuilder()));
		} else {
			// The file path attribute comes first and holds the owner's full identifier, then the
			// name. A missing owner gives an empty string, which is still written, for example
			// ...(''),...('a.pdf').
			return buildIdentifier(buildAttributeIdentifier(FileMetadata.NAME, _name,
					buildAttributeIdentifier(FileMetadata.FILE_PATH, getBusinessObject() == null ? "" : getBusinessObject().getKeyIdentifier(), new StringBuilder())));
		}

	}

	@Override
	protected String getSimpleBusinessObjectDefinitionName(BusinessObjectDefinition<? extends Persistent> bod) {
		// Messages name this object with a translated attachment label instead of the definition's
		// simple name.
		return MessageAdministration.ATTACHMENT.getTranslatedText();
	}
}
