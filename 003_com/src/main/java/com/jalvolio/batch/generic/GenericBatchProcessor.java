/*
 * Imports rows from a batch upload into persistent business objects through a form service, and
 * resolves or creates related objects by lookup. For each row, uploadRow() loads the row values
 * and converts display values to code values. It then asks the form service whether the row
 * creates or updates, runs it, and hands collection attributes to processEachCollectionObject().
 * It commits before returning. The form service and the saved object are per-row state kept in
 * fields, so subclass hooks called during a row see that row's service and object.
 * findOrCreateObject(), findObject() and updateObject() resolve related objects; the directive
 * found for each definition decides whether missing objects are created, skipped, ignored or fail
 * the row, and whether matched objects are updated.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.BatchMatchedAction;
import com.jalvolio.batch.BatchMissingAction;
import com.jalvolio.batch.BatchProcessingDirective;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.CodeValueCache;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.PersistentSet;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;
import com.jalvolio.ui.action.DataAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses must supply validateCreateOrUpdate(); every other protected method is a hook with a
 * default that subclasses may override.
 */
public abstract class GenericBatchProcessor extends AbstractBatchProcessor implements BatchProcessor {
    /**
     * Shared by updateObject() and getCodeValue() to turn string row values into code values for
     * the target attribute.
     */
    private final CodeValueCache _codeValueCache = new CodeValueCache();
    /**
     * Set to false at the start of each findObject() call and to true once any lookup query
     * actually runs, so callers can tell "not searched" from "searched, nothing found".
     */
    protected boolean _searchedOnce;
    /**
     * Non-null only while the current row is an update of an existing object; collection
     * processing uses this to decide whether to record change tracking.
     */
    private Persistent _savedObject;
    /**
     * Lazily created by getAbstractFormService() and cleared at the start of every row, so each
     * row gets a fresh service for _bod.
     */
    private transient AbstractFormService<Persistent> _formService = null;

    protected GenericBatchProcessor() {
    }

    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return (BatchUploadDefinitionForm) BatchUploadDefinition.DEFINITION.createDefaultForm();
    }

    /**
     * Steps run in a fixed order: values keyed by attribute name must exist before the form
     * service is configured, and lookup values must be converted to code values before
     * isCreateOrUpdate() uses them to find an existing object. Every RMException along the way
     * becomes an UploadRowErrorException, so any failing step fails the whole row.
     */
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
        // Both fields are reset so nothing from the previous row leaks into this one;
        // getAbstractFormService() then builds a new service.
        _formService = null;
        _savedObject = null;
        setValuesByIndexOrLabel(uploadRow.getValuesByIndexOrLabel());

        try {
            getValuesByAttributeName();
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }

        final AbstractFormService<Persistent> abstractFormService = getAbstractFormService();
        abstractFormService.setBatchUploadId(getBatchUploadId());
        abstractFormService.setSkipRequiredFieldsValidation(isSkipRequiredFieldsValdiation());
        abstractFormService.setAutoCreateParentEntities(isAutoCreateParentEntities());
        abstractFormService.setUserId(UserId.getInstance());
        abstractFormService.setDateFormat(getDateFormat());
        _formService = abstractFormService;
        // 0 = create, 1 = update
        int isCreateOrUpdate = -1;
        try {
            // Lookup values are converted first because they drive the create-or-update decision
            // on the next call.
            changeDisplayValuesToCodeValues(getLookupValuesByAttributeName());
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
        // Hook runs after lookup conversion but before the create-or-update decision, so
        // subclasses can influence how the form service matches existing objects.
        setAdditionalParametersOnFormService(_formService);
        try {
            isCreateOrUpdate = abstractFormService.isCreateOrUpdate(getLookupValuesByAttributeName());
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
        // On update, the row is flagged as matching an existing object and the object is
        // remembered for later hooks and for collection change tracking.
        if (isCreateOrUpdate == 1) {
            uploadRow.setExists();
            _savedObject = abstractFormService.getSavedObject();
        }
        try {
            // Update values are converted only after the decision, then the subclass validates
            // that the chosen operation is permitted for this row.
            changeDisplayValuesToCodeValues(getUpdateValuesByAttributeName());
            validateCreateOrUpdate(isCreateOrUpdate);
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
        if (isCreateOrUpdate == 1) {
            uploadRow.setKey(abstractFormService.getSavedObject().getIdentifier());
        }
        String returnValue;
        try {
            // The form has to be located before doCreateOrUpdate() can write the update values
            // into it.
            abstractFormService.locateForm(getUpdateValuesByAttributeName());
            returnValue = null;
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
        try {
            preValidateCollection(uploadRow, abstractFormService);
            // Returns the key of the created object; the create branch below stores it on the row,
            // while updates already set the key from the saved object.
            returnValue = abstractFormService.doCreateOrUpdate(isCreateOrUpdate, getUpdateValuesByAttributeName());
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        } finally {
            // Runs whether the save succeeded or failed, so application properties are reloaded
            // after every row when multi-customer mode is on.
            if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
                ApplicationProperties.reload();
            }
        }
        // Only 0 counts as a create; any other value marks the row as updated.
        if (isCreateOrUpdate == 0) {
            uploadRow.setCreated();
            uploadRow.setKey(returnValue);
        } else {
            uploadRow.setUpdated();
        }
        try {
            processAdditionalAttributesPostUpload(uploadRow);
        } catch (RMException e) {
            throw new UploadRowErrorException(e);
        }
        // Collections are attached to the object held by the form after the save, so they link to
        // the persisted object rather than to raw row values.
        processCollectionAttributes(getCollectionAttributes(), abstractFormService.getForm().getObject());
        try {
            // One commit per row covers the main object, collection objects and any work done in
            // the post-upload hook.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            throw new UploadRowErrorException(e);
        }
    }

    /**
     * Creates the service on demand from _bod. Because uploadRow() clears the field, this returns
     * a new service the first time it is called in each row.
     */
    protected AbstractFormService<Persistent> getAbstractFormService() {
        if (_formService == null) {
            _formService = AbstractFormServiceFactory.getInstance().getFormService(_bod);
        }
        return _formService;
    }

    /**
     * Default does nothing; called once per row after lookup values are converted and before
     * isCreateOrUpdate().
     */
    protected void setAdditionalParametersOnFormService(AbstractFormService<? extends Persistent> formService) {
    }

    /**
     * Receives 0 for create or 1 for update; throwing an RMException fails the row before anything
     * is saved.
     */
    protected abstract void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException;

    /**
     * Runs after the main object is saved and the row marked created or updated, but before
     * collections and the commit.
     */
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
    }

    /**
     * Each key of entityMap names one collection entry; the text before the first dot picks the
     * attribute of _bod that holds it, and the map value holds that entry's attribute values.
     * processedBods is shared across all keys of the row, so existing collection objects of a
     * definition are deleted at most once per row even when several entries target it.
     */
    protected void processEachCollectionObject(HashMap<String, HashMap<String, Object>> entityMap, Persistent uploadedObject) throws UploadRowErrorException {
        AbstractFormService<Persistent> abstractFormService = null;
        BusinessObjectDefinition bod = null;
        String parentAttributeName = null;
        HashMap<BusinessObjectDefinition, Boolean> processedBods = new HashMap<BusinessObjectDefinition, Boolean>();
        final UserId userId = UserId.getInstance();
        // A key without a dot makes indexOf return -1, and substring then throws, so keys are
        // expected in the form attributeName.suffix.
        for (String parentEntityWithNameOrIndex : entityMap.keySet()) {
            parentAttributeName = parentEntityWithNameOrIndex.substring(0, parentEntityWithNameOrIndex.indexOf("."));
            Attribute parentAttribute = _bod.getAttribute(parentAttributeName);
            // A new form service is built only when the parent attribute's type is a business
            // object definition; required-field validation is skipped for collection objects.
            if (parentAttribute.getType() instanceof BusinessObjectDefinition) {
                bod = (BusinessObjectDefinition) parentAttribute.getType();
                abstractFormService = AbstractFormServiceFactory.getInstance().getFormService(bod);
                abstractFormService.setSkipRequiredFieldsValidation(Boolean.TRUE);
                abstractFormService.setUserId(userId);
                abstractFormService.setDateFormat(getDateFormat());
            }
            HashMap<String, Object> updateCollectionValuesByAttributeName = entityMap.get(parentEntityWithNameOrIndex);
            setCollectionAttributeName(parentEntityWithNameOrIndex, parentAttribute, updateCollectionValuesByAttributeName);
            try {
                // Looks for the child attribute that shares the parent attribute's mapping,
                // meaning the reverse side of the relation, and sets it to the uploaded object so
                // the new child points back to its parent. Only the first match is used.
                if (parentAttribute.getMapping() != null) {
                    for (Object attChild : bod.getAttributes()) {
                        Attribute childBodAttribute = (Attribute) attChild;
                        if (childBodAttribute.getMapping() != null) {
                            if (childBodAttribute.getMappingType() == MappingType.MANY_TO_MANY || childBodAttribute.getMappingType() == MappingType.ONE_TO_MANY || childBodAttribute.getMappingType() == MappingType.MANY_TO_ONE || childBodAttribute.getMappingType() == MappingType.ONE_TO_ONE) {
                                if (childBodAttribute.getMapping().equals(parentAttribute.getMapping())) {
                                    updateCollectionValuesByAttributeName.put(childBodAttribute.getName(), uploadedObject);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch(RMRuntimeException e) {
                // do nothing
            }
            try {
                processEachCollectionObject(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName, abstractFormService);
            } catch (RMException e) {
                throw new UploadRowErrorException(e);
            }
        }
    }

    protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName, AbstractFormService<Persistent> abstractFormService) throws ValidationException {
    }

    /**
     * Returns true only when o is Persistent and every lookup entry equals the object's value for
     * that attribute name. Two nulls match; a null on only one side does not. An empty lookup map
     * matches any Persistent.
     */
    private boolean entityMatches(Object o, HashMap<String, Object> collectionLookupAttributes) {
        if (o instanceof Persistent) {
            Persistent childObject = (Persistent) o;
            for (Map.Entry<String, Object> e : collectionLookupAttributes.entrySet()) {
                Object value = childObject.getValue(e.getKey());
                Object match = e.getValue();
                if (match != value) {
                    boolean areEquals = (match != null) ? match.equals(value) : value.equals(match);
                    if (!areEquals) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Chooses between create (0) and update (1) for one collection entry, then saves it and
     * attaches it to uploadedObject. With the default hooks, existing collection objects are
     * deleted the first time a definition is seen and every entry is then created; otherwise an
     * existing match is searched for, first inside the parent's current collection value and then
     * through the form service.
     */
    protected void processEachCollectionObject(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName, AbstractFormService<Persistent> abstractFormService) throws RMException {
        validateCollections(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName, abstractFormService);
        Persistent object = null;
        int isCreateOrUpdate = 0;
        boolean shouldDeleteExistingCollectionObject = shouldDeleteExistingCollectionObject(bod, parentAttribute);
        if (shouldDeleteExistingCollectionObject) {
            // Deletion happens only when this definition is absent from processedBods or marked
            // FALSE; after the first entry it is TRUE, so later entries of the same row add to the
            // collection instead of clearing it again.
            if (processedBods.get(bod) == null || processedBods.get(bod).equals(Boolean.FALSE)) {
                deleteExistingCollectionObject(uploadedObject, parentAttribute);
            }
            isCreateOrUpdate = 0;
        } else {
            HashMap<String, Object> collectionLookupAttributes = getCollectionLookupAttributes(bod, updateCollectionValuesByAttributeName);
            if (doesSupportBatchUpdates()) {
                // When batch updates are supported, the parent's current value is searched first.
                // It may be a PersistentSet, whose first matching element is taken, or a single
                // Persistent; a match means update.
                Object parentAttributeInstance = uploadedObject.getValue(parentAttribute.getFullName());
                if (parentAttributeInstance != null) {
                    if (parentAttributeInstance instanceof PersistentSet) {
                        PersistentSet parentAttributeValues = (PersistentSet) parentAttributeInstance;
                        for (Object o : parentAttributeValues) {
                            if (entityMatches(o, collectionLookupAttributes)) {
                                object = (Persistent) o;
                                break;
                            }
                        }
                    } else if (parentAttributeInstance instanceof Persistent) {
                        if (entityMatches(parentAttributeInstance, collectionLookupAttributes)) {
                            object = (Persistent) parentAttributeInstance;
                        }
                    }
                }
                if (object != null) {
                    isCreateOrUpdate = 1;
                }
            }
            // Falls back to the form service whenever the in-memory search is not available or
            // found nothing.
            if (!doesSupportBatchUpdates() || isCreateOrUpdate == 0) {
                isCreateOrUpdate = abstractFormService.isCreateOrUpdate(collectionLookupAttributes);
            }
        }
        // Lets the form service create any missing parent entities needed by the collection
        // object.
        abstractFormService.setAutoCreateParentEntities(true);
        if (useFormForProcessingParentAttribute(parentAttribute)) {
            abstractFormService.locateForm(updateCollectionValuesByAttributeName);
            // The returned key is used to reload the saved object, which is then added to the
            // parent attribute of the uploaded object.
            String objectId = abstractFormService.doCreateOrUpdate(isCreateOrUpdate, updateCollectionValuesByAttributeName);
            object = bod.findByKey(objectId);
            uploadedObject.addValue(parentAttribute, object);
        } else {
            if (isCreateOrUpdate == 0) {
                object = abstractFormService.createAndPopulateObject(updateCollectionValuesByAttributeName, parentAttribute, uploadedObject);
            } else if (object == null) {
                object = abstractFormService.getSavedObject();
            }
            // Values are captured before the update changes them, so the tracking hook can compare
            // old and new values.
            HashMap<String, Object> origValues = setOrigValues(object, updateCollectionValuesByAttributeName);
            abstractFormService.doCreateOrUpdateWithoutForm(isCreateOrUpdate, object, updateCollectionValuesByAttributeName);
            // Tracking runs only when the row's main object was an existing one, since
            // _savedObject is set only for updates.
            if (_savedObject != null) {
                createTrackingForCollectionAttributeUpdates(object, origValues, updateCollectionValuesByAttributeName);
            }
        }
        // Marks the definition as handled so the delete step above is not repeated for later
        // entries of this row.
        processedBods.put(bod, Boolean.TRUE);
    }

    /**
     * Reads the object's current value for each key that is about to be updated; keys with no
     * value map to whatever getValue returns, possibly null.
     */
    private HashMap<String, Object> setOrigValues(Persistent object, HashMap<String, Object> updateCollectionValuesByAttributeName) {
        final HashMap<String, Object> origValues = new HashMap<String, Object>();
        Set<String> keys = updateCollectionValuesByAttributeName.keySet();
        for (String key : keys) {
            Object value = object.getValue(key);
            origValues.put(key, value);
        }
        return origValues;
    }

    /**
     * Hook for subclasses that track updates of collection attributes; does nothing by default.
     *
     * @param object
     * @param origValues
     * @param updateCollectionValuesByAttributeName
     *
     * @throws PersistenceException
     */
    protected void createTrackingForCollectionAttributeUpdates(Persistent object, HashMap<String, Object> origValues, HashMap<String, Object> updateCollectionValuesByAttributeName) throws PersistenceException {
    }

    /**
     * Default routes collection objects through the form (locateForm and doCreateOrUpdate);
     * returning false uses createAndPopulateObject and doCreateOrUpdateWithoutForm instead.
     */
    protected boolean useFormForProcessingParentAttribute(Attribute parentAttribute) {
        return true;
    }

    /**
     * Default true means collection entries replace the existing collection instead of being
     * matched and updated.
     */
    protected boolean shouldDeleteExistingCollectionObject(BusinessObjectDefinition bod, Attribute attribute) {
        return true;
    }

    /**
     * Default matches collection objects on every uploaded value; subclasses can narrow this to
     * key attributes.
     */
    protected HashMap<String, Object> getCollectionLookupAttributes(BusinessObjectDefinition bod, HashMap<String, Object> updateCollectionValuesByAttributeName) {
        return updateCollectionValuesByAttributeName;
    }

    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        return new ArrayList<BatchUploadColumnDefinition>();
    }

    /**
     * With no directive for the definition, a missing related object fails the row.
     */
    protected BatchMissingAction getMissingAction(BusinessObjectDefinition relatedObject) {
        BatchProcessingDirective directive = _directivesByBusinessObject.get(relatedObject);
        if (directive == null) return BatchMissingAction.FAIL;
        return directive.getMissingAction();
    }

    /**
     * With no directive for the definition, a matched related object is left unchanged.
     */
    protected BatchMatchedAction getMatchedAction(BusinessObjectDefinition relatedObject) {
        BatchProcessingDirective directive = _directivesByBusinessObject.get(relatedObject);
        if (directive == null) return BatchMatchedAction.DO_NOT_UPDATE;
        return directive.getMatchedAction();
    }

    /**
     * True when the attribute is itself the row attribute of some lookup entry, compared by
     * reference, or appears inside a row attribute that is an attribute path; any other row
     * attribute type never matches.
     */
    protected boolean lookupContains(Attribute attribute, LookupAttribute[]... lookupList) {
        for (LookupAttribute[] lookupAttributes : lookupList) {
            for (LookupAttribute lookupAttribute : lookupAttributes) {
                if (lookupAttribute.getRowAttribute() instanceof AttributeDefinition) {
                    if (lookupAttribute.getRowAttribute() == attribute) return true;
                } else if (lookupAttribute.getRowAttribute() instanceof AttributePath) {
                    if (((AttributePath) lookupAttribute.getRowAttribute()).getAttributes().contains(attribute)) return true;
                }
            }
        }
        return false;
    }

    /**
     * The new object is filled from the row by updateObject() and committed immediately, so a
     * commit failure fails the row.
     */
    protected Persistent createObject(UploadRow row, Persistent parent, BusinessObjectDefinition bod) throws UploadRowErrorException, UploadRowSkippedException {
        Persistent object = bod.newInstance();
        updateObject(row, object);
        try {
            object.commit();
        } catch (PersistenceException e) {
            throw new UploadRowErrorException(e);
        }
        return object;
    }

    /**
     * Only attributes reachable from the object's own definition are written;
     * getRelativeAttribute() returns null for the rest, and they are skipped.
     */
    protected void updateObject(UploadRow row, Persistent object) {
        for (Attribute attribute : getAttributes()) {
            // By default key and collection attributes are never overwritten here.
            if (shouldIgnoreAttributeForUpdate(object, attribute)) continue;
            Attribute relativeAttribute = getRelativeAttribute(attribute, object.getDefinition());
            if (relativeAttribute != null) {
                Attribute precedingRelativeAttribute = null;
                if (relativeAttribute instanceof AttributePath) {
                    precedingRelativeAttribute = getPrecedingAttribute((AttributePath) relativeAttribute);
                }
                // When the path runs through an intermediate object that is null on this object,
                // setting the value would have nothing to write into, so the attribute is skipped.
                if (precedingRelativeAttribute != null && object.getValue(precedingRelativeAttribute) == null) continue;
                if (object.isSaved()) {
                    // Saved objects are changed only when the directive for the attribute's last
                    // declaring definition allows updates.
                    if (getMatchedAction(relativeAttribute.getLastDeclaredBy()) == BatchMatchedAction.DO_NOT_UPDATE) continue;
                }
                Object value = getObjectValue(relativeAttribute, row.getRawValue(attribute));
                value = getTransformedAttributeValue(attribute, value, row);
                // Strings that survive the transform hook are mapped to code values for the
                // relative attribute before being set.
                if (value instanceof String) value = _codeValueCache.getCodeValue(relativeAttribute, (String) value);
                object.setValue(relativeAttribute, value);
            }
        }
    }

    protected Object getTransformedAttributeValue(Attribute attr, Object value, UploadRow row) {
        return value;
    }

    protected boolean shouldIgnoreAttributeForUpdate(Persistent object, Attribute attribute) {
        // Example: a key attribute, or any collection attribute, returns true and is skipped by
        // updateObject().
        return attribute.isPartOfKey() || attribute.isCollection();
    }

    /**
     * Null passes through unchanged. For attributes whose full name ends in "country",
     * case-insensitively, "usa" in any case becomes "US" and any other value is upper-cased, for
     * example "gb" becomes "GB", before the code value lookup.
     */
    protected Object getCodeValue(Attribute attribute, String value) {
        if (value == null) return null;
        String fullName = attribute.getFullName();
        if (fullName.toLowerCase().endsWith("country")) {
            if (value.equalsIgnoreCase("usa"))
                value = "US";
            else
                value = value.toUpperCase();
        }
        return _codeValueCache.getCodeValue(attribute, value);
    }

    /**
     * Drops the last attribute of the path. With one element left, that attribute is returned;
     * with several, a new path is built from them in order; with none (a one-attribute path), the
     * original path is returned.
     */
    protected static Attribute getPrecedingAttribute(AttributePath attributePath) {
        List<Attribute> attributes = attributePath.getAttributes();
        attributes.remove(attributes.size() - 1);
        if (attributes.isEmpty()) {
            return attributePath;
        }
        if (attributes.size() == 1) {
            return attributes.get(0);
        }
        AttributePath precedingAttribute = new AttributePath();
        for (Attribute anAttribute : attributes) {
            precedingAttribute = new AttributePath(precedingAttribute, anAttribute);
        }
        return precedingAttribute;
    }

    /**
     * Expresses an attribute relative to declaredBy. An attribute declared directly by it is
     * returned unchanged. For a path a.b.c where b's type is declaredBy, the attributes after b
     * are kept, giving c. No match, or nothing after the match, gives null; two or more remaining
     * attributes are rebuilt into a new path.
     */
    protected static Attribute getRelativeAttribute(Attribute attribute, BusinessObjectDefinition declaredBy) {
        if (attribute.getDeclaredBy() == declaredBy) return attribute;
        if (!(attribute instanceof AttributePath)) return null;
        List<Attribute> attributes = new ArrayList<Attribute>();
        boolean foundIt = false;
        for (Attribute anAttribute : ((AttributePath) attribute).getAttributes()) {
            if (foundIt) {
                attributes.add(anAttribute);
            } else {
                if (anAttribute.getType() == declaredBy) foundIt = true;
            }
        }
        if (attributes.isEmpty()) return null;
        if (attributes.size() == 1) return attributes.get(0);
        AttributePath path = new AttributePath();
        for (Attribute anAttribute : attributes) {
            path = new AttributePath(path, anAttribute);
        }
        return path;
    }

    /**
     * When nothing is found, the missing-action directive decides: CREATE builds a related object,
     * FAIL and SKIP throw row error or skip exceptions, and IGNORE returns null. When an object is
     * found, it is updated only if the matched action is UPDATE.
     */
    protected Persistent findOrCreateObject(UploadRow row, Persistent parent, BusinessObjectDefinition bod, LookupAttribute[]... lookupList) throws UploadRowErrorException, UploadRowSkippedException {
        Persistent object = findObject(row, bod, lookupList);
        boolean commitNeeded = false;
        if (object == null) {
            switch (getMissingAction(bod)) {
                case CREATE:
                    object = createMissingRelatedObject(row, parent, bod, lookupList);
                    commitNeeded = true;
                    break;
                case FAIL:
                    throw new UploadRowErrorException(MessageAdministration.OBJECT_NOT_FOUND.args(bod.getName()));
                case IGNORE:
                    break;
                case SKIP:
                    throw new UploadRowSkippedException(MessageAdministration.OBJECT_NOT_FOUND.args(bod.getName()));
                default:
                    throw new RMRuntimeException();
            }
        } else {
            if (getMatchedAction(bod) == BatchMatchedAction.UPDATE) {
                updateObject(row, object);
                commitNeeded = true;
            }
        }
        // Commits only after a create or an update; a found object with no update is returned
        // without committing.
        if (object != null && commitNeeded) {
            try {
                object.commit();
            } catch (PersistenceException e) {
                throw new UploadRowErrorException(e);
            }
        }
        return object;
    }

    protected Persistent createMissingRelatedObject(UploadRow row, Persistent parent, BusinessObjectDefinition bod, LookupAttribute[][] lookupList) throws UploadRowErrorException, UploadRowSkippedException {
        return createObject(row, parent, bod);
    }

    /**
     * Each lookup array is an alternative way to identify the object and is tried in order; the
     * first one whose query returns exactly one object wins. An ambiguous result keeps only an
     * error message and moves on, so the error is thrown only when no later alternative finds a
     * unique match.
     */
    protected Persistent findObject(UploadRow row, BusinessObjectDefinition bod, LookupAttribute[]... lookupList) throws UploadRowErrorException {
        Message errorMsg = null;
        _searchedOnce = false;
        List<BusinessObjectDefinition> objectTypesWithKeySpecified;
        for (LookupAttribute[] lookupAttributes : lookupList) {
            Expression expr = null;
            objectTypesWithKeySpecified = new ArrayList<BusinessObjectDefinition>();
            boolean foundAtLeastOneNonNullValue = false;
            List<Attribute> searchAttributes = new ArrayList<Attribute>();
            for (LookupAttribute lookupAttribute : lookupAttributes) {
                // Once a key attribute of a definition has been used, further lookup attributes
                // declared by that same definition are left out of this alternative.
                if (!objectTypesWithKeySpecified.contains(lookupAttribute.getLookupAttribute().getLastDeclaredBy())) {
                    Object value = getObjectValue(lookupAttribute.getRowAttribute(), row.getRawValue(lookupAttribute.getRowAttribute()));
                    // A null value either adds an is-null condition or, when the lookup attribute
                    // asks for it, is left out entirely.
                    if (value == null && lookupAttribute.shouldIgnoreNullInLookupExpression()) {
                        continue;
                    }
                    if (value instanceof String) value = getCodeValue(lookupAttribute.getLookupAttribute(), (String) value);
                    Expression subExpr = null;
                    searchAttributes.add(lookupAttribute.getLookupAttribute());
                    if (value == null) subExpr = lookupAttribute.getLookupAttribute().isNull();
                    else {
                        subExpr = lookupAttribute.getLookupAttribute().isEqualTo(value);
                        foundAtLeastOneNonNullValue = true;
                    }
                    if (lookupAttribute.getLookupAttribute().isPartOfKey()) {
                        objectTypesWithKeySpecified.add(lookupAttribute.getLookupAttribute().getLastDeclaredBy());
                    }
                    if (expr == null) expr = subExpr;
                    else expr = expr.and(subExpr);
                }
            }
            // A query runs only if at least one condition compares against a non-null value; an
            // alternative made only of is-null conditions is never searched.
            if (expr != null && foundAtLeastOneNonNullValue && shouldBotherSearching(bod, searchAttributes)) {
                ObjectList<? extends Persistent> objects = bod.select().where(expr).execute();
                _searchedOnce = true;
                // Zero results move on to the next alternative without recording an error.
                if (objects.size() == 1) {
                    return objects.get(0);
                } else if (objects.size() > 1) {
                    errorMsg = MessageAdministration.FOUND_MORE_THAN_ONE_OBJECT_MATCHING_EXPRESSION.args(bod.getName(), expr);
                }
            }
        }
        if (errorMsg != null) {
            throw new UploadRowErrorException(errorMsg);
        }
        return null;
    }

    protected boolean shouldBotherSearching(BusinessObjectDefinition bod, List<Attribute> searchAttributes) {
        return true;
    }

    protected Currency getCurrency(UploadRow row) {
        // Looks up the configured base currency and returns null instead of failing when no
        // currency has that key.
        String currencyCode = ApplicationProperties.getBaseCurrency();
        try {
            return Currency.findByKey(currencyCode);
        } catch (NoSuchObjectException e) {
            return null;
        }
    }

    public boolean isEnabled() {
        return true;
    }

    protected void preValidateCollection(UploadRow uploadRow, AbstractFormService<Persistent> abstractFormService) throws UploadRowErrorException {
    }

    /**
     * Returns null when the current row is a create, or before any row has been processed.
     */
    protected Persistent getSavedObject() {
        return _savedObject;
    }

    protected Persistent getCreatedOrUpdatedObject() {
        // getAbstractFormService() creates a service if none exists, so this can build one as a
        // side effect; null comes back only when that service has no form.
        if (getAbstractFormService() != null && getAbstractFormService().getForm() != null) {
            return getAbstractFormService().getForm().getObject();
        } else {
            return null;
        }
    }

    protected void performDataAction(DataAction action) throws RMException, ValidationException {
        performDataAction(action, null);
    }

    /**
     * The action runs only after every check in validateDataAction() passes.
     */
    protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException {
        validateDataAction(action, persistent);
        action.performAction();
    }

    /**
     * When an object is given, an empty form is located and the object is placed in it, so the
     * permission checks apply to that object instead of the row's object.
     */
    protected void validateDataAction(DataAction action, Persistent persistent) throws RMException {
        AbstractFormService<Persistent> formService = getAbstractFormService();
        if (persistent != null && formService != null) {
            formService.locateForm(new HashMap<String, Object>());
            formService.getForm().setObject(persistent);
        }
        // Checks run in order: a form must exist, it must hold an object, the current user must be
        // allowed the action, and the action must be enabled; the first failure throws.
        if (formService == null || formService.getForm() == null) {
            throw new RMException(MessageAdministration.FORM_SERVICE_OR_FORM_IS_NOT_AVAILABLE);
        }
        if (formService.getForm().getObject() == null) {
            throw new RMException(MessageAdministration.FORM_SERVICE_COULD_NOT_LOCATE_THE_OBJECT);
        }
        action.setForm(formService.getForm());
        if (!action.isAllowed()) {
            throw new RMException(MessageAdministration.DATA_ACTION_IS_NOT_ALLOWED_FOR_THE_CURRENT_USER.args(action));
        }
        // persistent may be null here when called from performDataAction(action), so the failure
        // message names the form's object instead.
        if (!action.isEnabledFor(persistent)) {
            Persistent formObject = formService.getForm().getObject();
            throw new RMException(MessageAdministration.DATA_ACTION_IS_NOT_ENABLED_FOR_THE_OBJECT.args(action, formObject.getDefinition(), formObject));
        }

    }

    /**
     * Value-based key made from the processor's lookup attributes for one row; two rows with equal
     * lookup values produce equal entries.
     */
    protected static class LookupBatchCacheEntry {
        private final List<Attribute> _lookupAttributes;
        private final Object[] lookupElements;
        /**
         * Starts at 17 and adds 37 times each non-null element's hash. Example: elements "A" (hash
         * 65) and null give 17 + 37 * 65 = 2422. Because this is a plain sum, the order of
         * elements does not change the hash.
         */
        private int hashCode = 17;

        public LookupBatchCacheEntry(GenericBatchProcessor processor, UploadRow row) {
            _lookupAttributes = processor.getLookupAttributes();
            lookupElements = new Object[_lookupAttributes.size()];
            int i = 0;
            for (Attribute attribute : _lookupAttributes) {
                Object element = processor.getValueForCurrentBatchCheck(row, attribute);
                lookupElements[i++] = element;
                if (element != null) hashCode += 37 * element.hashCode();
            }
        }

        public int hashCode() {
            return hashCode;
        }

        /**
         * Compares elements position by position; a null equals only a null. The attribute lists
         * themselves are not compared, only the element count and values.
         */
        public boolean equals(Object o) {
            if (o == null) return false;
            if (!(o instanceof LookupBatchCacheEntry)) return false;
            LookupBatchCacheEntry other = (LookupBatchCacheEntry) o;
            if (other.lookupElements.length != lookupElements.length) return false;
            Object[] otherElements = other.lookupElements;
            for (int i = 0; i < lookupElements.length; i++) {
                Object otherElement = otherElements[i];
                Object thisElement = lookupElements[i];
                if (otherElement == null) {
                    if (thisElement != null)
                        return false;
                } else {
                    if (thisElement == null) return false;
                    else
                        if (!thisElement.equals(otherElement)) return false;
                }
            }
            return true;
        }
    }

    /**
     * Lets subclasses set or clear the object that collection processing uses to decide whether to
     * track changes.
     */
    protected void setSavedObject(Persistent savedObject) {
        _savedObject = savedObject;
    }
}
