package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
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

public abstract class WebServiceProcessor 
{
    protected WebServiceFormProcessor<? extends Persistent> _wsFromProcessor; 
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private List<Attribute> _keyAttributes = new ArrayList<Attribute> ();
    private List<Attribute> _forceAttribute = new ArrayList<Attribute> ();
    private BusinessObjectKey _businessObjectKey;
    private boolean _ignoreNullFields;
    private boolean _isCreate = false;
    private Persistent _boInstance;
    private List<Attribute> _hiddenAttributes = new ArrayList<Attribute> ();
    private Map<Attribute, Object> _attributeValues = new HashMap<Attribute, Object>();
    
    protected WebServiceProcessor(BusinessObjectDefinition<? extends Persistent> bod, BusinessObjectKey businessObjectKey) throws RMException {
        // The definition is stored before the null check so the error message can name it.
        this(bod); 
        if(businessObjectKey == null) {
            throw new RMException (MessageWS.VALIDATION_BUSINESS_OBJECT_NULL.args(bod.getSimpleName()));
        }
        setBusinessObjectKey(businessObjectKey);
    }
    
    protected WebServiceProcessor (BusinessObjectDefinition<? extends Persistent> bod) {
        this._bod = bod;
    }
    
    protected Map<Attribute, Object> getAttributeValues() {
        return _attributeValues;
    }
    
    private Object getRequiredAttributeValue(Object value, Attribute attribute) throws RMException {
        // An existing value is fetched only when the incoming value is null, this is an update and
        // null fields are ignored. In that case the stored value is kept instead of being cleared.
        if(!(value != null || isCreate() || !isIgnoreNullFields())) {
            // The business object is resolved once and cached in _boInstance. Later calls reuse
            // it, and initRow does not reset it.
            if(_boInstance == null) {
                _boInstance = getBusinessObjectKey().resolve(false);
            }
            value = _boInstance.getValue(attribute);
        }       
        return value;
    }

    protected boolean isIgnoreNullFields()
    {
        return _ignoreNullFields;
    }
    
    public void setIgnoreNullFields(boolean ignoreNullFields)
    {
        _ignoreNullFields = ignoreNullFields;
    }

    protected boolean isCreate()
    {
        return _isCreate;
    }
    
    public void setIsCreate(boolean isCreate)
    {
        _isCreate = isCreate;
    }
    
    protected BusinessObjectKey getBusinessObjectKey()
    {
        return _businessObjectKey;
    }

    protected void setBusinessObjectKey(BusinessObjectKey businessObjectKey) throws RMException {
        _businessObjectKey = businessObjectKey;
        // Custom attribute values that arrive as XML elements are converted against the definition
        // when the key is set.
        ServiceUtility.getInstance().convertFromXml(businessObjectKey.getCustomAttributes(), getBusinessObjectDefinition());
    }
    
    protected abstract <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor ();

    /**
     * Splits the processing of the service into validation and uploading, so the same steps can be
     * shared by the different service operations.
     *
     */
    protected interface WebServiceBatchUpload
    {
        /**
         * Validate the request before any processing is done.
         * 
         * @throws RMException       Throw exception if any problems.
         */
        public void validate () throws RMException;

        /**
         * Perform the work of uploading the data.
         * 
         * @param uploadRow                     Perform the upload row  with all necessary
         *                                      data for the upload.
         * @throws UploadRowErrorException      If there is any errors during the upload.
         * @throws UploadRowSkippedException    If there is any problems that results in not
         *                                      processing the row.
         */
        public void uploadRow (ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException;
        
        /**
         * Perform the work of uploading the data.
         * 
         * @return Long        Result of the upload.
         */
        public Long uploadRow () throws RMException;
    }

    /**
     * Invoke the form processors to perform the actions. This allows for all the proper actions to be performed as if performed in the UI.
     *
     */
    protected abstract class WebServiceFormProcessor<E extends Persistent> extends AbstractFormService<E>
    {       
        protected WebServiceFormProcessor (BusinessObjectDefinition<E> bod) 
        {
            super(bod);
            ApplicationUser user = Application.getInstance().getApplicationUser();
            ApplicationAccount account = Application.getInstance().getApplicationUser().getApplicationAccount();
            // The user id is built from the current application user and account. A user must
            // already be set on the Application.
            _userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), user.getUsername(), null);
            // A default form is created only to record its class name. Forms are instantiated
            // later from that name.
            setFormClassName(bod.createDefaultForm().getClass().getName());
        }
        
        protected BaseForm createForm(String formClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            return super.createForm(formClassName);
        }
    }
    
    /**
     * Returns the attributes that are skipped when adding the common type values.
     * Subclasses can add to this list.
     */
    protected List<Attribute> getHiddenAttributes() {
        return _hiddenAttributes;
    }
    /**
     * Add attributes common to all service types to the WebServiceProcessor. These are attributes that are found on the BusinessObjectKey object.
     *  getNameGetterMap4() returns a map of the attribute name and its getter method.  
     *      
     * @throws RMException If there are any problems getting the attributes from the WebService Object.
     */
    protected void addComonTypeValues() throws RMException {
        List<Attribute> hiddenAttributes = getHiddenAttributes();
        
        for (Map.Entry<String, Method> nameMethodEntry : ServiceUtility.getInstance().getNameGetterMap4(getBusinessObjectKey()).entrySet()){
            Attribute attribute = getBusinessObjectDefinition().getAttribute(nameMethodEntry.getKey());
            // The first value set for an attribute wins. Hidden attributes are never copied from
            // the key.
            if(_attributeValues.containsKey(attribute) || hiddenAttributes.contains(attribute)) continue;
            Object value = get(getBusinessObjectKey(), nameMethodEntry.getValue(), attribute);

            // A nested key is resolved to its persistent object. A resolve failure is reported
            // with that key's identifier.
            if (value instanceof BusinessObjectKey) {
                try {
                    addAttributeValue(attribute, ((BusinessObjectKey) value).resolve(false), false);
                } catch (RMException rme) {
                    throwAttributeResolveException(attribute, ((BusinessObjectKey) value).getKeyIdentifier(), rme);
                }
            } else {
                addAttributeValue(attribute, value, false);
            }
        }
    }

    private Object get(Object wsObject, Method getMethod, Attribute attribute)
            throws RMException {
        
        try {
            ServiceUtility.s_log.debug("using the default assignment");
            return getMethod.invoke(wsObject);
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the getter, is reported as
            // a bad get on the attribute. The original exception is not attached.
            throw new RMException(MessageWS.BAD_GET_ON.args(attribute.getFullName()));
        } 
            
    }
    
    /**
     * Add attributes that correspond to the attributes that are in the ObjectKey so this process can see them.
     * 
     * @throws RMException                      If there are any problems with the values getting added.
     */
    protected void addKeyAttributes() throws RMException {}
    
    /**
     * Set the attribute value and mark the attribute as forced, so a null value is still
     * used as an update instead of being ignored.
     * 
     * @param attribute                     Attribute to be set
     * @param value                         force Attribute Value                     
     */
    protected void forceAttribute(Attribute attribute, Object value) {
        // A forced attribute takes part in the update even when its value is null.
        _attributeValues.put(attribute, value);
        _forceAttribute.add(attribute);
    }

    /**
     * Set the attribute value and optionally mark it as a lookup attribute.
     * 
     * @param attribute                     Attribute to add.
     * @param value                         Attribute value (can even be null)
     * @param isLookup                      Whether is a lookup attribute.
     */
    protected void addAttributeValue(Attribute attribute,  Object value, boolean isLookup) {
        _attributeValues.put(attribute, value);
        
        if(isLookup) {
            addAttributeKey(attribute); 
        }
    }
    
    /**
     * Set the attribute value. If not creating, the value is null and null fields are ignored,
     * the value of the existing business object resolved from the BusinessObjectKey is used instead.
     * 
     * @param attribute                     Attribute to add.
     * @param value                         Attribute value (can even be null)
     * @param isLookup                      Whether is a lookup attribute.
     */
    protected void addRequiredAttributeValue(Attribute attribute, Object value, boolean isLookup) throws RMException {
        value = getRequiredAttributeValue(value, attribute); 
        _attributeValues.put(attribute, value);
        if(isLookup) {
            addAttributeKey(attribute);
        }
    }
    
    /**
     * Init the row to keep from mix the data retrieved for a row 
     * with the previous.
     */
    protected void initRow()
    {
        // Hidden attributes and the cached business object are not cleared here, so they carry
        // over between rows.
        this._keyAttributes.clear();
        this._forceAttribute.clear();
        this._attributeValues.clear();
    }
    
    /**
     * Add the attribute to the attribute key.
     * 
     * @param attribute                     Attribute to add.
     */
    protected void addAttributeKey(Attribute attribute) {
        _keyAttributes.add(attribute); 
    }

    /**
     * Get the list of attribute used to lookup the data.
     * 
     * @return List<Attribute>                  Key attributes.
     */
    protected List<Attribute> getKeyAttributes() {
        return _keyAttributes;
    }
    
    /**
     * Mark the attribute as forced, so a null value is used as an update instead of being ignored.
     * 
     * @param attribute                     Attribute to add.
     */
    protected void addForceAttributeNull(Attribute attribute) {
        _forceAttribute.add(attribute);
    }

    /**
     * Get the attributes whose null values are forced to be updated.
     * 
     * @return List<Attribute>                  Forced attributes.
     */
    protected List<Attribute> getForceAttributeNull() {
        return _forceAttribute;
    }
    
    /**
     * Create the BatchUploadColumnDefinition for the attribute, choosing whether the column is used
     * for lookup, update or ignored.
     * 
     * @param attribute                          Attribute to get the column for.
     * @param valueIsNull                        Whether value is null.
     * @return                                   The column definition.
     */
    private BatchUploadColumnDefinition getBatchUploadColumnDefinition (Attribute attribute, boolean valueIsNull) 
    {
        BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
        column.setColumnLabel (attribute.getFullName());
        column.setAttributeName (attribute.getFullName());
        
        // Column usage rules. A key attribute with a value is "lookup" and a null key is "ignore".
        // Any other non-null or forced attribute is "update". A plain null is "ignore" when null
        // fields are ignored, otherwise "update".
        if (_keyAttributes.contains(attribute)) {
            if (!valueIsNull) {
                column.setColumnUsage("lookup");
            } else {
                column.setColumnUsage("ignore");
                // This removes the attribute from _keyAttributes as a side effect. performUpload
                // copies the key attributes only after the row is built, so null keys never reach
                // its lookupAttributes.
                _keyAttributes.remove(attribute); // no key att with null value
            }
        } else if (!valueIsNull || _forceAttribute.contains(attribute)) {
            column.setColumnUsage("update");
        } else {
            column.setColumnUsage(_ignoreNullFields ? "ignore" : "update");
        }
        
        return column;
    }
    
    /**
     * Perform the given action.
     * 
     * @param persistent          Object to perform action on.
     * @param action              Action to perform.
     * @throws RMException        Throw Exception if any problems.
     */
    protected <T extends Persistent> void performAction(T persistent, DataAction action) throws RMException 
    {
        validateAction(persistent, action);
        action.performAction();
    }
    
    /**
     * Validate the given action.
     * 
     * @param persistent          Object to validate action on.
     * @param action              Action to validate.
     * @throws RMException        Throw if any problems.
     */
    protected <T extends Persistent> void validateAction(T persistent, DataAction action) throws RMException 
    {
        BaseForm form;
        try {
            // A new form is created and registered for every validation, so no state from an
            // earlier object is reused.
            form = getWebServiceFormProcessor().createForm(getWebServiceFormProcessor().getFormClassName());
            getWebServiceFormProcessor().setForm(form);
        } catch (Exception e) {
            throw new RMException(e);
        }
        
        // The form must hold the object and be flagged as a service request before the action
        // checks run against it.
        form.setServiceRequest(true);
        form.setObject(persistent);
        action.setForm(form);
        
        // Authorization is checked before enablement, so a user without permission always gets the
        // not-authorized message.
        if (!action.isAllowed()) {
            ServiceUtility.s_log.error(action.getClass ().getSimpleName () + " is not allowed on " + persistent.getIdString());
            throw new RMException (MessageWS.WEB_SERVICES_ACTION_NOT_AUTHORIZED.args(action.getText (), persistent.getDefinition ().getName(), getBusinessObjectKey().getKeyIdentifier()));
        }
        
        if (!action.isEnabledFor(persistent)) {
            ServiceUtility.s_log.error(action.getClass ().getSimpleName () + " is not enabled for on " + persistent.getIdString());
            throw new RMException (MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText (), persistent.getDefinition ().getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
        }
    }
    
    protected String getBusinessObjectDefinitionClassName() {
        return getBusinessObjectDefinition().getClassName();
    }
    
    /**
     * create a ServiceUploadRow
     * 
     * @param columnsByLabelOrIndex the map with columns by label or index
     * @param dataSource            the data source of the upload definition
     * @return ServiceUploadRow object
     * @throws RMException                          Throw Exception if any problems.
     */
    protected ServiceUploadRow createServiceUpLoadRow(Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex, DataSource dataSource) throws RMException {
        BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition)BatchUploadDefinition.DEFINITION.newInstance();
        batchUploadDefinition.setObjectClassName(getBusinessObjectDefinitionClassName());
        batchUploadDefinition.setDataSource(dataSource);
        batchUploadDefinition.setEnableFieldTracking(false);
        // The batch size is set to 0 for this one-row service upload.
        batchUploadDefinition.setBatchSize(0);
        int idx = 0;
        Map<Attribute,Integer[]>defaultIndexesByAttribute = new HashMap<Attribute,Integer[]>();
        List<String> colNames = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<BatchUploadColumnDefinition> batchUploadColumnDefinitions = new ArrayList<BatchUploadColumnDefinition>(); 
        List<Message> errors = new ArrayList<Message>();
        
        // Column index, label, value and definition are all filled in the same pass. This keeps
        // position idx aligned in colNames, values and defaultIndexesByAttribute. The order
        // follows HashMap iteration. For example, three values give indexes 0, 1 and 2.
        for (Map.Entry<Attribute, Object> attributeValue : _attributeValues.entrySet()) {
            defaultIndexesByAttribute.put(attributeValue.getKey(), new Integer[]{idx++});
            BatchUploadColumnDefinition def = getBatchUploadColumnDefinition(attributeValue.getKey(), (attributeValue.getValue() == null));
            if("lookup".equals(def.getColumnUsage())) {
                // Only lookup columns are length-checked. Errors are collected so that all of them
                // are reported together.
                ServiceUtility.getInstance().validateLength(attributeValue.getKey(), attributeValue.getValue(), errors);
            }
            
            def.setBatchUploadDefinition(batchUploadDefinition);
            batchUploadColumnDefinitions.add(def);
            colNames.add(def.getColumnLabel());
            values.add(attributeValue.getValue());
            // Entries are put into the map the caller passed in, so the caller sees every column
            // built here.
            columnsByLabelOrIndex.put (def.getColumnLabel(), def);
        }
        
        // The exception is thrown only after every column has been checked. Nothing is written
        // into the upload row before that point.
        if(errors.size() > 0) {
            throw new RMException(errors);
        }
        
        // the header row holds the column names, the data row holds the values
        FileHeader header = new FileHeader(new ServiceRow(null, colNames));
        ServiceUploadRow uploadRow = new ServiceUploadRow(colNames, defaultIndexesByAttribute, new ServiceRow(header, values), batchUploadDefinition);
        uploadRow.setColumnDefinitions(batchUploadColumnDefinitions);
        uploadRow.setBusinessObjectDefinition(getBusinessObjectDefinition());
        batchUploadDefinition.setColumnDefinitions(new HashSet<BatchUploadColumnDefinition>(batchUploadColumnDefinitions));
        return uploadRow;  
    }
    
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }
    
    protected void throwAttributeResolveException(Attribute attribute, String key, Throwable t) throws RMException{
        throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(_bod.getSimpleName(), attribute.getType().getSimpleName(), key, attribute.getName()), t);
    }    
    
    /**
     * Add the custom attributes and pseudo custom attributes specified on the businessObjectKey and set 
     * the useInKey attribute.
     *  
     * @throws RMException                  Throw Exception if any problems.  
     */
    protected void addCustomAttributes() throws RMException {
        List<CustomAttribute> customAttributes = getBusinessObjectKey().getCustomAttributes();
        List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(getBusinessObjectKey().getClass());
        
        if (customAttributes!= null && customAttributes.size() > 0) {
            Attribute attribute = null;
            for (CustomAttribute customAttribute : customAttributes) {
                boolean isBusinessObjectKey = customAttribute.getValue() instanceof BusinessObjectKey;
                try {
                    attribute = getBusinessObjectDefinition().getAttribute(customAttribute.getName());
                    // Values for attributes that are neither custom nor listed as pseudo custom
                    // are dropped without an error.
                    if (attribute.isCustom() || pseudoCustomAttributes.contains(customAttribute.getName())) 
                    {
                        if (isBusinessObjectKey) {
                            try {
                                addAttributeValue(attribute, ((BusinessObjectKey)customAttribute.getValue()).resolve(false), customAttribute.getUseInKey());
                            } catch (RMException rme) {
                                throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(getBusinessObjectDefinition().getSimpleName(), attribute.getType().getSimpleName(), 
                                        customAttribute.getValue() == null ? "null" : ((BusinessObjectKey)customAttribute.getValue()).getKeyIdentifier(), attribute.getName(), rme));
                            }
                        } else {
                            addAttributeValue(attribute, customAttribute.getValue(), customAttribute.getUseInKey());
                        }
                     }
                    // The attribute is reset after each successful entry. If getAttribute throws
                    // on the next entry, the catch block then sees null instead of the previous
                    // attribute.
                    attribute = null;
                } catch (Throwable t) {
                    if(attribute == null) {
                        // A transient custom attribute is built from the name only so the error
                        // message has something to report.
                        attribute = new com.jalvolio.metadata.CustomAttribute(getBusinessObjectDefinition(), customAttribute.getName());
                    } 
                    String id;
                    if(customAttribute.getValue() == null) {
                        id = "null";
                    } else if(isBusinessObjectKey) {
                        id = ((BusinessObjectKey)customAttribute.getValue()).getKeyIdentifier();
                    } else {
                        id = String.valueOf(customAttribute.getValue());
                    }
                    throwAttributeResolveException(attribute, id, t);
                }

            }
        }
        // fill in the missing custom attributes with null
        setCustomAttributesNull(pseudoCustomAttributes);
    }
    
    /**
     * Set missing custom attributes or pseudo custom attributes to null 
     * 
     * @param pseudoCustomAttributes              Names of the pseudo custom attributes.
     */
    private void setCustomAttributesNull(List<String> pseudoCustomAttributes) {
        for (Attribute attribute : _bod.getAttributes()) {
            // Attributes that already hold a value are left unchanged, even if that value is null.
            if( (!attribute.isCustom() && !pseudoCustomAttributes.contains(attribute.getName())) || _attributeValues.containsKey(attribute)) continue;
            addAttributeValue(attribute, null, false);
        }
    }
    
    /**
     * Join the sourcing visibility modules into a comma separated string.
     *  
     * @param modules                             Module names, may be null.
     * @return String                             Comma separated modules, or null if modules is null.
     * @throws RMException                        Throw Exception if any problems.            
     */
    protected String convertSourcingVisibilityModuleEnum(List<String> modules) throws RMException {
        if(modules == null) return null;
        
        StringBuffer buf = new StringBuffer();
        for(String enm : modules) {
            // For example, ["A","B"] gives "A,B". An empty list gives "" and a null list gives
            // null.
            if (buf.length() > 0) buf.append(",");
            buf.append(enm);
        }
        return buf.toString();
    }
    
    /**
     * Convert the Element value into Object value the correct form 
     * @param customAttribute     Custom Attribute to convert.
     * 
     * @throws RMException        Throw exception if any problems.
     */
    protected void convertFromXml(CustomAttribute customAttribute) throws RMException {
       Object customAttrValue = customAttribute.getValue();
       if(customAttrValue instanceof Element) {
           Attribute attribute = getBusinessObjectDefinition().getAttribute(customAttribute.getName());
           
           if (attribute != null) {
               try {
                   if(attribute.getType() instanceof BusinessObjectDefinition) {
                       Class<?> clazz = BODFactory.getInstance().getType((BusinessObjectDefinition<?>) attribute.getType());
                       String namespace = ServiceUtility.getInstance().getBusinessObjectXsdNamespace(clazz);
                        
                       // Without a known namespace the value is left as the raw Element.
                       if(namespace != null) {
                           JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
                           Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                           Element xml = (Element)customAttribute.getValue();
                           // The element is renamed into the namespace and name that JAXB expects
                           // for the class, so unmarshal can match it. This changes the DOM node
                           // in place.
                           xml.getOwnerDocument().renameNode(xml, namespace, ServiceUtility.getInstance().getBusinessObjectXsdName(clazz));
                           customAttribute.setValue(jaxbUnmarshaller.unmarshal(xml));
                       }
                   } else {
                       String value = ((Element)customAttrValue).getTextContent();
                       // A date is parsed as xsd:dateTime and stored as epoch milliseconds. An
                       // empty or null text goes through toValue unchanged.
                       if(attribute.getType() == SimpleType.DATE && value != null && !value.isEmpty()) {
                           Calendar cal = DatatypeConverter.parseDate(value);
                           customAttribute.setValue(attribute.getType().toValue( cal == null ? null : Long.valueOf(cal.getTimeInMillis())));
                       } else {
                           customAttribute.setValue(attribute.getType().toValue(value));
                       }
                   }
               } catch (Throwable t) {
                   // The error reports the element text. The value is still the Element here,
                   // because setValue runs only on success.
                   throwAttributeResolveException(attribute, ((Element)customAttribute.getValue()).getTextContent(), t);
               }
           }
       }
    }

    protected <T extends BusinessObjectKey, R extends Persistent> void validateUserCanChangeSupplierCollection(boolean supplierIsMaster, R primary1, R primary2,
            List<R> collection2Remove, Collection<R> boCollection, List<T> pojoCollection) throws RMException {
       
        // Removing either primary entry is rejected before any other check.
        if (collection2Remove.size()>0) {
            for (R bo : collection2Remove) {
                if (ObjectUtil.equals(bo, primary1) || ObjectUtil.equals(bo, primary2)) {
                    throw new RMException(MessageWS.SUPPLIER_DELETE_PHONE_ADDRESSES);
                }
            }
        }
        int pojoSize = pojoCollection==null?0:pojoCollection.size();
        int boSize = boCollection==null?0:boCollection.size();

        // datasteward check
        if (Application.getInstance() instanceof HeadlessGatewayApplication && 
                !((HeadlessGatewayApplication) Application.getInstance()).isUserDataSteward() &&
                        supplierIsMaster && (collection2Remove.size()>0 || pojoSize!= boSize)) {
            throw new RMException(MessageWS.SUPPLIER_PHONE_ADDRESSES);
        }
    }
    
    protected void setIs4Create() throws RMException{
        setIsCreate(true);
        // A create request must not carry an internal id. The create flag is set before this check
        // throws.
        if(getBusinessObjectKey().isIdSet()) {
            throw new RMException(MessageWS.INTERNAL_ID_NOT_VALID_ONCREATE);        
        }
    }
    
    protected void authorized4Create() throws RMException {
        setIs4Create();
        BusinessObjectCriteria criteria = getBusinessObjectKey().getBusinessObjectCriteria();
        // check for a unique business key
        if(criteria.getWheres() != null && criteria.getWheres().size() > 0) {
            getBusinessObjectKey().validate();
            // do the check as super user, then throw business key already exists
            criteria.setIgnoreRLS(true);
            criteria.setIncludeLogicalDeletes(true);
            PersistentResults results = new ObjectLocator(criteria).find();
            // Any match is rejected. Only zero matches pass.
            if(results.getTotalCount() > 0) {
                throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(getBusinessObjectDefinition().getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));        
            }
        }
    }
    
    /**
     * Set value for validation update attribute 
     * 
     * @param persistentObjectKey                       PersistentObjectKey source of value
     * @param validationKey                             Map key to set for validation attribute
     * @param newMapAttribute                           Attribute to be map for validation
     * @param valuesByUpdateAttributes                  Map of values found
     */
    protected void setValueForBatchUploadPersistentObjectValidation(
            String persistentObjectKey, String validationKey,
            Attribute newMapAttribute, Map<String, Object> valuesByUpdateAttributes) {

        if(valuesByUpdateAttributes.containsKey(persistentObjectKey)) {
            Persistent persistent = (Persistent) valuesByUpdateAttributes.get(persistentObjectKey);
            // A null stored object maps to a null validation value. Nothing is written if the
            // source key is absent.
            valuesByUpdateAttributes.put(validationKey, persistent==null?null:persistent.getValue(newMapAttribute));
        }
    }
    
    protected BaseForm initForm(BaseForm form, boolean skipRequiredFieldsValidation) {
        // Close and post-insert/update handling are turned off so that no UI navigation happens
        // for service calls.
        form.setCloseHandler(new DoNothingFormCloseHandler());
        form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
        form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
        form.setSkipRequiredFieldsValidation(skipRequiredFieldsValidation);
        form.setServiceRequest(true);                          
        return form;
    }
    
    /**
     * @param uploader                                  - uploader is executed in a batch mode.
     * @param columnsByLabelOrIndex
     * @param lookupAttributes
     * @return returns the key of the uploaded row.
     * @throws RMException
     */
    protected Long performUpload(WebServiceBatchUpload uploader, Map<String, BatchUploadColumnDefinition> columnsByLabelOrIndex, List<Attribute> lookupAttributes) throws RMException {
        // The order matters. The request is validated first, then key, custom and common values
        // are added. addComonTypeValues skips attributes that already have a value, so values
        // added earlier take precedence.
        uploader.validate();
        boolean isCommittedSuccessfully = false;
        // These steps run outside the try block. A failure here throws before batch mode is
        // enabled, so no rollback is attempted.
        addKeyAttributes();
        addCustomAttributes();
        addComonTypeValues();
        try {
            PersistenceService.enableBatchMode();
            // The row must be built before the key attributes are copied, because building it
            // drops key attributes whose value is null.
            ServiceUploadRow uploadRow = createServiceUpLoadRow(columnsByLabelOrIndex, null);
            lookupAttributes.addAll(getKeyAttributes());
            uploader.uploadRow(uploadRow);
            // Commit happens only after uploadRow returns without throwing. Any exception leaves
            // isCommittedSuccessfully false.
            PersistenceService.batchCommit();
            isCommittedSuccessfully = true;
            // The row key is converted through SimpleType.LONG before it is returned.
            return (Long) SimpleType.LONG.toValue(uploadRow.getKey());
        } catch (UploadRowErrorException ure) {
            // Upload error and skip exceptions are rethrown as RMException, keeping their reason
            // and cause.
            throw new RMException(ure.getReason(), ure.getCause());
        } catch (UploadRowSkippedException uls) {
            throw new RMException(uls.getReason(), uls.getCause());
        } finally {
            // Rollback runs for every failure, including unchecked exceptions. The thread-local
            // cache is cleared on both success and failure.
            if(!isCommittedSuccessfully) {
                PersistenceService.rollbackInstance();
            }
            PersistenceService.clearThreadLocalCache();
        }
    }
    
    /**
     * validate value is not null. If null throw exception. Generally used for Necessary Parameters
     * that are necessary for the logic in code.
     * 
     * @param obj                           Object value to test / check.
     * @param msg                           Message describing the parameter.
     * @throws RMException                  Throw exception if any problems.
     */
    protected void validateParameterNotNull(Object obj, Message msg) throws RMException
    {
        if (obj == null) {
            throw new RMException(MessageWS.PARAMETER_CANNOT_BE_NULL.args(msg.getTranslatedText()));
        }
    }
}
