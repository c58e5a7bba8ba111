/*
 * Builds and saves business objects from a map of attribute names to raw values, and resolves
 * related parent objects from attribute-path entries. getEntityMap groups the path entries by
 * related attribute and records which paths it routed there. processRelatedEntities then looks
 * those parents up, or creates them through another service, and populateObject sets the remaining
 * values while skipping the routed paths. The usual order is locateForm to build the form, then
 * isCreateOrUpdate to choose create or update and remember a single match in _savedObject, then
 * doCreateOrUpdate, which hands its object to createOrLocateObjects through _object. Value maps
 * passed in are modified, because each value read is replaced by its converted form.
 */
package com.jalvolio.service;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Dataset;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.IPersistenceService;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * AbstractFormService which supports createOrlocate forms which do the auto
 * populate of the parent objects.
 *
 * @param <E>
 */
public class AbstractFormService<E extends Persistent> extends AbstractService<E> {
    /**
     * Set only by isCreateOrUpdate when exactly one object matches. The update branches of
     * doCreateOrUpdate and doCreateOrUpdateWithoutForm read it.
     */
    private Persistent _savedObject;
    /**
     * Replaced on every getEntityMap call. populateObject skips these paths because their values
     * went into a related-entity lookup instead.
     */
    private List<Attribute> _relatedEntityAttributes = new ArrayList<Attribute>();
    /**
     * Holds the object prepared by the last doCreateOrUpdate call; createOrLocateObjects returns
     * it once and then clears it.
     */
    private Persistent _object;
    /**
     * Passed to the value conversion in getObjectValue; it stays null unless set.
     */
    private String _dateFormat = null;
    private Long _batchUploadId = null;
    /**
     * When true, lookups that include a non-null "recordState" value also match logically deleted
     * rows.
     */
    private boolean _enableRecordStateLookup = false;

    public AbstractFormService(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, null);
    }

    /**
     * Builds a new unsaved instance and attaches related parents by lookup only: nothing is
     * created, and a missing parent is left null. It then fills in the values and wraps the object
     * in a form whose close and post-insert/update handling do nothing. processRelatedEntities
     * must run before populateObject, because it rebuilds the list of paths that populateObject
     * skips.
     */
    @SuppressWarnings({ "unchecked" })
    public void locateForm(HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        Persistent object = _bod.newInstance();
        processRelatedEntities(object, updateValuesByAttributeName, false);
        populateObject(object, updateValuesByAttributeName);
        FormManager formManager = FormManager.getFormManager(_bod);
        BaseForm form = formManager.createForm(object);
        form.setSkipRequiredFieldsValidation(isSkipRequiredFieldsValidation());
        form.setCloseHandler(new DoNothingFormCloseHandler());
        form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
        form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
        setFormClassName(form.getClass().getName());
        setForm(form);
    }

    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        populateObject(object, updateValuesByAttributeName, false);
    }

    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean shouldUpdateDatasetProperties)
        throws RMException {
        // data updates...
        for (Attribute attr : getBusinessObjectDefinition().getKeyAttributes()) {
            // Key attributes present in the map are applied before any other value; the loop below
            // then visits them again along with the rest.
            String attributeName = attr.getFullName();
            if (updateValuesByAttributeName.containsKey(attributeName)) {
                setValue(object, attr, attributeName, updateValuesByAttributeName);
            }
        }

        for (String attributeName : updateValuesByAttributeName.keySet()) {
            Attribute attribute = _bod.getAttribute(attributeName);
            // Skip the attributes for which related entity is being populated.
            if (attribute instanceof AttributePath) {
                // The list reflects the most recent getEntityMap call, so processRelatedEntities
                // must run first for the skipped paths to match this map.
                if (_relatedEntityAttributes.contains(attribute)) {
                    // Don't populate the attribute value since those will be
                    // auto-populated by the parent entity dependencies.
                    continue;
                }
            }

            Object value = setValue(object, attribute, attributeName, updateValuesByAttributeName);
            if (shouldUpdateDatasetProperties) {
                // Multi-customer attributes are also stored in the dataset properties.
                if (attribute instanceof AttributeDefinition && ((AttributeDefinition) attribute).isMultiCustomerEnabled()) {
                    Dataset ds = Dataset.getInstance();
                    if (ds != null) {
                        ApplicationProperties applicationProperties = ds.getProperties();
                        String datasetPropName = object.getDatasetPropertyName(attribute);
                        // A null value is stored as an empty string. When no Dataset instance
                        // exists, nothing is written.
                        applicationProperties.setProperty(datasetPropName, value != null ? value.toString() : "");
                    }
                }
            }
        }
    }

    /*
     * A method to set the value to the object based on the attribName it first
     * converts the value based on the attribType
     */
    private Object setValue(Persistent object, Attribute attr, String attributeName, HashMap<String, Object> updateValuesByAttributeName) {
        // Get the value in the appropriate type, including doing a date
        // conversion if necessary.
        Object value = null;

        // A conversion failure arrives as IllegalArgumentException and is rethrown as
        // RMRuntimeException naming the raw value, attribute, object type and expected type. The
        // converted value is returned so that populateObject can mirror it into dataset
        // properties.
        try {
            value = getObjectValue(attributeName, updateValuesByAttributeName);
        } catch (IllegalArgumentException ilException) {
            throw new RMRuntimeException("The value '" + updateValuesByAttributeName.get(attributeName)
                + "' is not a valid value for the attribute " + attributeName + " for object " + _bod.getName()
                + ". The value should be of type " + attr.getType());
        }
        object.setValue(attr, value);
        return value;
    }

    /**
     * For each related attribute grouped by getEntityMap, resolves the related object and sets it
     * on object; dependent entities are skipped here. A group whose lookup values are all null
     * sets the relation to null. With createEntity false a missing parent also gives null, while
     * with true findOrCreateRelatedEntity may create one or throw.
     */
    protected void processRelatedEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean createEntity)
        throws RMException {
        // Map for storing the parent/foreign/related entities required for
        // the current object
        HashMap<Attribute, HashMap<String, Object>> entityMap = getEntityMap(updateValuesByAttributeName);
        for (Attribute entity : entityMap.keySet()) {
            Object entityObject = null;
            HashMap<String, Object> attributesOfEntity = entityMap.get(entity);
            if (getDependentEntities().contains(entity)) {
                continue;
            }
            BusinessObjectDefinition<?> entityDefinition = (BusinessObjectDefinition<?>) entity.getType();
            entityObject = processParentEntity(attributesOfEntity, entityDefinition, object, updateValuesByAttributeName, createEntity);
            object.setValue(entity, entityObject);
        }
    }

    // Finds or creates the parent entity when any of its lookup values is set.
    @SuppressWarnings("unchecked")
    protected Object processParentEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
        Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException {

        // Example: {code: null, name: null} returns null without any query, while {code: "C1",
        // name: null} queries for code equal to "C1" ignoring case and name IS NULL.
        boolean anyParentLookupValueFound = false;
        for (Object value : attributesOfEntity.values()) {
            // There is at least one attribute with non-null value for the
            // currently processing parent entity.
            if (value != null) {
                anyParentLookupValueFound = true;
                break;
            }
        }
        // All attribute values of the parent entity are null, so there is
        // no parent to look up.
        if (!anyParentLookupValueFound) {
            return null;
        }
        if (!createEntity) {
            // Lookup only; findEntity still throws when more than one object matches, and an empty
            // result gives null.
            ObjectList<? extends Persistent> entityList = findEntity(attributesOfEntity, entityDefinition, new StringBuffer());
            return entityList.size() == 0 ? null : entityList.get(0);
        }
        return findOrCreateRelatedEntity(attributesOfEntity, entityDefinition);
    }

    @SuppressWarnings("unchecked")
    protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        HashMap<Attribute, HashMap<String, Object>> entityMap = new HashMap<Attribute, HashMap<String, Object>>();
        // re-initialize related entity attributes.
        _relatedEntityAttributes = new ArrayList<Attribute>();
        for (String attributePathName : updateValuesByAttributeName.keySet()) {
            Attribute attribute = _bod.getAttribute(attributePathName);
            if (attribute instanceof AttributePath) {
                Object value = null;
                try {
                    // This also replaces the map entry with its converted value.
                    value = getObjectValue(attributePathName, updateValuesByAttributeName);
                } catch (IllegalArgumentException ilException) {
                    throw new RMRuntimeException("The value '" + updateValuesByAttributeName.get(attributePathName)
                        + "' is not a valid value for the attribute " + attributePathName + " for object " + _bod.getName()
                        + ". The value should be of type " + attribute.getType());
                }
                AttributePath attributePath = (AttributePath) attribute;
                Attribute entity = attributePath.getRootAttribute();
                // Example: a path customer.code with value "C1" is grouped under the root
                // attribute customer, keyed by the name of the path below the root.
                String attributeOfEntityName = attributePath.getSubAttributePath().getFullName();

                // A path rooted at a dependent entity moves to the nearest non-dependent segment
                // when one exists. Otherwise it stays grouped under the dependent root, which
                // processRelatedEntities skips, and it is not recorded, so populateObject sets it
                // directly.
                if (getDependentEntities().contains(entity)) {
                    Attribute dependentRelatedEntity = getDependentRelatedEntity(attributePath);
                    if (dependentRelatedEntity != null) {
                        entity = dependentRelatedEntity;
                        attributeOfEntityName = getNameAfterDependentEntity(attributePath, dependentRelatedEntity);
                        _relatedEntityAttributes.add(attribute);
                    }
                } else {
                    // Save the attribute name to be skipped during data
                    // population
                    _relatedEntityAttributes.add(attribute);
                }

                // get the attributes name and values for current entity, if
                // not available on map then create one and update the entity
                // map.
                HashMap<String, Object> attributesOfEntity = entityMap.get(entity);
                if (attributesOfEntity == null) {
                    attributesOfEntity = new HashMap<String, Object>();
                    entityMap.put(entity, attributesOfEntity);
                }
                // Set the attribute name and value of entity
                attributesOfEntity.put(attributeOfEntityName, value);
            }
        }
        return entityMap;
    }

    private Attribute getDependentRelatedEntity(AttributePath attributePath) {
        if (!getDependentEntities().contains(attributePath.getRootAttribute())) {
            return null;
        }
        // Collects the path's prefixes, ordered from the shortest up to the full path, by walking
        // getLeft until the next left is the root.
        LinkedList<AttributePath> attribPathSegments = new LinkedList<AttributePath>();
        attribPathSegments.addFirst(attributePath);
        while (!(attributePath.getLeft().isRoot())) {
            attributePath = attributePath.getLeft();
            attribPathSegments.addFirst(attributePath);
        }
        for (int i = 0; i < attribPathSegments.size(); i++) {
            AttributePath pathSegment = attribPathSegments.get(i);
            // Returns the first prefix that is not a dependent entity. If that prefix is the full
            // path itself, or every segment is dependent, the result is null.
            if (!getDependentEntities().contains(pathSegment)) {
                if (i != attribPathSegments.size() - 1) {
                    // Returns immediate non-dependent related entity only.
                    return pathSegment;
                }
                // Returns null if root related entity. This is to avoid the
                // problem of trying to find relation against itself.
                return null;
            }
        }
        return null;
    }

    private String getNameAfterDependentEntity(AttributePath attributePath, Attribute dependentEntityAttrib) {
        // Strips the entity's name and one separator character from the front, so a.b.c after a.b
        // gives c. The path name must start with the entity's name.
        return attributePath.getFullName().substring(dependentEntityAttrib.getFullName().length() + 1);
    }

    @SuppressWarnings("unchecked")
    private Object findOrCreateRelatedEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition) throws RMException {

        Object entityObject = null;
        // msg collects the lookup criteria from findEntity so that the not-found error can list
        // them. Without shouldAutoCreateParent an empty result throws RMException, and in this
        // class allowParentCreation always returns false.
        StringBuffer msg = new StringBuffer();
        ObjectList<? extends Persistent> entityList = findEntity(attributesOfEntity, entityDefinition, msg);
        if (entityList.size() == 0) {
            if (!shouldAutoCreateParent(entityDefinition)) {
                throw new RMException(Message.NO_RELATED_OBJECTS_FOUND.args(entityDefinition.getName(), msg));
            }
            entityObject = createEntity(attributesOfEntity, entityDefinition);
        } else {
            entityObject = entityList.get(0);
        }
        return entityObject;
    }

    protected boolean shouldAutoCreateParent(BusinessObjectDefinition<?> entityDefinition) {
        // Both the service-wide auto-create flag and the per-type allowParentCreation must agree.
        if (isAutoCreateParentEntities() && allowParentCreation(entityDefinition)) {
            return true;
        }
        return false;
    }

    protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) throws RMException {
        return findEntity(attributesOfEntity, entityDefinition, msg, true);
    }

    protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg, boolean checkCount) throws RMException {
        ObjectQuery<? extends Persistent> query = entityDefinition.select();
        // When enabled, a non-null recordState lookup value makes logically deleted rows visible
        // to the query.
        if (isRecordStateLookupEnabled() && attributesOfEntity.get("recordState") != null) {
            query.setShowLogicalDeletes(true);
        }
        // Each non-null value adds a case-insensitive equality condition and each null adds an IS
        // NULL condition. msg receives "label = value" pairs joined by ", ", for example "Code =
        // C1, Name = null".
        for (String attributeOfEntity : attributesOfEntity.keySet()) {
            Object value = attributesOfEntity.get(attributeOfEntity);
            if (msg.length() != 0) {
                msg.append(", ");
            }
            msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
            if (value == null) {
                query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
            } else {
                query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
            }
        }
        // The count runs first, so more than one match fails before any rows are loaded, and
        // callers can take the first element as the unique match. With checkCount false, several
        // matches are returned as they are.
        if (checkCount) {
            AttributeQuery countQuery = query.createCountQuery();
            int count = (Integer) countQuery.execute().get(0);
            if (count > 1) {
                throw new RMException(Message.MORE_THAN_ONE_RELATED_OBJECTS_FOUND.args(entityDefinition.getName(),
                    msg));
            }
        }

        return query.execute();

    }

    /**
     * Creates the parent through the service for its own type, with required-field validation off
     * and parent auto-creation on, so the parent's own missing parents can be created in turn.
     * locateForm must come before doCreateOrUpdate(0, ...), because create mode takes its object
     * from the form built there.
     */
    @SuppressWarnings("unchecked")
    protected Object createEntity(HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition) throws RMException {
        AbstractFormService<Persistent> abstractFormService = AbstractFormServiceFactory.getInstance().getFormService(entityDefinition);
        abstractFormService.setSkipRequiredFieldsValidation(Boolean.valueOf(true));
        abstractFormService.setUserId(UserId.getInstance());
        abstractFormService.setAutoCreateParentEntities(true);
        abstractFormService.locateForm(attributesOfEntity);
        abstractFormService.doCreateOrUpdate(0, attributesOfEntity);
        return abstractFormService.getForm().getObject();
    }

    /**
     * The converted value replaces the original entry in map, so a later read of the same name
     * converts an already converted value. IllegalArgumentException from the conversion propagates
     * to the caller.
     */
    @SuppressWarnings({ "unchecked" })
    private Object getObjectValue(String attributeName, HashMap<String, Object> map) {
        Object value = ObjectUtil.getServiceRequestObjectValue(_bod.getAttribute(attributeName), map.get(attributeName),
            getDateFormat());
        map.put(attributeName, value);
        return value;
    }

    /**
     * Returns 1 if exactly one object matches the lookup values (update), 0 if
     * none match or there is nothing to look up (create).
     */
    public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException {
        ObjectQuery<Persistent> objectQuery = new ObjectQuery<Persistent>(_bod);
        if (isRecordStateLookupEnabled() && lookupValuesByAttributeName.get("recordState") != null) {
            objectQuery.setShowLogicalDeletes(true);
        }
        // Build the lookup query from the mapped attributes only.
        boolean hasLookup = false;
        // Unmapped attributes and null values add no condition. Mapped non-null values use
        // isEqualTo, unlike the case-insensitive comparison in findEntity.
        for (String attributeName : lookupValuesByAttributeName.keySet()) {
            Attribute attribute = _bod.getAttribute(attributeName);
            // Skip derived attribute
            if (!attribute.isMapped()) {
                continue;
            }
            Object value = null;
            try {
                value = getObjectValue(attributeName, lookupValuesByAttributeName);
            } catch (IllegalArgumentException ilException) {

                StringBuffer errorValue = new StringBuffer();
                String errorMessage = null;

                if (lookupValuesByAttributeName.get(attributeName) != null) {
                    errorValue.append(lookupValuesByAttributeName.get(attributeName).toString());
                }

                StringBuffer error = new StringBuffer();
                error.append("The value for attribute [");
                error.append(attributeName);
                error.append("] for [" + _bod.getName().toString() + "] " + "is invalid:");
                error.append(errorValue);
                // The message is cut to 4000 characters, so a very long raw value does not make an
                // arbitrarily long error.
                if (error.length() > 4000) {
                    errorMessage = error.substring(0, 4000);
                } else {
                    errorMessage = error.toString();
                }

                throw new RMRuntimeException(errorMessage);
            }
            if (value != null) {
                hasLookup = true;
                objectQuery = objectQuery.where(attribute.isEqualTo(value));
            }
        }
        // Nothing to lookup - all values unspecified/blank.
        if (!hasLookup) {
            return 0;
        }
        objectQuery.setNotCacheable();
        AttributeQuery countQuery = objectQuery.createCountQuery();
        int count = (Integer) countQuery.execute().get(0);
        // Exactly one match is remembered in _savedObject for a following update. Two or more
        // matches throw an exception that cites the where clause.
        if (count == 1) {
            ObjectList<? extends Persistent> objects = objectQuery.execute();
            _savedObject = objects.get(0);
            return 1;
        }
        if (count == 0) {
            return 0;
        }
        throw new RMException(Message.MORE_THAN_ONE_OBJECTS_FOUND.args(_bod.getName(), objectQuery.getWhere() + ""));
    }

    /**
     * Update mode needs a prior isCreateOrUpdate call that returned 1, because the object comes
     * from _savedObject. The form's current field values are snapshotted as original values before
     * anything changes.
     */
    @SuppressWarnings("unchecked")
    public String doCreateOrUpdate(int isCreateOrUpdate, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        Persistent object = null;
        HashMap origValues = null;
        if (isCreateOrUpdate == 1) {
            BaseForm form = getForm();
            IPersistenceService ps = PersistenceService.getInstance().getInternalPersistenceService();
            object = _savedObject;
            ps.cancelCallbackSynchronizationTask(object);
            form.setObject(object);
            form.saveCurrentFieldValues();
            origValues = new HashMap(form.getOrigValues());
            // The original values are extended with the current values of the attribute paths
            // being updated, so setOrigValues and validateObject see a before-value for each of
            // them.
            for (String attributePath : updateValuesByAttributeName.keySet()) {
                Attribute attribute = _bod.getAttribute(attributePath);
                if (attribute instanceof AttributePath) {
                    // Add the current values of attribute paths that are not
                    // yet among the original values.
                    if (!origValues.containsKey(attribute)) {
                        origValues.put(attribute, object.getValue(attribute));
                    }
                }
            }
            form.setOrigValues(origValues);
        } else {
            // Create mode uses the object already filled by locateForm, so values are not applied
            // again below.
            object = getForm().getObject(); // getForm will return the
            // createForm of the object
        }
        // Parents are resolved with creation allowed, before update values are applied.
        processRelatedEntities(object, updateValuesByAttributeName, true);
        processDependentEntities(object, updateValuesByAttributeName);
        _object = object;
        if (isCreateOrUpdate == 1) {
            BaseForm form = getForm();
            form.setObject(object);
            if (origValues != null) {
                setOrigValues(origValues);
            }
            // Update mode applies the values with dataset-property mirroring turned on.
            populateObject(object, updateValuesByAttributeName, true);
        }
        // Validation runs before processForm, so an exception from validateObject stops
        // processing.
        validateObject(isCreateOrUpdate, object, origValues, updateValuesByAttributeName);

        return processForm(isCreateOrUpdate);
    }

    protected void validateObject(int isCreateOrUpdate, Persistent object, HashMap<Attribute, Object> origValues, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException {
        // Individual FormService can override to do other validation.
    }

    @Override
    protected List<Persistent> createOrLocateObjects(int action) {
        // Returns the object prepared by doCreateOrUpdate once and clears it, so a later call
        // without a prepared object falls back to the superclass.
        if (_object != null) {
            List<Persistent> objects = new ArrayList<Persistent>();
            objects.add(_object);
            _object = null;
            return objects;
        }
        return super.createOrLocateObjects(action);
    }

    /**
     * Sets attributes dependent on another parent attribute. Need to be
     * overridden by derived classes if any.
     */
    protected void processDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
        return;
    }

    @Override
    protected BaseForm createAndInitializeForm(Persistent object, int action, @SuppressWarnings("rawtypes") Class collectionElementClass) throws RMException {
        // Reuses the form the service already holds, switched to edit mode, instead of building a
        // new one.
        BaseForm form = getForm();
        form.setMode(FormMode.EDIT);
        form.setObject(object);
        return form;
    }

    public Persistent getSavedObject() {
        return _savedObject;
    }

    protected boolean allowParentCreation(BusinessObjectDefinition<? extends Persistent> entityDefinition) {
        // By default no parent may be created, so findOrCreateRelatedEntity throws when a parent
        // is missing.
        return false;
    }

    protected List<Attribute> getDependentEntities() {
        // By default no entity is dependent, so every path is routed to its root attribute in
        // getEntityMap.
        return new ArrayList<Attribute>();
    }

    public String getDateFormat() {
        return _dateFormat;
    }

    public void setDateFormat(String format) {
        _dateFormat = format;
    }

    public Long getBatchUploadId() {
        return _batchUploadId;
    }

    public void setBatchUploadId(Long uploadId) {
        _batchUploadId = uploadId;
    }

    public String doCreateOrUpdateWithoutForm(int isCreateOrUpdate, Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {

        // Uses the given object when no saved object exists; create mode also uses the given
        // object as it is.
        if (isCreateOrUpdate == 1) {
            // Use the saved object when one was found
            object = _savedObject != null ? _savedObject : object;
        }
        processRelatedEntities(object, updateValuesByAttributeName, true);
        processDependentEntities(object, updateValuesByAttributeName);
        _object = object;
        if (isCreateOrUpdate == 1) {
            // Values are applied only for updates, and without dataset properties. In create mode
            // the object is committed as passed in, and validateObject is never called before the
            // commit.
            populateObject(object, updateValuesByAttributeName);
        }
        object.commit();
        return object.getPrimaryKey().toString();
    }

    public Persistent createAndPopulateObject(HashMap<String, Object> updateValuesByAttributeName, Attribute parentAttribute, Persistent uploadedObject) throws RMException {
        // Create the new Object and related Parent
        Persistent object = _bod.newInstance();
        // Parents are only looked up, never created. The new object is attached to uploadedObject
        // before its values are set, and it is not committed here.
        processRelatedEntities(object, updateValuesByAttributeName, false);
        // populate the object and set it to parent
        uploadedObject.addValue(parentAttribute, object);
        populateObject(object, updateValuesByAttributeName);
        return object;
    }

    /**
     * Set enable/disable the recordstate lookup. Default is disabled.
     *
     * @param isEnabled
     */
    public void setEnableRecordStateLookup(boolean isEnabled) {
        _enableRecordStateLookup = isEnabled;
    }

    /**
     * Get the status whether recordstate lookup is enabled or not.
     */
    protected boolean isRecordStateLookupEnabled() {
        return _enableRecordStateLookup;
    }
}
