package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;
import com.jalvolio.util.ObjectUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

/**
 * Class used to help perform the processing associated with the
 * batch web service
 *
 */
public abstract class WebServiceProcessor {

	protected WebServiceFormProcessor<? extends Persistent> _wsFromProcessor;

	private BusinessObjectDefinition<? extends Persistent> _bod;
	//stores attributes that will be flagged as key column in batch jobs
	//(attributeName -> value) for batch loads
	private List<Attribute> _keyAttributes = new ArrayList<Attribute>();
	//stores attributes that will be explictly set to null in a batch load
	private List<Attribute> _forceAttribute = new ArrayList<Attribute>();
	//business object key
	private BusinessObjectKey _businessObjectKey;
	//if true then null values will be ignored in batch loads and updates
	private boolean _ignoreNullFields;
	private boolean _isCreate = false;
	//if update or nulls are not being ignored this cached value will be used
	private Persistent _boInstance;
	//list of Attributes that will not be a part of the value map
	private List<Attribute> _hiddenAttributes = new ArrayList<Attribute>();
	//values for the attributes that are going to be loaded in a batch job
	//used when doing batch loads and updates and simple get and set
	private Map<Attribute, Object> _attributeValues = new HashMap<Attribute, Object>();
	/**
	 * Constructor
	 * @param bod review object definition
	 * @param businessObjectKey web service wrapped business object key
	 */
	protected WebServiceProcessor(final BusinessObjectDefinition<? extends Persistent> bod,
			final BusinessObjectKey businessObjectKey) throws RMException  {
		this(bod);
		// The other constructor runs first, so the definition is already set when the null check
		// builds its message from bod.
		if (businessObjectKey == null) {
			throw new RMException(MessageWS.VALIDATION_BUSINESS_OBJECT_NULL.args(bod.getSimpleName()));
		}
		setBusinessObjectKey(businessObjectKey);
	}
	/**
	 * Constructor
	 * @param bod
	 */
	protected WebServiceProcessor(final BusinessObjectDefinition<? extends Persistent> bod) {
		_bod = bod;
	}
	/**
	 * Used for batch processing.   The attribute name and value map
	 * for the object attributes to be loaded.  The is initialized in {@code addComonTypeValues},
	 * {@code addCustomAttributes} and {@code addKeyAttributes}.
	 * <ul>
	 * <li>{@code addComonTypeValues} custom objects like {@code Supplier} and {@code AsnBusinessObjectKey}
	 * can only set a single key attribute.   For example the AsnBusinessObjectKey will only set SupplierAsnId</li>
	 * <li>{@code addCustomAttributes} sets the attributes with values that are custom properties</li>
	 * <li>{@code addKeyAttributes}  will set properties that are not custom but would be in a key</li>
	 * </ul>
	 *
	 * @return {@code Map} attributeName->Value
	 */
	protected Map<Attribute, Object> getAttributeValues() {
		return _attributeValues;
	}
	/**
	 * If a value for an optional attribute is not provided then WS value will be null.
	 * In this case the object may still exists.  For example a reviewer may be in
	 * a pool and not be assigned to a specific issue.  So in the case where a value
	 * is not provided get the value from the business object when ignoreNullFields
	 * @param value current WebService set value
	 * @param attribute RMAttribute associated with the object.
	 *
	 * @return wsValue or if wsValue null get a copy of the existing value from the object
	 */
	private Object getRequiredAttributeValue(Object value, final Attribute attribute) throws RMException {
		// The stored object is read only on update when nulls are ignored, so a missing optional
		// value keeps the object's current value instead of being cleared; on create or when nulls
		// are not ignored the null is kept.
		if (value == null && !isCreate() && isIgnoreNullFields()) {
			// The resolved object is cached in this instance, so later attributes reuse the same
			// lookup; initRow does not clear this cache.
			if (_boInstance == null) {
				_boInstance = getBusinessObjectKey().resolve(false);
			}
			value = _boInstance.getValue(attribute);
		}
		return value;
	}
	/**
	 * Are update values that are null ignored or set to null
	 *
	 * @return {@code boolean}
	 */
	protected boolean isIgnoreNullFields() {
		return _ignoreNullFields;
	}
	/**
	 * Defines if update values that are null ignored or set to null
	 * @param ignoreNullFields
	 */
	public void setIgnoreNullFields(final boolean ignoreNullFields) {
		_ignoreNullFields = ignoreNullFields;
	}
	/**
	 * Flag indicating if this should do an create or update instead
	 *
	 * @return {@code boolean}
	 */
	protected boolean isCreate() {
		return _isCreate;
	}
	/**
	 * Do a create or update
	 * @param isCreate {@code boolean}
	 */
	public void setIsCreate(final boolean isCreate) {
		_isCreate = isCreate;

	}
	/**
	 * Web service specific {@code BusinessObjectKey}
	 * @return {@code BusinessObjectKey}
	 */
	protected BusinessObjectKey getBusinessObjectKey() {
		return _businessObjectKey;
	}

	protected void setBusinessObjectKey(final BusinessObjectKey businessObjectKey) throws RMException {
		_businessObjectKey = businessObjectKey;
		//might be custom attributes that were set before the object key was initialized
		ServiceUtility.getInstance().convertFromXml(businessObjectKey.getCustomAttributes(),
				getBusinessObjectDefinition());
	}
	/**
	 * The form processor used to validate and perform actions
	 *
	 * @return {@code WebServiceFormProcessor}
	 */
	protected abstract <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor();
	/**
	 * Interface used to wrap the batch upload of web services
	 * Design to make it easier to do action specific upload code
	 *
	 */
	protected interface WebServiceBatchUpload {
		/**
		 * Run the batch upload
		 * @return {@code Long} id that was loaded
		 */
		Long uploadRow() throws RMException;
		void uploadRow(final ServiceUploadRow row)
			throws UploadRowErrorException, UploadRowSkippedException;
		void validate() throws RMException;
	}
	/**
	 * Subclass of AbstractFormService to process business specific actions
	 *
	 * @param <E> {@code Persistent} business object
	 */
	protected abstract class WebServiceFormProcessor<E extends Persistent>
		extends AbstractFormService<E> {
		/**
		 * Constructor
		 * @param bod {@code BusinessObjectDefinition}
		 */
		protected WebServiceFormProcessor(final BusinessObjectDefinition<E> bod) {
			// The user id is built from the current application user and its account, so this
			// constructor needs an application user to be present.
			super(bod);
			final ApplicationUser user = Application.getInstance().getApplicationUser();
			final ApplicationAccount account = Application.getInstance().getApplicationUser().getApplicationAccount();
			_userId = new UserId(account.getId(), account.getCompanyName(), user.getId(),  user.getUsername(), null);
			setFormClassName(bod.createDefaultForm().getClass().getName());
		}
		@Override
		protected BaseForm createForm(final String formClassName)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
			return super.createForm(formClassName);
		}
	}
	/**
	 * Get list of attributes for the object
	 * hiddenAttributes will not be set when {@code addComonTypeValues} is called
	 * @return {@code List<Attribute>} attributes
	 */
	protected List<Attribute> getHiddenAttributes() {
		return _hiddenAttributes;
	}
	/**
	 * Called to add custom object types.  For example Supplier, Participant, Specification...
	 * Only a single attribute can be set so typically would be called at the end.  For example
	 * {@code Review.setSourcingCycleName} or {@code Review.setSourcingCyclePartOwnerUserName}
	 *
	 * @throws RMException  Signaling anything went wrong
	 */
	protected void addComonTypeValues() throws RMException {
		final List<Attribute> hiddenAttributes = getHiddenAttributes();
		for (Map.Entry<String, Method> nameMethodEntry : ServiceUtility.getInstance().getNameGetterMap4(getBusinessObjectKey()).entrySet()) {
			final Attribute attribute = getBusinessObjectDefinition().getAttribute(nameMethodEntry.getKey());
			// Attributes already given a value by earlier steps, and hidden attributes, are
			// skipped, so this step never overwrites a value.
			if (!_attributeValues.containsKey(attribute) && !hiddenAttributes.contains(attribute)) {
				Object value = get(getBusinessObjectKey(), nameMethodEntry.getValue(), attribute);
				// A nested key is resolved to its stored object before being added; if it cannot
				// be resolved the error names this attribute and the key identifier.
				if (value instanceof BusinessObjectKey) {
					try {
						addAttributeValue(attribute, ((BusinessObjectKey) value).resolve(false), false);
					} catch (RMException rme) {
						throwAttributeResolveException(attribute,  ((BusinessObjectKey) value).getKeyIdentifier(), rme);
					}
				} else {
					addAttributeValue(attribute, value, false);
				}
			}
		}
	}
	/**
	 * Default assignment...
	 * @param wsObject object invoke method on
	 * @param getMethod get method
	 * @param attribute RMAttribute for the object
	 * @return
	 */
	private Object get(Object wsObject, final Method getMethod, final Attribute attribute) throws RMException {
		try {
			ServiceUtility.s_log.debug("using the default assignment");
			return getMethod.invoke(wsObject);
		} catch (Exception e) {
			throw new RMException(MessageWS.BAD_GET_ON.args(attribute.getFullName()));
		}
	}
	/**
	 *
	 * Called to add the attributes that determine where the object is placed.  For example call
	 * {@code addAttribute(Review.REVIEW_STATUS);}
	 * {@code addAttribute(Review.REVIEW_STATUS);
	 * use {@code addRequiredAttribute} for attributes that would be updated no matter what.  For example
	 * a function that pertains to a supplier record.
	 * use {@code addAttribute} when a function belongs to the object.  For example if the
	 * SourcingCycleTypeFunction belongs to type then type must be set.
	 *
	 */
	protected void addKeyAttributes() throws RMException {
		//Nothing to do in abstract class
	}
	/**
	 * Indicate that the attribute must always be updated here
	 * @param attribute Field to be loaded for the object being loaded
	 * @param value initialized value
	 */
	protected void forceAttribute(final Attribute attribute, final Object value) {
		// The attribute is recorded as forced, so a null value here is still written as an update
		// instead of being ignored.
		_attributeValues.put(attribute, value);
		_forceAttribute.add(attribute);
	}
	/**
	 * Setup an attribute in a custom implementation that is not using the defined
	 * pattern.  This will not be added as a key and it will not be forced null.
	 *
	 * @param attribute Field to be loaded for the object being loaded
	 * @param value initialized value
	 */
	protected void addAttributeValue(final Attribute attribute, final Object value, final boolean isLookup) {
		_attributeValues.put(attribute, value);
		if (isLookup) {
			addAttributeKey(attribute);
		}
	}
	/**
	 * The value might be null but not forced then could get value from the object in
	 * question before the update see if the value has changed from the last known value
	 *
	 * @param attribute
	 */
	protected void addRequiredAttributeValue(final Attribute attribute, Object value, final boolean isLookup)
		throws RMException {
		value = getRequiredAttributeValue(value, attribute);
		_attributeValues.put(attribute, value);
		if (isLookup) {
			addAttributeKey(attribute);
		}
	}

	/**
	 * Clear out any old values.
	 */
	protected void initRow() {
		// The resolved object cache and the hidden attributes are not reset here; only the per-row
		// keys, forced attributes and values are cleared.
		_keyAttributes.clear();
		_forceAttribute.clear();
		_attributeValues.clear();
	}
	/**
	 * Adds an attribute that can be used as a key for a batch load
	 * @param attribute
	 */
	protected void addAttributeKey(final Attribute attribute) {
		_keyAttributes.add(attribute);
	}
	/**
	 * The current key attributes
	 *
	 * @return {@code List<Attribute>}
	 */
	protected List<Attribute> getKeyAttributes() {
		return _keyAttributes;
	}
	/**
	 * Add an attribute that will be forcibaly set to null if a batch load
	 * @param attribute
	 */
	protected void addForceAttributeNull(final Attribute attribute) {
		_forceAttribute.add(attribute);
	}
	/**
	 * The attributes that will be set null
	 *
	 * @return
	 */
	protected List<Attribute> getForceAttributeNull() {
		return _forceAttribute;
	}
	/**
	 * Create a definition for the column used for the batch load
	 *
	 * @param attribute
	 * @param valueIsNull
	 *
	 * @return
	 */
	private BatchUploadColumnDefinition getBatchUploadColumnDefinition(final Attribute attribute, boolean valueIsNull) {
		final BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setColumnLabel(attribute.getFullName());
		column.setAttributeName(attribute.getFullName());
		// A key attribute with a value becomes a lookup column; a key attribute with a null value
		// cannot be looked up, so it is ignored and also removed from the key list, which changes
		// what getKeyAttributes returns afterwards.
		if (_keyAttributes.contains(attribute)) {
			if (!valueIsNull) {
				column.setColumnUsage("lookup");
			} else {
				column.setColumnUsage("ignore");
				_keyAttributes.remove(attribute);
			}
		} else if (valueIsNull && !_forceAttribute.contains(attribute)) {
				column.setColumnUsage(_ignoreNullFields ? "ignore" :  "update");
		} else {
			column.setColumnUsage("update");
		}
		return column;
	}
	/**
	 * Implement common performances logic...
	 *
	 * @param persistent object
	 * @param action {@code DataAction} perform action on object
	 */
	protected <T extends Persistent> void performAction(final T persistent, final DataAction action) throws RMException {
		validateAction(persistent, action);
		//execute the action
		action.performAction();
	}
	protected <T extends Persistent> void validateAction(final T persistent, final DataAction action) throws RMException {
		//See if the action is allowed...
		BaseForm form;
		try {
			form = getWebServiceFormProcessor().createForm(getWebServiceFormProcessor().getFormClassName());
			getWebServiceFormProcessor().setForm(form);
		} catch (Exception e) {
			throw new RMException(e);
		}
		form.setServiceRequest(true);
		form.setObject(persistent);
		action.setForm(form);
		if (!action.isAllowed()) {
			ServiceUtility.s_log.error(action.getClass().getSimpleName() + " is not allowed on " + persistent.getIdString());
			throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_AUTHORIZED
				.args(action.getText(), persistent.getDefinition().getName(), getBusinessObjectKey().getKeyIdentifier()));
		}
		if (!action.isEnabledFor(persistent)) {
			ServiceUtility.s_log.error(action.getClass().getSimpleName() + " is not enabled for on " + persistent.getIdString());
			throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED
				.args(action.getText(), persistent.getDefinition().getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
		}
	}
	/**
	 * Helper method
	 *
	 * @return class name for the business object class definition
	 */
	protected String getBusinessObjectDefinitionClassName() {
		return getBusinessObjectDefinition().getClassName();
	}
	/**
	 * Helper method to create the upload row.   Specific business logic is in the called method
	 *
	 * @param columnsByLabelOrIndex {@code Map<String, BatchUploadColumnDefinition>}
	 *
	 * @return {@code ServiceUploadRow}
	 */
	protected ServiceUploadRow createServiceUpLoadRow(final Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex, final DataSource dataSource)
			throws RMException {
		final BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) BatchUploadDefinition.DEFINITION.newInstance();
		batchUploadDefinition.setObjectClassName(getBusinessObjectDefinitionClassName());
		batchUploadDefinition.setDataSource(dataSource);
		batchUploadDefinition.setEnableFieldTracking(false);
		//If subtracting nulls is possible this needs to be set
		batchUploadDefinition.setBatchSize(0);

		int idx = 0;
		final Map<Attribute, Integer[]> defaultIndexesByAttribute = new HashMap<Attribute, Integer[]>();
		final List<String> colNames = new ArrayList<String>();
		final List<Object> values = new ArrayList<Object>();
		final List<BatchUploadColumnDefinition> batchUploadColumnDefinitions = new ArrayList<BatchUploadColumnDefinition>();
		final List<Message> errors = new ArrayList<Message>();

		// Column order follows the HashMap iteration order, but each attribute's index, label and
		// value are added in the same pass, so the index stored for an attribute always matches
		// its position in colNames and values; for three attributes the indexes are 0, 1 and 2.
		for (Map.Entry<Attribute, Object> attributeValue : _attributeValues.entrySet()) {
			defaultIndexesByAttribute.put(attributeValue.getKey(), new Integer[] {idx++});
			BatchUploadColumnDefinition def = getBatchUploadColumnDefinition(attributeValue.getKey(), attributeValue.getValue() == null);
			// Length is checked only for lookup columns; all length errors are gathered and thrown
			// together after the loop rather than on the first one.
			if ("lookup".equals(def.getColumnUsage())) {
				ServiceUtility.getInstance().validateLength(attributeValue.getKey(), attributeValue.getValue(), errors);
			}
			def.setBatchUploadDefinition(batchUploadDefinition);
			batchUploadColumnDefinitions.add(def);
			colNames.add(def.getColumnLabel());
			values.add(attributeValue.getValue());
			columnsByLabelOrIndex.put(def.getColumnLabel(), def);
		}
		if (errors.size() > 0) {
			throw new RMException(errors);
		}
		// The header row holds the column labels and the data row holds the values in the same
		// order, so column i of the header describes value i.
		final FileHeader header = new FileHeader(new ServiceRow(null, colNames));
		final ServiceUploadRow uploadRow =
			new ServiceUploadRow(colNames, defaultIndexesByAttribute, new ServiceRow(header, values), batchUploadDefinition);
		uploadRow.setColumnDefinitions(batchUploadColumnDefinitions);
		uploadRow.setBusinessObjectDefinition(getBusinessObjectDefinition());
		batchUploadDefinition.setColumnDefinitions(new HashSet<BatchUploadColumnDefinition>(batchUploadColumnDefinitions));
		return uploadRow;
    }
	/**
	 * @return the businessObjectDefinition
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _bod;
	}
	/**
	 * Throw attribute resolve exception
	 *
	 * @param attribute
	 * @param key
	 *
	 * @throws RMException
	 */
	protected void throwAttributeResolveException(final Attribute attribute, final String key, Throwable t) throws RMException {
		throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
				_bod.getSimpleName(), attribute.getType().getSimpleName(), key, attribute.getName()), t);
	}

	/**
	 * This needs to always be added
	 * @throws RMException
	 */
	protected void addCustomAttributes() throws RMException {
		final List<CustomAttribute> customAttributes = getBusinessObjectKey().getCustomAttributes();
	    final List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(getBusinessObjectKey().getClass());
		if (customAttributes != null && customAttributes.size() > 0) {
			Attribute attribute = null;
			for (final CustomAttribute customAttribute : customAttributes) {
				final boolean isBusinessObjectKey = customAttribute.getValue() instanceof BusinessObjectKey;
				try {
					attribute = getBusinessObjectDefinition().getAttribute(customAttribute.getName());
					// Only custom attributes, or names listed as pseudo custom for this key class,
					// are added; any other named attribute is skipped without error.
					if (attribute.isCustom() || pseudoCustomAttributes.contains(customAttribute.getName())) {
						if (isBusinessObjectKey) {
							try {
								addAttributeValue(attribute, ((BusinessObjectKey) customAttribute.getValue()).resolve(false),
									customAttribute.getUseInKey());
							} catch (RMException rme) {
								throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
										getBusinessObjectDefinition().getSimpleName(),
										attribute.getType().getSimpleName(),
										customAttribute.getValue() == null ? "null" : ((BusinessObjectKey) customAttribute.getValue()).getKeyIdentifier(),
										attribute.getName(), rme));
							}
						} else {
							addAttributeValue(attribute, customAttribute.getValue(), customAttribute.getUseInKey());
						}
					}
					// The attribute is reset after a successful entry, so in the catch block a
					// non-null attribute means the lookup succeeded and failed later, while null
					// means the name itself could not be found.
					attribute = null;
				} catch (Throwable t) {
					if (attribute == null) {
						// If the name could not be found, a placeholder custom attribute with the
						// given name is built only so the error message can name it.
						attribute = new com.jalvolio.metadata.CustomAttribute(getBusinessObjectDefinition(), customAttribute.getName());
					}
					String id;
					if (customAttribute.getValue() == null) {
						id = "null";
					} else {
						if (isBusinessObjectKey) {
							id = ((BusinessObjectKey) customAttribute.getValue()).getKeyIdentifier();
						} else {
							id = String.valueOf(customAttribute.getValue());
						}
					}
					throwAttributeResolveException(attribute, id, t);
				}
			}
		}
		//clean up custom values not in WS be set to null
		setCustomAttributesNull(pseudoCustomAttributes);
	}
	/**
	 * Make pseudo attributes null if not already specified...
	 *
	 * @param pseudoCustomAttributes
	 */
	private void setCustomAttributesNull(List<String> pseudoCustomAttributes) {
		// Every custom or pseudo custom attribute not already given a value is added as null, so
		// attributes missing from the request may be cleared unless nulls are ignored.
		for (final Attribute attribute : _bod.getAttributes()) {
			if ((!attribute.isCustom() && !pseudoCustomAttributes.contains(attribute.getName())) ||
					_attributeValues.containsKey(attribute)) {
				continue;
			}
			addAttributeValue(attribute, null, false);
		}
	}
	/**
	 * Convert the current list of sourcing modules into a string...
	 *
	 * @return {@code String} enum part of
	 */
	protected String convertSourcingVisibilityModuleEnum(final List<String> modules) throws RMException {
		if (modules == null) {
			return null;
		}
		final StringBuffer buf = new StringBuffer();
		for (String enm : modules) {
			// Modules are joined with commas and no spaces, for example a list of two modules
			// gives "A,B"; an empty list gives an empty string and a null list gives null.
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(enm);
		}
		return buf.toString();
	}
	/**
	 * Replace the generated xml {@code org.w3c.dom.Element} value with element
	 * if possible
	 * @param customAttribute
	 */
	protected void convertFromXml(CustomAttribute customAttribute) throws RMException {
		if (customAttribute.getValue() instanceof Element) {
			Attribute attribute = getBusinessObjectDefinition().getAttribute(customAttribute.getName());
			if (attribute != null) {
				try {
					//JAXB generated objects don't pass business logic
					if (attribute.getType() instanceof BusinessObjectDefinition) {
						final Class<?> clazz = BODFactory.getInstance()
								.getType((BusinessObjectDefinition) attribute.getType());
						final String namespace = ServiceUtility.getInstance().getBusinessObjectXsdNamespace(clazz);
						if (namespace != null) {
							final JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
							final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
							final Element xml = (Element) customAttribute.getValue();
							// The element is renamed to the namespace and name the unmarshaller
							// expects for this class before unmarshalling; when no namespace is
							// known the value is left as the raw element.
							xml.getOwnerDocument().renameNode(xml, namespace,
									ServiceUtility.getInstance().getBusinessObjectXsdName(clazz));
							customAttribute.setValue(jaxbUnmarshaller.unmarshal(xml));
						}
					} else {
						String value = ((Element) customAttribute.getValue()).getTextContent();
						// Dates are parsed as XML schema dates and passed on as milliseconds; an
						// empty date string is passed on to toValue as an empty string.
						if (attribute.getType() == SimpleType.DATE && value != null && !value.isEmpty()) {
					    	final Calendar cal = DatatypeConverter.parseDate(value);
							customAttribute.setValue(attribute.getType()
									.toValue(cal == null ? null : cal.getTimeInMillis()));
						} else {
							customAttribute.setValue(attribute.getType().toValue(value));
						}
					}
				} catch (Throwable t) {
					throwAttributeResolveException(attribute,
							((Element) customAttribute.getValue()).getTextContent(), t);
				}
			}
		}
	}
	/**
	 * The user is not a full fledged sourcing user so they shouldn't be able to remove phone or address
	 * records.  They can only do them on create
	 * @param supplierIsMaster is the supplier A sub supplier or stand alone
	 * @param primary1 existing primary object to remove
	 * @param primary2 object being set as the new primary no update on PHONE or ADDRESS
	 * @param collection2Remove collection of objects that has been removed
	 * @param boCollection existing collection
	 * @param pojoCollection new values
	 */
	protected <T extends BusinessObjectKey, R extends Persistent> void validateUserCanChangeSupplierCollection(final boolean supplierIsMaster,
			final R primary1, final R primary2, List<R> collection2Remove, final Collection<R> boCollection, final List<T> pojoCollection) throws RMException {
		// Removing either the current primary record or the new primary record is always rejected,
		// whatever the user's role.
		if (collection2Remove.size() > 0) {
			for (final R bo : collection2Remove) {
				if (ObjectUtil.equals(bo, primary1) ||
						ObjectUtil.equals(bo, primary2)) {
					//Trying to remove one of the primary records...
					throw new RMException(MessageWS.SUPPLIER_DELETE_PHONE_ADDRESSES);
				}
			}
		}
		//Make sure that the new updated collection is the same size...
		final int pojoSize = pojoCollection == null ? 0 : pojoCollection.size();
		final int boSize = boCollection == null ? 0 : boCollection.size();
		//Two cases either they adding a new record or removing a record
		if (Application.getInstance() instanceof HeadlessGatewayApplication
				&& !((HeadlessGatewayApplication) Application.getInstance()).isUserDataSteward()
				&& supplierIsMaster && (collection2Remove.size() > 0 || pojoSize != boSize)) {
			throw new RMException(MessageWS.SUPPLIER_PHONE_ADDRESSES);
		}
	}
	/**
	 * Set is create to true; an internal id is not allowed on create
	 */
	protected void setIs4Create() throws RMException {
		this.setIsCreate(true);
		// The create flag is set before this check, so it stays true even when the check throws.
		if (getBusinessObjectKey().isIdSet()) {
			throw new RMException(MessageWS.INTERNAL_ID_NOT_VALID_ONCREATE);
		}
	}
	/**
	 * If role rules are set on the create this method needs to be called.
	 * The default implementation will error out of a record already exists
	 * @throws RMException
	 */
	protected void authorized4Create() throws RMException {
		setIs4Create();
		BusinessObjectCriteria criteria = getBusinessObjectKey().getBusinessObjectCriteria();
		if (criteria.getWheres() != null
				&& criteria.getWheres().size() > 0) {
			getBusinessObjectKey().validate();
			criteria.setIgnoreRLS(true);
			criteria.setIncludeLogicalDeletes(true);
			PersistentResults results = new ObjectLocator(criteria).find();
			// The existence check ignores row level security and includes logically deleted
			// records; any match counts as a duplicate.
			if (results.getTotalCount() > 0) {
				throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR
						.args(getBusinessObjectDefinition().getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
			}
		}
	}
	/**
	 * Some business objects are one to one realations of each other that need to have
	 * validation checks against hierarchly {@code BusinessObjectKey}...
	 * @param persistentObjectKey
	 * @param validationKey
	 * @param valuesByUpdateAttributes
	 */
	protected void setValueForBatchUploadPersistentObjectValidation(final String persistentObjectKey, final String validationKey,
			final Attribute newMapAttribute, Map<String, Object> valuesByUpdateAttributes) {
		// Nothing is added when the source key is absent; a present key with a null object stores
		// null under the validation key.
		if (valuesByUpdateAttributes.containsKey(persistentObjectKey)) {
			Persistent persistent = (Persistent) valuesByUpdateAttributes.get(persistentObjectKey);
			valuesByUpdateAttributes.put(validationKey, persistent  == null ? null : persistent.getValue(newMapAttribute));
		}
	}
	@SuppressWarnings("unchecked")
	protected BaseForm initForm(BaseForm form, boolean skipRequiredFieldsValidation) {
		// Forms used by the service close without UI handling and take no action after insert or
		// update.
		form.setCloseHandler(new DoNothingFormCloseHandler());
		//disable win forms
		form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
		form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
		form.setSkipRequiredFieldsValidation(skipRequiredFieldsValidation);
		form.setServiceRequest(true);

		return form;
	}
	/**
	 * Helper method to drive the business upload
	 *
	 * @param uploader
	 * @param columnsByLabelOrIndex
	 * @param lookupAttributes
	 *
	 * @throws RMException
	 */
	@SuppressWarnings("unchecked")
	protected Long performUpload(final WebServiceBatchUpload uploader, final Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex,
			final List<Attribute> lookupAttributes)
		throws RMException {

		// Order matters: key attributes are added first, then custom attributes, then common type
		// values, because addComonTypeValues skips any attribute already in the value map, so
		// earlier steps win for the same attribute.
		uploader.validate();
		addKeyAttributes();
		// addCustomAttributes also fills every remaining custom or pseudo custom attribute with
		// null, so it must run after addKeyAttributes or those nulls would already be in the map
		// for key attributes set later by put.
		addCustomAttributes();
		addComonTypeValues();

		boolean isCommittedSuccessfully = false;
		try {
			// Batch mode is enabled before the row is built so that any objects resolved while
			// building and uploading the row take part in the same batch that is committed or
			// rolled back below.
			PersistenceService.enableBatchMode();
			final ServiceUploadRow uploadRow = createServiceUpLoadRow(columnsByLabelOrIndex, null);
			// Key attributes are read only after createServiceUpLoadRow, because that call drops
			// from the key list any key attribute whose value is null.
			lookupAttributes.addAll(getKeyAttributes());
			uploader.uploadRow(uploadRow);
			PersistenceService.batchCommit();
			isCommittedSuccessfully = true;
			// The uploaded row key is converted to a Long; this is the id returned to the caller.
			return (Long) SimpleType.LONG.toValue(uploadRow.getKey());
		} catch (UploadRowErrorException ure) {
			//We are rolling back so need to re throw a different exception
			throw new RMException(ure.getReason(), ure.getCause());
		} catch (UploadRowSkippedException uls) {
			throw new RMException(uls.getReason(), uls.getCause());
		} finally {
			// Any path that did not reach batchCommit, including RMExceptions from
			// createServiceUpLoadRow or uploadRow and runtime errors, rolls back the batch here;
			// the thread-local cache is cleared either way so the next request on this thread
			// starts without stale objects.
			if (!isCommittedSuccessfully) {
				PersistenceService.rollbackInstance();
			}
			PersistenceService.clearThreadLocalCache();
		}
	}
}
