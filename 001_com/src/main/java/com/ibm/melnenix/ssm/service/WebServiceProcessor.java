/*
 * Turns a map of attribute values for one business object into a single-row batch upload record,
 * in which each column is marked as lookup, update or ignore. Subclasses fill the map through the
 * add and force helpers. Custom attributes and XML element values are converted before they go in.
 * initRow resets the per-row key and force lists; filling the map comes next, and
 * createServiceUpLoadRow reads those lists last. performAction uses the subclass's form processor
 * to build a service-request form, then checks that the action is allowed and enabled before
 * running it. The remaining methods validate input and raise error messages that name the
 * definition and key.
 */
package com.ibm.melnenix.ssm.service;

import com.ibm.melnenix.ssm.service.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractWebService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

/**
 * The WebServiceProcessor is an abstract class responsible for the processing of a web service 
 * call for a business object.
 * The implementing instances of this base class are responsible for setting attribute values
 * which are turned into ServiceUploadRows for processing.
 */
public abstract class WebServiceProcessor {

	/**
	 * Definition that supplies attribute lookups, the custom-attribute scan, the class name for
	 * the upload definition and names in error messages.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Attributes marked as lookup for the current row; a key attribute whose value turns out null
	 * is removed while its column is built.
	 */
	private List<Attribute> _keyAttributes = new ArrayList<Attribute>();
	/**
	 * Attributes whose null value must still be written, giving an update column even when null
	 * fields are ignored.
	 */
	private List<Attribute> _forceAttribute = new ArrayList<Attribute>();
	/**
	 * Key of the target object; it is resolved for values that are missing on update and quoted in
	 * action error messages.
	 */
	private BusinessObjectKey _businessObjectKey;
	private boolean _ignoreNullFields;
	private boolean _isCreate;
	/**
	 * Object resolved from the key on first need and reused afterwards; neither initRow nor
	 * setBusinessObjectKey clears it.
	 */
	private Persistent _boInstance;	
    protected WebServiceFormProcessor<? extends Persistent> _wsFromProcessor;
	
	/**
	 * Builds through the one-argument constructor first, so the definition is set before a null
	 * key is reported by its simple name.
	 */
	protected WebServiceProcessor(BusinessObjectDefinition<? extends Persistent> bod, BusinessObjectKey businessObjectKey) throws RMException {
		this(bod);
		if( businessObjectKey == null ) {
			throw new RMException(MessageWS.VALIDATION_BUSINESS_OBJECT_NULL.args(bod.getSimpleName()));
		}
		_businessObjectKey = businessObjectKey;
		
	}

	/**
	 * Leaves the key null, so setBusinessObjectKey must run before any path that reads the key,
	 * such as addCustomAttributes or the action error messages.
	 */
	protected WebServiceProcessor(BusinessObjectDefinition<? extends Persistent> bod) {
		_bod = bod;
	}

	/**
	 * Replaces a null value with the stored one only on an update with null fields ignored. For
	 * example, with isCreate false, ignore true and value null, the key is resolved once and the
	 * attribute is read from that object. In every other case the value comes back unchanged, null
	 * included.
	 */
	private Object getRequiredAttributeValue( Object value, Attribute attribute ) throws RMException {
		if (value == null && ! isCreate() && isIgnoreNullFields() ) {
			if( _boInstance == null ) _boInstance = getBusinessObjectKey().resolve();
			value = _boInstance.getValue(attribute);
		}
		return value;
	}

	protected boolean isIgnoreNullFields() {
		return _ignoreNullFields;
	}

	/**
	 * Also decides whether a null, non-key, non-forced value yields an ignore or an update column.
	 */
	public void setIgnoreNullFields(boolean ignoreNullFields) {
		this._ignoreNullFields = ignoreNullFields;
	}
	
	protected boolean isCreate() {
		return _isCreate;
	}	
	
	public void setIsCreate(boolean isCreate) {
		this._isCreate = isCreate;
	}

	protected BusinessObjectKey getBusinessObjectKey() {
		return _businessObjectKey;
	}

	protected void setBusinessObjectKey(BusinessObjectKey businessObjectKey) {
		_businessObjectKey = businessObjectKey;
	}

	/**
	 * Called twice in performAction, once for the form creation and once for the form class name.
	 */
	protected abstract <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor();

	/**
	 * Builds its user id from the current application user and that user's account when it is
	 * constructed, so an application user must be present by then.
	 */
	protected abstract class WebServiceFormProcessor<E extends Persistent> extends AbstractWebService<E> {
		protected WebServiceFormProcessor(BusinessObjectDefinition<E> bod) {
			// The form class name comes from a default form created by the definition; createForm
			// later instantiates forms from it.
			super(bod, bod.createDefaultForm().getClass().getName());
			ApplicationUser user = Application.getInstance().getApplicationUser();
			ApplicationAccount account = Application.getInstance().getApplicationUser().getApplicationAccount();
			_userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), user.getUsername(), null);
		}
		
		@Override
		protected BaseForm createForm(String formClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
			return super.createForm(formClassName);
		}
		
	}
	
	/**
	 * Puts the value and marks the attribute as forced, so a null value still becomes an update
	 * column.
	 */
	protected void forceAttribute(Map<Attribute, Object> attributeValues, Attribute attribute, Object value) {
		attributeValues.put(attribute, value);
		_forceAttribute.add(attribute);
	}
	
	/**
	 * A true isLookup adds the attribute to the key list; the list does not check for duplicates.
	 */
	protected void addAttributeValue(Map<Attribute, Object> attributeValues, Attribute attribute, Object value, boolean isLookup) {
		attributeValues.put(attribute, value);
		if (isLookup) {
			addAttributeKey(attribute);
		}
	}
	
	/**
	 * Unlike addAttributeValue, this may fill a null value from the stored object first.
	 */
	protected void addRequiredAttributeValue(Map<Attribute, Object> attributeValues, Attribute attribute, Object value, boolean isLookup) throws RMException {
		value = this.getRequiredAttributeValue(value, attribute);
		attributeValues.put(attribute, value);
		if (isLookup) {
			addAttributeKey(attribute);
		}
	}

	/**
	 * Must run before each new row, because the key and force lists otherwise keep entries from
	 * earlier rows.
	 */
	protected void initRow() {
		_keyAttributes.clear();
		_forceAttribute.clear();
	}

	protected void addAttributeKey(Attribute attribute) {
		_keyAttributes.add(attribute);
	}

	protected List<Attribute> getKeyAttributes() {
		return _keyAttributes;
	}

	protected void addForceAttributeNull(Attribute attribute) {
		_forceAttribute.add(attribute);
	}

	protected List<Attribute> getForceAttributeNull() {
		return _forceAttribute;
	}

	/**
	 * Picks the column usage. A key attribute gives lookup, or ignore if its value is null, and in
	 * that case it is also dropped from the key list. A null value that is neither key nor forced
	 * gives ignore when nulls are ignored, otherwise update. Everything else gives update. For
	 * example, a null, unforced value with _ignoreNullFields true becomes ignore.
	 */
	private BatchUploadColumnDefinition getBatchUploadColumnDefinition(Attribute attribute, boolean valueIsNull) {
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setColumnLabel(attribute.getFullName());
		column.setAttributeName(attribute.getFullName());

		if (_keyAttributes.contains(attribute)) {
			if (!valueIsNull) {
				column.setColumnUsage("lookup");
			} else {
				column.setColumnUsage("ignore");
				_keyAttributes.remove(attribute);
			}
		} else if (valueIsNull && !_forceAttribute.contains(attribute)) {
			column.setColumnUsage(_ignoreNullFields ? "ignore" : "update");
		} else {
			column.setColumnUsage("update");
		}

		return column;
	}

	/**
	 * Form creation failures of any kind are wrapped in RMException; a refused action is logged
	 * and reported with the key identifier, so the key must be set.
	 */
	protected <T extends Persistent> void performAction(T persistent, DataAction action) throws RMException {
		BaseForm form;
		try {
			form = getWebServiceFormProcessor().createForm(getWebServiceFormProcessor().getFormClassName());
		} catch (Exception e) {
			throw new RMException(e);
		}
	
		// The form is attached to the action before isAllowed and isEnabledFor are consulted.
		form.setServiceRequest(true);
		form.setObject(persistent);
		action.setForm(form);
		if (!action.isAllowed()) {
			ServiceUtility.s_log.error(action.getClass().getSimpleName() + " is not allowed on " + persistent.getIdString());
			throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_AUTHORIZED.args(action.getText(),persistent.getDefinition().getName(),getBusinessObjectKey().getKeyIdentifier()));
		} else if (!action.isEnabledFor(persistent)) {
			ServiceUtility.s_log.error(action.getClass().getSimpleName() + " is not enabled for on " + persistent.getIdString());
			throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(),persistent.getDefinition().getSimpleName(),getBusinessObjectKey().getKeyIdentifier()));
		} else {
			action.performAction();
		}
	}

	protected String getBusinessObjectDefinitionClassName() {
		return getBusinessObjectDefinition().getClassName();
	}

	/** Create ServiceUploadRow
	 * @param attributeValues   Map of attributes to object values.
	 * @param columnsByLabelOrIndex Resulting map containing column definitions by column label
	 * @param dataSource        The datasource to pass to the BatchUploadDefinition()
	 * @return the ServiceUploadRow object containing the BatchUploadDefinition().
	 *
	 * This method will create a BatchUploadDefintion, BatchUploadColumnDefinition, FileHeader, ServiceRow values
	 * which are all passed to the ServiceUploadRow.
	 */
	protected ServiceUploadRow createServiceUpLoadRow(Map<Attribute, Object> attributeValues, Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex,
			DataSource dataSource) {
		// The upload definition is built in memory for one row, with a batch size of 0 and field
		// tracking off.
		BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition) BatchUploadDefinition.DEFINITION.newInstance();
		batchUploadDefinition.setObjectClassName(getBusinessObjectDefinitionClassName());
		batchUploadDefinition.setDataSource(dataSource);
		batchUploadDefinition.setEnableFieldTracking(false);
		batchUploadDefinition.setBatchSize(0);

		// Each attribute gets its position in map iteration order. Column names, values and
		// definitions are appended in that same order, so the indexes match the row cells.
		int idx = 0;
		Map<Attribute, Integer[]> defaultIndexesByAttribute = new HashMap<Attribute, Integer[]>();
		List<String> colNames = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		List<BatchUploadColumnDefinition> batchUploadColumnDefinitions = new ArrayList<BatchUploadColumnDefinition>();

		for (Map.Entry<Attribute, Object> attributeValue : attributeValues.entrySet()) {
			defaultIndexesByAttribute.put(attributeValue.getKey(), new Integer[] { idx++ });

			// This call may remove the attribute from _keyAttributes, so the key list afterwards
			// holds only keys that have values.
			BatchUploadColumnDefinition def = getBatchUploadColumnDefinition(attributeValue.getKey(), attributeValue.getValue() == null);

			def.setBatchUploadDefinition(batchUploadDefinition);
			batchUploadColumnDefinitions.add(def);
			colNames.add(def.getColumnLabel());
			values.add(attributeValue.getValue());
			// Also reports each column back to the caller, keyed by its label, which is the
			// attribute's full name.
			columnsByLabelOrIndex.put(def.getColumnLabel(), def);
		}

		// The header row carries the column names and has no header of its own.
		FileHeader header = new FileHeader(new ServiceRow(null, colNames));

		ServiceUploadRow uploadRow = new ServiceUploadRow(colNames, defaultIndexesByAttribute, new ServiceRow(header, values), batchUploadDefinition);
		uploadRow.setColumnDefinitions(batchUploadColumnDefinitions);
		uploadRow.setBusinessObjectDefinition(getBusinessObjectDefinition());

		// The upload definition receives its columns as a set after the row is built.
		batchUploadDefinition.setColumnDefinitions(new HashSet<BatchUploadColumnDefinition>(batchUploadColumnDefinitions));

		return uploadRow;
	}

	/**
	 * @return Returns the BusinessObjectDefinition.
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _bod;
	}

	protected void throwAttributeResolveException(Attribute attribute, String key, Throwable t) throws RMException {
		throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(_bod.getSimpleName(),attribute.getType().getSimpleName(),key,attribute.getName()),t);
	}

	/**
	 * @param customAttributes  The list of CustomAttributes to process.
	 * @param attributeValues The map of custom attributes and values that will contain the added custom attributes.
	 * @throws RMException
	 */
	protected void addCustomAttributes(List<CustomAttribute> customAttributes, Map<Attribute, Object> attributeValues) throws RMException {
		// Null or empty input skips conversion, but the null filling at the end still runs.
		if (customAttributes != null && customAttributes.size() > 0) {
			
			// Lists attribute names accepted even though they are not custom; they are looked up
			// by the class of the key, so a key is required here.
			List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(this.getBusinessObjectKey().getClass());
			Attribute attribute=null;
			for (CustomAttribute customAttribute : customAttributes) {
				convertFromXml(customAttribute); // Convert an XML element value to the attribute's type.
				
				// Checked after the XML conversion, since unmarshalling can turn an element into a
				// key.
				boolean isBusinessObjectKey = customAttribute.getValue() instanceof BusinessObjectKey;
				try {
					attribute = this.getBusinessObjectDefinition().getAttribute(customAttribute.getName());
					
					// If getAttribute returns null, this call throws; the catch then sees a null
					// attribute and builds a placeholder for the message.
					if(!attribute.isCustom()){										
						// Non-custom attributes are only accepted when listed as pseudo custom attributes.
						if(!pseudoCustomAttributes.contains(customAttribute.getName())){	  
						    // Reset before continuing, so a failure on a later entry cannot report
						    // this skipped attribute.
						    attribute=null;
							continue;
						}							
					}
					
					if (isBusinessObjectKey) {
						BusinessObjectKey boKey = (BusinessObjectKey) customAttribute.getValue();
						// A key value is resolved to its object before it is stored.
						addAttributeValue(attributeValues, attribute, boKey.resolve(), false);							
					} else {									
						addAttributeValue(attributeValues, attribute, customAttribute.getValue(), false);
					}
					attribute=null;
				} catch (Throwable t) {
					// Placeholder custom attribute used only so the error message has an attribute
					// to name.
					if(attribute == null){
						attribute=new com.jalvolio.metadata.CustomAttribute(this.getBusinessObjectDefinition(), customAttribute.getName());
					}
						
					// The reported value is "null", the key identifier, or the string form of the
					// value.
					String id = customAttribute.getValue()==null ? "null" : isBusinessObjectKey ? ((BusinessObjectKey)customAttribute.getValue()).getKeyIdentifier() : String.valueOf(customAttribute.getValue());
					
					throwAttributeResolveException(attribute, id, t);
				}
			}
		}
		// Runs whether or not any custom attributes were supplied.
		this.setCustomAttributesNull(attributeValues);
	}

	/**
	 * Adds a null value for every custom attribute not yet present in the map.
	 */
	protected void setCustomAttributesNull(Map<Attribute, Object> attributeValues) {
		// Any custom attribute left unset gets a null entry; its column then becomes ignore or
		// update according to _ignoreNullFields.
		for (Attribute attribute : _bod.getAttributes()) {
			if (attribute.isCustom()) {
				if (!attributeValues.containsKey(attribute)) {
					addAttributeValue(attributeValues, attribute, null, false);
				}
			}
		}
	}

	/**
	 * Joins the entries with commas, for example ["A","B"] gives "A,B"; an empty list gives "" and
	 * null gives null.
	 */
	protected String convertSourcingVisibilityModuleEnum( List<String> modules) throws RMException{
		
		if(modules==null){
			return null;
		} else {
			StringBuffer buf = new StringBuffer();

			String enm;
			Iterator itr = modules.iterator();
			while(itr.hasNext()){
				enm = (String)itr.next();
				if(buf.length()>0) buf.append(",");
				buf.append(enm);
			}
			return buf.toString();			
		}
		
	}
	
	/**
	 * Converts an XML element value of the custom attribute to the attribute's type.
	 * @param customAttribute
	 * @throws RMException
	 */
	protected void convertFromXml(CustomAttribute customAttribute) throws RMException {
		// Only element values are converted; an attribute name the definition lacks leaves the
		// value untouched.
		if (customAttribute.getValue() instanceof Element){						
		  Attribute attribute = this.getBusinessObjectDefinition().getAttribute(customAttribute.getName());
		  if(attribute != null){
	  		 try{
	  		    // For an object-valued attribute, the element is renamed to the type's XSD
	  		    // namespace and name and then unmarshalled with JAXB; with no namespace the
	  		    // element is kept as it is.
	  		    if(attribute.getType() instanceof BusinessObjectDefinition){	  		    	
	  		        Class<?> clazz = (Class<?>)BODFactory.getInstance().getType((BusinessObjectDefinition)attribute.getType());
		        	String namespace = ServiceUtility.getInstance().getBusinessObjectXsdNamespace(clazz);
		        	if(namespace != null){
		        		JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
		        		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		        		Element xml = (Element)customAttribute.getValue();
		        		xml.getOwnerDocument().renameNode(xml,namespace, ServiceUtility.getInstance().getBusinessObjectXsdName((Class<?>)clazz));
		        		customAttribute.setValue(jaxbUnmarshaller.unmarshal(xml));		            		
	            	}	  		    	
	  		    }else{	  		      
	  		      String value = ((Element)customAttribute.getValue()).getTextContent();
	  		      // A non-empty date text is parsed as an XML Schema date and passed to the type
	  		      // as milliseconds; other text goes to the type directly.
	  		      if (attribute.getType() == SimpleType.DATE && value != null && !value.isEmpty()) {
		      	      Calendar cal = DatatypeConverter.parseDate(value);
		      	      customAttribute.setValue(attribute.getType().toValue(cal==null ? null : cal.getTimeInMillis()));
	  		      }else{
		      	      customAttribute.setValue(attribute.getType().toValue(value));
	  		      }
	  		    }
	  		 }catch(Throwable t){
	  			// Any conversion failure is reported with the element's text content as the value.
	  			throwAttributeResolveException(attribute,((Element)customAttribute.getValue()).getTextContent(),t);	  			  
	  		 }
		  }
		}	
	}
	
	/**
	 * Check to see if this collection can be changed by the user.
	 * 
	 * @throws RMException
	 */
	protected <T extends BusinessObjectKey, R extends Persistent> void validateUserCanChangeSupplierCollection(boolean supplierIsMaster, R primary1, R primary2, List<R> collection2Remove, Collection<R> boCollection, List<T> pojoCollection) throws RMException {
			
		// Removing either primary entry is refused, whatever the user's role.
		if(collection2Remove.size() > 0){
			
			for (R bo : collection2Remove){				
			    if(ObjectUtil.equals(bo, primary1) || ObjectUtil.equals(bo, primary2)){				    	
			        throw new RMException(MessageWS.SUPPLIER_DELETE_PHONE_ADDRESSES);
			    }			  
			}
		}
		
		// A null collection counts as size zero.
		int pojoSize = pojoCollection==null ? 0 : pojoCollection.size();		
		int boSize = boCollection==null ? 0 : boCollection.size();

		// Only a non-data-steward user of the headless gateway application on a master supplier is
		// restricted. Any removal, or a different count of submitted and stored items, is then
		// refused.
		if(Application.getInstance() instanceof HeadlessGatewayApplication){
			if( ! ((HeadlessGatewayApplication)Application.getInstance()).isUserDataSteward()) {
				if( supplierIsMaster ){
					if( collection2Remove.size() > 0 || pojoSize != boSize ){
						throw new RMException(MessageWS.SUPPLIER_PHONE_ADDRESSES);
					}
				}
			}
		}
	}

	protected void authorized4Create( ) throws RMException{

		// Creation is refused when the definition is not insertable.
		if(!getBusinessObjectDefinition().isInsertable()){
			throw new RMException(MessageWS.WEB_SERVICES_CREATE_ACTION_NOT_AUTHORIZED);
		}

	}
	
	/**
	 * Validate the string lengths for the attributes.
	 * @param attributes The attributes to validate.
	 * @param attributeValues The map of attribute keys and values.
	 * @throws RMException 
	 */
	protected void validateStringLength( List<Attribute> attributes, Map<Attribute,Object> attributeValues ) throws RMException {
		// Errors for all attributes are collected and thrown together in one exception. A size of
		// zero or less means no limit; with size 10, an 11-character string fails.
		List<Message> errors = new ArrayList<Message>();
		for( Attribute attr : attributes ) { 
			Object value = attributeValues.get(attr);
			if( value instanceof String && SimpleType.STRING.equals(attr.getType())) {
				int maxSize = attr.getSize();
				int actualSize = ((String)value).length();
				if( maxSize > 0 && actualSize > maxSize) {
					errors.add(MessageVSM.LENGTH_TOO_LONG.args(attr.getFullName(),maxSize));
				}
			}
		}
		if( errors.size() > 0 ) {
			throw new RMException(errors);
		}
	}

}
