package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.IBusinessObject;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 
 * This is the generic abstract class for all business object keys. It contains the
 * attributes common to all subclasses and handles attribute and custom attribute identifiers
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class BusinessObjectKey implements IBusinessObject {

	/**
	 * internal id field name
	 */
	protected static final String ID_FIELD_NAME = "id";
	@PersistentField(fieldName = ID_FIELD_NAME, skipAutoAssign = true)
	private Object _internalId;
	@PersistentField(skipAutoAssign = true)
	private List<CustomAttribute> _customAttributes;

	@Override
	public <T extends Persistent> T resolve(boolean includeDeleted) throws RMException {
		// The flag decides whether logically deleted objects take part in the search.
		BusinessObjectCriteria criteria = getBusinessObjectCriteria();
		criteria.setIncludeLogicalDeletes(includeDeleted);
		return resolve(criteria);
	}

	/**
	 * Uses the reference to resolve a single object via the the Persistent Service
	 * 
	 * @return
	 * @throws RMException
	 */
	@SuppressWarnings("unchecked")
	public <T extends Persistent> T resolve(BusinessObjectCriteria criteria) throws RMException {
		ServiceUtility.s_log.debug("finding a single " + criteria.getBusinessObjectDefinition().getSimpleName());

		// Validation runs before the search, so a key with no usable attribute throws before any
		// query is made.
		validate();
		ObjectLocator locator = new ObjectLocator(criteria);
		PersistentResults results = locator.find();

		return (T) resolve(criteria.getBusinessObjectDefinition(), results);
	}

	public <T extends Persistent> T resolve(BusinessObjectDefinition<? extends Persistent> bod, PersistentResults results) throws RMException {
		// Exactly one match is required. Zero matches and several matches both throw, with the key
		// identifier in the message.
		if (results.getTotalCount() == 0) {
			throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(getSimpleBusinessObjectDefinitionName(bod), getKeyIdentifier()));
		} else if (results.getTotalCount() > 1) {
			throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(getSimpleBusinessObjectDefinitionName(bod), getKeyIdentifier()));
		} else
			return (T) results.getResults().get(0);
	}

	/**
	 * The simple name of the business object definition, used in messages.
	 */
	protected String getSimpleBusinessObjectDefinitionName(BusinessObjectDefinition<? extends Persistent> bod) {
		// Subclasses override this to change how the object is named in messages.
		return bod.getSimpleName();
	}

	/**
	 * Used to get the criteria which can be used to retrieve the object.
	 * 
	 * @return
	 * @throws RMException
	 */
	@SuppressWarnings("unchecked")

	abstract public <T extends BusinessObjectCriteria> T getBusinessObjectCriteria() throws RMException;

	protected String buildIdentifier(StringBuilder buf) {
		// getClass gives the runtime subclass, so the prefix is, for example, CategoryKey rather
		// than BusinessObjectKey.
		StringBuilder id = new StringBuilder(getClass().getSimpleName());
		id.append("[");
		id.append(buf);
		id.append("]");
		return id.toString();
	}

	/**
	 * Build attribute identifier from a custom attribute. Supports embedded keys.
	 * 
	 * @param customAttribute
	 * @param buf
	 */
	private void buildAttributeIdentifier(CustomAttribute customAttribute, StringBuilder buf) {
		// An embedded key contributes its whole identifier as the quoted value.
		if (customAttribute.getValue() instanceof BusinessObjectKey) {
			buildAttributeIdentifier(customAttribute.getName(), (BusinessObjectKey) customAttribute.getValue(), buf);
		} else {
			// A null value stays null, so that attribute is skipped.
			buildAttributeIdentifier(customAttribute.getName(), customAttribute.getValue() == null ? null : customAttribute.getValue().toString(), buf);
		}
	}

	/**
	 * 
	 * @param attribute
	 * @param value
	 * @param buf
	 * @return
	 */
	protected StringBuilder buildAttributeIdentifier(Attribute attribute, BusinessObjectKey value, StringBuilder buf) {
		return buildAttributeIdentifier(attribute.getName(), value, buf);
	}

	/**
	 * 
	 * @param name
	 * @param value
	 * @param buf
	 * @return
	 */
	protected StringBuilder buildAttributeIdentifier(String name, BusinessObjectKey value, StringBuilder buf) {
		// A null key is skipped rather than written.
		return buildAttributeIdentifier(name, value == null ? null : value.getKeyIdentifier(), buf);
	}

	/**
	 * 
	 * @param attribute
	 * @param value
	 * @param buf
	 * @return
	 */
	protected StringBuilder buildAttributeIdentifier(Attribute attribute, Long value, StringBuilder buf) {
		return buildAttributeIdentifier(attribute, value == null ? null : Long.toString(value), buf);
	}

	/**
	 * Appends the attribute name and value to the identifier, if the value is set
	 * 
	 * @param attribute
	 * @param value
	 * @param buf
	 * @return
	 */
	protected StringBuilder buildAttributeIdentifier(Attribute attribute, String value, StringBuilder buf) {
		return buildAttributeIdentifier(attribute.getName(), value, buf);
	}

	private StringBuilder buildAttributeIdentifier(String name, String value, StringBuilder buf) {
		// Only null values are skipped. An empty string is still written, for example NAME('').
		if (value != null) {
			// append the comma if this is the second column
			if (buf.length() > 0) {
				// The comma goes only between entries: appending B('2') to A('1') gives
				// A('1'),B('2'). Because callers nest these calls, the innermost argument is
				// appended first.
				buf.append(",");
			}
			buf.append(name).append("('").append(value).append("')");
		}
		return buf;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isIdSet() {
		// Subclasses override getInternalId with typed versions, so this check sees the typed id.
		return getInternalId() != null;
	}

	/**
	 * 
	 * @return
	 */
	protected Object getInternalId() {
		return _internalId;
	}

	/**
	 * Sets the internal id
	 * 
	 * @param internalId
	 */
	protected void setInternalId(Object internalId) {
		_internalId = internalId;
	}

	/**
	 * To get CustomAttributes of object
	 * 
	 * @return
	 */
	public List<CustomAttribute> getCustomAttributes() {
		return _customAttributes;
	}

	/**
	 * To set CustomAttributes of object
	 * 
	 * @param customAttributes
	 */
	public void setCustomAttributes(List<CustomAttribute> customAttributes) {
		_customAttributes = customAttributes;

	}

	/**
	 * 
	 * @return
	 * @throws RMException
	 */
	public boolean hasCustomAttributeKey() throws RMException {
		boolean hasCA = false;
		if (null != getCustomAttributes()) {
			for (CustomAttribute customAttribute : getCustomAttributes()) {
				// An attribute counts only when it is flagged for the key and holds a non-null
				// value that is not an empty string. Values that are not strings count whatever
				// their content.
				if (customAttribute.getUseInKey() && customAttribute.getValue() != null
						&& (!(customAttribute.getValue() instanceof String) || !StringUtil.isEmptyString((String) customAttribute.getValue()))) {
					// try to validate embedded keys
					if (customAttribute.getValue() instanceof BusinessObjectKey) {
						((BusinessObjectKey) customAttribute.getValue()).validate();
					}
					hasCA = true;
					// This stops at the first qualifying attribute, so later embedded keys are not
					// validated.
					break;
				}
			}
		}
		return hasCA;
	}

	/**
	 * build an attribute identifier for custom attribute key
	 * 
	 * @return
	 */
	protected StringBuilder getCustomAttributeKeyIdentifier() {
		StringBuilder customKeys = new StringBuilder();
		if (null != getCustomAttributes()) {
			for (CustomAttribute customAttribute : getCustomAttributes()) {
				// Unlike hasCustomAttributeKey, empty string values are included here and written
				// as ''. Null values are skipped.
				if (customAttribute.getUseInKey()) {
					buildAttributeIdentifier(customAttribute, customKeys);
				}
			}
		}
		return customKeys;
	}

	/**
	 * Does this BusinessObject support attachment? Defaults to "true".
	 *
	 * @return
	 */
	public boolean supportsAttachments() {
		// Subclasses whose objects cannot own attachments return false.
		return true;
	}

}
