/*
 * Drives a batch upload of one business object type, one row at a time, using the Business Object
 * Definition held in _bod. For each UploadRow, uploadRow converts display values and queries the
 * lookup columns to decide between create and update. It then resolves dotted related-entity
 * columns into found or auto-created objects, copies the remaining values, validates, saves and
 * commits, and processes the collection columns. Per-row state is held in fields: _savedObject
 * from the lookup, _relatedEntityAttributes rebuilt by getEntityMap, and _origValues taken before
 * an update; later steps read these to skip related columns and to write field tracking.
 * Subclasses supply the name, columns and form, and may override hooks for dependent entities,
 * parent creation, validation and tracking.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ObjectBasedBatchProcessor stands for an entire class of Batch Processors that are entirely driven
 * by a Business Object Definition. To this end, a Business Object Definition can be primed by the
 * subclass of ObjectBasedBatchProcessor and any normal object-related functionality can be triggered
 * off of that data.
 */
public abstract class ObjectBasedBatchProcessor extends AbstractBatchProcessor
		implements BatchProcessor
{
	/**
	 * Shared by all instances; used to warn when an updated object has no modificationDate
	 * attribute and to log failed related-entity tracking saves.
	 */
	private static Logger s_log = Logger.getLogger(ObjectBasedBatchProcessor.class.getName());

	/**
	 * Mode codes: isCreateOrUpdate returns CREATE or UPDATE, and the same int is passed on to
	 * doCreateOrUpdate, processRelatedEntities and the tracking methods to choose their branch.
	 */
	public static final int CREATE = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;

  /**
   * Existing object matched by the last lookup in isCreateOrUpdate; uploadRow reads it only when
   * that call returned UPDATE, so a value left from an earlier row is never used for a create.
   */
  private Persistent _savedObject;
  /**
   * Dotted attribute paths whose values belong to a related entity rather than to the uploaded
   * object. Rebuilt on every getEntityMap call and read by saveOrigValues, populateObject,
   * validateObject and createOrUpdateFieldTracking to skip those columns, so
   * processRelatedEntities must run before them.
   */
  private List<Attribute> _relatedEntityAttributes = new ArrayList<Attribute>();
	/**
	 * Select controls built once per attribute to check option values; cleared after a row
	 * rollback and before the next transaction, so the options are rebuilt.
	 */
	private Map<Attribute, SelectControl> _selectControlsByAttribute = new HashMap<Attribute, SelectControl>();
	/**
	 * Copy of an updated object's values taken before populateObject overwrites them; the update
	 * branch of field tracking compares against it.
	 */
	private HashMap<Attribute, Object> _origValues = null;

	@Override
	public abstract Message getName();

	@Override
	public abstract BatchUploadDefinitionForm createUploadDefinitionForm();

	@Override
	public abstract List<BatchUploadColumnDefinition> getDefaultColumns();

	/**
	 * Processes one row from start to finish, wrapping every checked RMException in
	 * UploadRowErrorException so a failed row surfaces as one error type. Order matters: lookup
	 * values are converted before the existence query, related entities are resolved before
	 * original values are saved and the object is populated, and validation comes before the save.
	 */
	@Override
	protected void uploadRow(UploadRow uploadRow)
		throws UploadRowErrorException, UploadRowSkippedException
	{
		// Loads the row's raw values into the superclass so the getters below can split them into
		// lookup and update groups.
		setValuesByIndexOrLabel(uploadRow.getValuesByIndexOrLabel());

    int isCreateOrUpdate = CREATE;
    try
		{
			// The result is discarded; the call is made so that any RMException it raises fails
			// the row before any lookup query runs.
			getValuesByAttributeName();
		}
		catch (RMException e)
		{
			throw new UploadRowErrorException(e);
		}

    try
    {
      // Conversion happens before isCreateOrUpdate so the existence query compares against the
      // converted values.
      changeDisplayValuesToCodeValues(getLookupValuesByAttributeName());
      isCreateOrUpdate = isCreateOrUpdate(getLookupValuesByAttributeName());
    }
    catch(RMException e)
    {
      throw new UploadRowErrorException(e);
    }

    // Update the batch log uploadRow.
    if (isCreateOrUpdate == UPDATE)
    {
      // Marks the row as matching an existing object before any update is attempted, so the mark
      // is set even if a later step throws.
      uploadRow.setExists();
    }

    Persistent object = null;
    if (isCreateOrUpdate == UPDATE)
    {
      // An update writes into the object found by the lookup; a create starts from a fresh
      // instance of the definition.
      object = _savedObject;
    }
    else
    {
      object = _bod.newInstance();
    }

		try
    {
      // Converted before pre-validation and population, so the subclass hook preValidateObject
      // sees the converted values together with the target object.
      changeDisplayValuesToCodeValues(getUpdateValuesByAttributeName());
      preValidateObject(object, uploadRow, getUpdateValuesByAttributeName());
    }
    catch(RMException e)
    {
      throw new UploadRowErrorException(e);
    }

    try
    {
      // Resolves related entities first. This rebuilds _relatedEntityAttributes, which
      // saveOrigValues, populateObject and validateObject rely on to skip those columns, and sets
      // each related attribute on the object.
      processRelatedEntities(object, getUpdateValuesByAttributeName(), true, isCreateOrUpdate);
      processPreDependentEntities(object, getUpdateValuesByAttributeName());
    }
    catch (RMException e)
		{
			throw new UploadRowErrorException(e);
		}

    if (isCreateOrUpdate == UPDATE)
    {
      // Must come before populateObject so the copy holds the stored values, not the uploaded
      // ones.
      saveOrigValues(object, getUpdateValuesByAttributeName());
    }

    try
    {
      populateObject(object, getUpdateValuesByAttributeName());
      processPostDependentEntities(object, getUpdateValuesByAttributeName());
    }
    catch (RMException e)
		{
			throw new UploadRowErrorException(e);
		}

		try {
			// Checks only the columns supplied in this row, then uniqueness; a failure aborts
			// before anything is saved.
			validateObject(object);
		}
	 	catch (RMException e) {
				throw new UploadRowErrorException(e);
   		}

    if (isCreateOrUpdate == UPDATE)
    {
      // The key is recorded before the save, so an update that fails to persist still identifies
      // the existing object.
      uploadRow.setKey(_savedObject.getIdentifier());
    }
	  String returnValue = null;
    try
    {
      // Saves and commits; for a create, the returned string is the new primary key.
      returnValue = doCreateOrUpdate(object, isCreateOrUpdate);

    }
    catch (RMException e)
    {
      throw new UploadRowErrorException(e);
    }

		if (isCreateOrUpdate == CREATE)
    {
			uploadRow.setCreated();
      uploadRow.setKey(returnValue);
    }
		else
			uploadRow.setUpdated();

    // Runs after the main object is saved and the row is marked, so collection objects are built
    // against the persisted object.
    processCollectionAttributes(getCollectionAttributes(), object);
	}

	/**
	 * Records the current value of each update column, keyed by Attribute and skipping
	 * related-entity paths; replaces any copy left from an earlier row.
	 */
	private void saveOrigValues(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
	{
		_origValues = new HashMap<Attribute, Object>();

		for (String attributeName : updateValuesByAttributeName.keySet()) {
			Attribute attribute = object.getDefinition().getAttribute(attributeName);

			if (attribute instanceof AttributePath)
				if (_relatedEntityAttributes.contains(attribute))
					// Do not save orig values of related entity attributes.
					continue;

			_origValues.put(attribute, object.getValue(attribute));
		}
	}

  /**
   * Determine whether a new row should be created, based on this looked-up data.
   *
   * @param HashMap lookupValuesByAttributeName
   * @return int <b>CREATE</b> or <b>UPDATE</b>
   * @throws RMException if there are multiple Business Objects that correspond to this lookup
   */
  public int isCreateOrUpdate(HashMap<String,Object> lookupValuesByAttributeName) throws RMException
  {
    // Starts with no condition, and each non-null lookup value narrows it by equality; null values
    // are ignored rather than matched as null. Example: lookups {code: "A1", name: null} query
    // only code = "A1".
    ObjectQuery<Persistent> objectQuery = new ObjectQuery<Persistent>(_bod);

    boolean hasLookup = false;
    for (String attributeName : lookupValuesByAttributeName.keySet())
    {
      Attribute attribute = _bod.getAttribute(attributeName);
      Object value = null;
      try
      {
        value = getObjectValue(attributeName, lookupValuesByAttributeName);
      }
      catch (IllegalArgumentException e)
      {
        // A value that cannot be converted to the attribute's type fails with a message naming the
        // attribute, the object type and the raw value, cut to 4000 characters so a very long cell
        // cannot make it longer.
        StringBuffer errorValue = new StringBuffer();
        String errorMessage = null;

        if (lookupValuesByAttributeName.get(attributeName) != null)
        {
          errorValue.append(lookupValuesByAttributeName.get(attributeName).toString());
        }

        StringBuffer error = new StringBuffer();
        error.append("The value for attribute [");
        error.append(attributeName);
        error.append("] for [" + _bod.getName().toString() + "] ");
        error.append("is invalid:");
        error.append(errorValue);
        if(error.length() > 4000)
        {
          errorMessage = error.substring(0,4000);
        }
        else
        {
          errorMessage = error.toString();
        }
        throw new RMRuntimeException(errorMessage);
      }

      if (value != null)
      {
        hasLookup = true;
        objectQuery = objectQuery.where(attribute.isEqualTo(value));
      }
    }
    
    // When every lookup value is empty there is nothing to match, so the row creates a new object.
    if (!hasLookup)
      return CREATE;

    Persistent object = findObject(objectQuery);
    if (object != null)
    {
      // Kept in a field because the caller reads the matched object after this method returns.
      _savedObject = object;
      return UPDATE;
    }

    return CREATE;
  }

  /**
   * Find this object if possible. Throws an exception if multiple of these objects exist.
   *
   * @param ObjectQuery<Persistent> objectQuery
   * @return Persistent
   * @throws RMException
   */
  protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException
  {
    // Exactly one match returns that object, none returns null, and two or more throw with the
    // query's where clause in the message.
    ObjectList<? extends Persistent> objects = objectQuery.execute();
    if (objects.size() == 1)
    {
      return objects.get(0);
    }
    else if (objects.size() == 0)
      return null;

    throw new RMException(Message.MORE_THAN_ONE_OBJECTS_FOUND.args(_bod.getName(), "" + objectQuery.getWhere()));
  }

	protected void validateObject(Persistent object) throws ValidationException
	{
		// Collects reasons from all checked attributes so one exception reports every failing
		// column rather than only the first.
		ArrayList<Message> errors = new ArrayList<Message>();

		// Only validate the attributes that have had updates applied to them.
		for (String attributeName : getUpdateValuesByAttributeName().keySet())
		{
			Attribute attribute = _bod.getAttribute(attributeName);

			if (attribute instanceof AttributePath)
				if (_relatedEntityAttributes.contains(attribute))
					// Skip validation of related entity attributes.
					continue;

			try
			{
				validateObject(object, attribute);
			}
			catch (ValidationException e)
			{
				errors.addAll(e.getReasons());
			}
		}

		if (!errors.isEmpty())
			throw new ValidationException(errors);

		// Uniqueness is checked only after all per-attribute checks pass.
		object.validateUniqueness();
	}

	protected void validateObject(Persistent object, Attribute attribute) throws ValidationException
	{
		// Reads the value already set on the object, so this must run after populateObject.
		Object value = object.getValue(attribute);

		//check to make sure required values are present
		if (attribute.isRequired() && value == null)
			throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(attribute.getFormLabel()));
			//if there's a format for this attribute, perform validation, if possible
		
		if (attribute.getFormat() != null && value != null && value instanceof String) {
			// Only String values are checked against the format; values of other types skip this
			// check.
			attribute.getFormat().validateText(value.toString());
		}
		//check to see if combo values are valid
		if (value != null && attribute.getDefaultControlType() == ControlType.SELECT) {
			// Reuses one select control per attribute across rows, built on first use from the
			// attribute's SELECT control.
			SelectControl select = _selectControlsByAttribute.get(attribute);
			if (select == null) {
				select = (SelectControl) attribute.createControl(ControlType.SELECT);
				_selectControlsByAttribute.put(attribute, select);
			}
			
			if (!select.isOptionValid(value)) {
				throw new ValidationException(MessageAdministration.INVALID_VALUE_FOR_ATTRIBUTE.args(attribute.getFormLabel()));
			}
		} else if (value != null && attribute.getDefaultControlType() == ControlType.CHECKBOX) {
			 // Checkbox attributes accept only Boolean values; any other non-null value, such as
			 // an unconverted string, fails here.
			 if(!(value instanceof Boolean)) {
			 	throw new ValidationException(MessageAdministration.INVALID_VALUE_FOR_ATTRIBUTE.args(attribute.getFormLabel(), value));
			 }
		}
	}

	protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
		throws RMException
	{
		// Copies each non-related value onto the object after converting it to the attribute's
		// type. A value that cannot be converted raises an unchecked RMRuntimeException naming the
		// value, the attribute, the object and the expected type.
		for (String attributeName : updateValuesByAttributeName.keySet())
		{
			Attribute attribute = object.getDefinition().getAttribute(attributeName);

			if (attribute instanceof AttributePath)
				if (_relatedEntityAttributes.contains(attribute))
					// Skip processing of related entities attributes, this will be processed for the
					// related entity.
					continue;

			Object value = null;
			try
			{
				value = getObjectValue(attributeName, updateValuesByAttributeName);
			}
			catch (IllegalArgumentException e)
			{
				throw new RMRuntimeException("The value '" + updateValuesByAttributeName.get(attributeName)
					+ "' is not a valid value for the attribute " + attributeName + " for object " + _bod.getName()
					+ ". The value should be of type " + attribute.getType());
			}

			object.setValue(attribute, value);
		}
	}

	/**
	 * Builds one collection member: a new instance of _bod with its related entities resolved,
	 * attached to the parent's relationship, then filled with the remaining values. The
	 * processRelatedEntities call here rebuilds _relatedEntityAttributes for this member's
	 * columns.
	 */
	private Persistent createAndPopulateObject(HashMap<String, Object> updateValuesByAttributeName,
		Attribute parentAttribute, Persistent uploadedObject)
		throws RMException
	{
		Persistent object = _bod.newInstance();

		// Create related entities.
		this.processRelatedEntities(object, updateValuesByAttributeName, false, CREATE);

		// Add the newly created object to the parent's relationship
		uploadedObject.addValue(parentAttribute, object);

		// Apply non-related entity values.
		populateObject(object, updateValuesByAttributeName);

		return object;
	}

  /**
   * On update, stamps modificationDate with the current time when the definition has that
   * attribute; otherwise it logs a warning and saves anyway. Field tracking is saved in the same
   * transaction as the object, before the single commit.
   */
  protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate)
    throws RMException
  {
    if (isCreateOrUpdate == UPDATE)
		{
      if (object.getDefinition().isAttributeDefined("modificationDate"))
      {
        Attribute attribute = object.getDefinition().getAttribute("modificationDate");
				object.setValue(attribute, new Date());
      }
			else
				s_log.warn("Modification Date is not recorded as the attribute not found in Business Object " + object.getDefinition().getName());
		}

		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(object);

		if (isFieldDetailTrackingEnabled())
			createOrUpdateFieldTracking(object, isCreateOrUpdate);

		ps.commit();
		// Primary key as a string; uploadRow stores it as the row key on create, and
		// processEachCollectionObject re-reads the object by it.
		return object.getPrimaryKey().toString();
  }

	/**
	 * Off by default; a subclass returns true to write FieldTracking rows for saves and
	 * related-entity changes.
	 */
	protected boolean isFieldDetailTrackingEnabled()
	{
		return false;
	}

	protected void updateAdditionalCreateTracking(FieldTracking tracking)
	{
		// Override in the subclass if any more tracking needs to be updated for the tracking object
	}

	protected void updateAdditionalUpdateTracking(FieldTracking tracking)
	{
		// Override in the subclass if any more tracking needs to be updated for the tracking object
	}

	/**
	 * A create writes one insert tracking row for the whole object; an update writes one row for
	 * each saved attribute whose value changed. Any other mode writes nothing.
	 */
	protected void createOrUpdateFieldTracking(Persistent object, int isCreateOrUpdate)
		throws PersistenceException
	{
		if (isCreateOrUpdate == CREATE)
		{
			FieldTracking tracking = FieldTracking.createTrackingForInsert(object);
			PersistenceService.getInstance().saveOrUpdate(tracking);
		}
		else if (isCreateOrUpdate == UPDATE)
		{
			// Iterates the copy made by saveOrigValues, so only columns present in this row are
			// tracked.
			for (Attribute attribute : _origValues.keySet())
			{
				if (attribute instanceof AttributePath)
					if (_relatedEntityAttributes.contains(attribute))
						// Do not create detailed tracking of related entity attributes.
						continue;

				createFieldTrackingForEachAttribute(object, attribute);
			}
		}
	}

	protected void createFieldTrackingForEachAttribute(Persistent object, Attribute attribute)
		throws PersistenceException
	{
		FieldTracking tracking;
		Object newValue = getNewValueForTrackingUpdate(object, attribute);
		Object oldValue = getOldValueForTrackingUpdate(object, attribute, newValue);

		// Unchanged values produce no tracking row, so re-uploading identical data adds nothing.
		if (!ObjectUtil.equals(oldValue, newValue)) {
			tracking = FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue);
			PersistenceService.getInstance().saveOrUpdate(tracking);
		}
	}

	protected Object getNewValueForTrackingUpdate(Persistent object, Attribute attribute)
	{
		// Lets the object convert the stored value into its tracking form before the comparison.
		return object.getValueForTracking(attribute, object.getValue(attribute));
	}

	protected Object getOldValueForTrackingUpdate(Persistent object, Attribute attribute, Object newValue)
	{
		// Both sides go through the same tracking conversion, except when a stored Timestamp meets
		// a new Date; the Timestamp is then rebuilt as a plain Date from its milliseconds so the
		// two compare by time.
		Object oldValue = _origValues.get(attribute);

		// Convert the oldValue to a Date if it is a Timestamp and the new value is a Date.
		if (oldValue instanceof Timestamp && newValue instanceof Date)
		{
			// Timestamp.getTime() already includes the millisecond part of the nanos.
			long milliseconds = ((Timestamp) oldValue).getTime();
			oldValue = new java.util.Date(milliseconds);
		}
		else
		{
			oldValue = object.getValueForTracking(attribute, oldValue);
		}
		return oldValue;
	}

  private void processRelatedEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName,
		boolean createEntity, int isCreateOrUpdate)
    throws RMException
  {
    // Groups the row's dotted columns by related entity; each group is resolved to one object and
    // set on the uploaded object. Entities listed by getDependentEntities are left to the
    // dependent-entity hooks.
    HashMap<Attribute, HashMap<String, Object>> entityMap = getEntityMap(updateValuesByAttributeName);

    for (Attribute entity : entityMap.keySet())
    {
			if (!getDependentEntities().contains(entity))
			{
				HashMap<String, Object> attributesOfEntity = entityMap.get(entity);

				BusinessObjectDefinition<?> entityDefinition = (BusinessObjectDefinition) entity.getType();
				Object entityObject = processRelatedEntity(entity, attributesOfEntity, entityDefinition,
					object, updateValuesByAttributeName, createEntity);

				// Tracking runs before setValue so the object still holds the old related value to
				// compare against.
				if (isFieldDetailTrackingEnabled())
					createRelatedEntityTracking(object, entity, entityObject, isCreateOrUpdate);

				object.setValue(entity, entityObject);
			}
    }
  }

	protected void createRelatedEntityTracking(Persistent object, Attribute entityAttrib, Object newObject,
		int isCreateOrUpdate)
	{
		FieldTracking tracking;
		if (isCreateOrUpdate == UPDATE)
		{
			// Populate the OLD_VALUE and NEW_VALUE only if the values have changed.
			Object oldObject = object.getValue(entityAttrib);

			// Only a changed relationship is tracked; a failed tracking save is logged and does
			// not fail the row.
			if (!ObjectUtil.equals(oldObject, newObject))
			{
				tracking = FieldTracking.createTrackingForUpdate(object, entityAttrib, oldObject, newObject);
				updateAdditionalUpdateTracking(tracking);
				try {
					PersistenceService.getInstance().saveOrUpdate(tracking);
				}
				catch (PersistenceException e) {
					s_log.error("Error while creating field tracking for related entity: " + object, e);
				}
			}
		}

		// Tracking of related entities for CREATE is not explicitly created. It invokes a nested call to
		// doCreateOrUpdate, which creates tracking for the inserted related entity.
	}

  /**
   * Returns null when every column for this entity is empty, so an all-blank group sets the
   * relationship to null instead of failing a lookup; otherwise the entity is found or created.
   * Example: {code: null, name: null} yields null, while {code: "X", name: null} queries with both
   * columns.
   */
  protected Object processRelatedEntity(Attribute attribute,
                                        HashMap<String, Object> attributesOfEntity,
                                        BusinessObjectDefinition<?> entityDefinition,
																				Persistent object,
                                        HashMap<String, Object> updateValuesByAttributeName,
                                        boolean createEntity)
    throws RMException
  {
    // An empty value for ALL these parent fields is fine.
    // Return null for parent object.
    boolean anyParentLookupValueFound = false;
    Collection<?> allValues = attributesOfEntity.values();

    for (Object value : allValues)
    {
      if (value != null)
      {
        anyParentLookupValueFound = true;
        break;
      }
    }

    if (!anyParentLookupValueFound)
    {
      return null;
    }

    return findOrCreateRelatedEntity(attribute, attributesOfEntity, entityDefinition);
  }

	/**
	 * Splits update columns into per-entity maps keyed by the root attribute of each dotted path,
	 * with the rest of the path as the inner key. Example: "customer.address.city" goes under
	 * customer as "address.city". Paths rooted at a dependent entity are regrouped under the first
	 * non-dependent segment when there is one; otherwise they stay under the root and are not
	 * marked as related.
	 */
	protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> updateValuesByAttributeName)
	{
    HashMap<Attribute, HashMap<String, Object>> entityMap = new HashMap<Attribute, HashMap<String, Object>>();
    // Reset on each call; callers depend on it reflecting only the map just built.
    _relatedEntityAttributes = new ArrayList<Attribute>();

		for (String attributePathName : updateValuesByAttributeName.keySet())
		{
			Attribute attribute = _bod.getAttribute(attributePathName);

			if (attribute instanceof AttributePath)
			{
				Object value = null;
				try
				{
					value = getObjectValue(attributePathName, updateValuesByAttributeName);
				}
				catch (IllegalArgumentException e)
				{
					throw new RMRuntimeException("The value '" + updateValuesByAttributeName.get(attributePathName)
						+ "' is not a valid value for the attribute " + attributePathName + " for object " + _bod.getName()
						+ ". The value should be of type " + attribute.getType());
				}

				AttributePath attributePath = (AttributePath) attribute;

				Attribute entity = attributePath.getRootAttribute();
				String attributeOfEntityName = attributePath.getSubAttributePath().getFullName();

				if (getDependentEntities().contains(entity))
				{
					Attribute dependentRelatedEntity = getDependentRelatedEntity(attributePath);
					if (dependentRelatedEntity != null) {
						entity = dependentRelatedEntity;
						attributeOfEntityName = getNameAfterDependentEntity(attributePath, dependentRelatedEntity);
						_relatedEntityAttributes.add(attribute);
					}
				}
				else
					_relatedEntityAttributes.add(attribute);


				HashMap<String, Object> attributesOfEntity = entityMap.get(entity);
				if (attributesOfEntity == null)
				{
					attributesOfEntity = new HashMap<String, Object>();
					entityMap.put(entity, attributesOfEntity);
				}

				attributesOfEntity.put(attributeOfEntityName, value);
			}
		}

		return entityMap;
	}

	/**
	 * Returns null when the root is not a dependent entity. Otherwise it lists the path's left
	 * prefixes from shortest to the full path and returns the first one not among the dependent
	 * entities, or null when that one is the full path itself or when all of them are dependent.
	 */
	private Attribute getDependentRelatedEntity(AttributePath attributePath) {

		if (!getDependentEntities().contains(attributePath.getRootAttribute()))
			return null;

		LinkedList<AttributePath> attribPathSegments = new LinkedList<AttributePath>();
		attribPathSegments.addFirst(attributePath);
		while (!attributePath.getLeft().isRoot()) {
			attributePath = attributePath.getLeft();
			attribPathSegments.addFirst(attributePath);
		}

		for (int i = 0; i < attribPathSegments.size(); i++) {
			AttributePath pathSegment = attribPathSegments.get(i);
			if (!getDependentEntities().contains(pathSegment)) {
				if (i == attribPathSegments.size() - 1)
					return null;
				else
					return pathSegment;
			}
		}

		return null;
	}

	private String getNameAfterDependentEntity(AttributePath attributePath, Attribute dependentEntityAttrib) {
		// Strips the entity's path and the dot after it. Example: path "a.b.c" under entity "a.b"
		// takes the substring from index 3 + 1 = 4, which is "c".
		return attributePath.getFullName().substring(dependentEntityAttrib.getFullName().length() + 1);
	}

  private Object findOrCreateRelatedEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
                                BusinessObjectDefinition<?> entityDefinition)
    throws RMException
  {
    Object entityObject = null;
    StringBuffer msg = new StringBuffer();
    // msg collects the searched columns as text for the error messages below.
    ObjectList<? extends Persistent> entityList = findEntity(attribute, attributesOfEntity, entityDefinition, msg);

    // Several matches are an error. No match creates the entity only if auto-creation is allowed,
    // and otherwise is an error. One match is used directly. A created entity comes back as its
    // key string from createEntity; a found one comes back as the object.
    if (entityList.size() > 1)
    {
      throw new RMException(Message.MORE_THAN_ONE_RELATED_OBJECTS_FOUND.args(entityDefinition.getName(), msg));
    }
    else if (entityList.size() == 0)
    {
      if (!shouldAutoCreateEntity(entityDefinition))
        throw new RMException(Message.NO_RELATED_OBJECTS_FOUND.args(entityDefinition.getName(), msg));

      entityObject = createEntity(attributesOfEntity, entityDefinition);
    }
    else
      entityObject = entityList.get(0);

    return entityObject;
  }

	protected boolean shouldAutoCreateEntity(BusinessObjectDefinition<?> entityDefinition)
	{
		// The superclass setting and the per-definition subclass hook must both agree; with the
		// default allowParentCreation, creation is never allowed.
		if (this.isAutoCreateParentEntities() && this.allowParentCreation(entityDefinition))
			return true;

		return false;
	}

	protected List<Attribute> getDependentEntities()
	{
		// By default there are no dependent entities, so every dotted column is treated as a
		// related entity.
		return new ArrayList<Attribute>();
	}

	protected boolean allowParentCreation(BusinessObjectDefinition<? extends Persistent> entityDefinition)
	{
		return false;
	}

	/**
	 * Hook run after related entities are resolved and before original values are saved; empty by
	 * default.
	 */
	protected void processPreDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
		throws RMException
	{

	}

	/**
	 * Hook run after the object is populated and before it is validated; empty by default.
	 */
	protected void processPostDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
		throws RMException
	{

	}

	protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity,
		 BusinessObjectDefinition<?> entityDefinition, StringBuffer msg)
	{
		 return findEntity(null, attributesOfEntity, entityDefinition, msg);
	}

  /**
   * Requires every given column to match: an empty value must be null, and other values compare
   * equal ignoring case. Each column is also appended to msg as its form label, " = " and the
   * value, comma-separated, in the map's iteration order.
   */
  protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
                                                        BusinessObjectDefinition<?> entityDefinition, StringBuffer msg)
  {
    ObjectQuery<? extends Persistent> query = entityDefinition.select();

		for (String attributeOfEntity : attributesOfEntity.keySet())
    {
      Object value = attributesOfEntity.get(attributeOfEntity);

      if (msg.length() != 0)
        msg.append(", ");

      msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);

			if (value == null)
        query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
			else
				query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
    }

    return query.execute();
  }

  @Override
  public boolean isEnabled()
	{
		// Always reports this processor as enabled unless a subclass overrides it.
		return true;
	}

  /**
   * Creates a missing related entity from its column group, validates it, and saves it with its
   * own commit, returning its primary key string.
   */
  protected Object createEntity(HashMap<String, Object> attributesOfEntity,
                              BusinessObjectDefinition<?> entityDefinition)
    throws RMException

  {
    Persistent object = entityDefinition.newInstance();
		try
		{
   		populateObject(object, attributesOfEntity);
    }
    catch (RMException e)
		{
			throw new UploadRowErrorException(e);
		}

    try
		{
      validateObject(object);
    }
    catch (RMException e)
		{
      throw new UploadRowErrorException(e);
    }

    return doCreateOrUpdate(object, CREATE);
  }

  /**
   * Handles collection columns whose keys start with the parent attribute name followed by a dot;
   * for example, "items.1" gives parent attribute "items". A key with no dot makes substring
   * throw. processedBods is new for each call, so existing members are cleared once per definition
   * for each uploaded object.
   */
  @Override
  protected void processEachCollectionObject(HashMap<String, HashMap<String, Object>> entityMap, Persistent uploadedObject)
    throws UploadRowErrorException
  {
    HashMap<BusinessObjectDefinition, Boolean> processedBods;
    BusinessObjectDefinition bod = null;
    String parentAttributeName = null;
    HashMap<String, Object> updateCollectionValuesByAttributeName;
    String parentEntityWithNameOrIndex;
    processedBods = new HashMap<BusinessObjectDefinition, Boolean>();
    for (Iterator iterator = entityMap.keySet().iterator(); iterator.hasNext();) {
      parentEntityWithNameOrIndex = (String)iterator.next();

      parentAttributeName = parentEntityWithNameOrIndex.substring(0, parentEntityWithNameOrIndex.indexOf("."));
      Attribute parentAttribute = _bod.getAttribute(parentAttributeName);

      if(parentAttribute.getType() instanceof BusinessObjectDefinition)
      {
        bod = (BusinessObjectDefinition)parentAttribute.getType();
      }

      updateCollectionValuesByAttributeName = entityMap.get(parentEntityWithNameOrIndex);
      setCollectionAttributeName(parentEntityWithNameOrIndex, parentAttribute, updateCollectionValuesByAttributeName);
      try
      {
        // When the parent attribute is mapped, the first relationship attribute of the child
        // definition with the same mapping receives the uploaded object, which links the new
        // member back to its owner.
        if(parentAttribute.getMapping() != null)
        {
          // Link the collection object back to the uploaded object through the matching relationship.
          for(Iterator childIterator = bod.getAttributes().iterator(); childIterator.hasNext();)
          {
            Attribute childBodAttribute = (Attribute)childIterator.next();
            if(childBodAttribute.getMapping() != null && (childBodAttribute.getMappingType() == MappingType.MANY_TO_MANY || childBodAttribute.getMappingType() == MappingType.ONE_TO_MANY || childBodAttribute.getMappingType() == MappingType.MANY_TO_ONE || childBodAttribute.getMappingType() == MappingType.ONE_TO_ONE) && childBodAttribute.getMapping().equals(parentAttribute.getMapping()))
            {
              updateCollectionValuesByAttributeName.put(childBodAttribute.getName(), uploadedObject);
              break;
            }
          }

        }
      }
      catch(RMRuntimeException rme) {}
      try
      {
        processEachCollectionObject(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName);
      }
      catch(RMException e)
      {
        throw new UploadRowErrorException(e);
      }
    }

  }

	/**
	 * The first member of a definition in this call triggers deleteExistingCollectionObject, and
	 * later members only add. Each member is then created, attached, saved and committed, and its
	 * definition is marked as processed.
	 */
	protected void processEachCollectionObject(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName)
    throws RMException
  {
    Persistent object;
    String objectId;
    // The validation hook runs before any deletion, so a rejected member leaves the existing
    // collection untouched.
    validateCollections(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName);
    if(processedBods.get(bod) == null || processedBods.get(bod).equals(Boolean.FALSE))
    {
      deleteExistingCollectionObject(uploadedObject, parentAttribute);
    }
    object = createAndPopulateObject(updateCollectionValuesByAttributeName, parentAttribute, uploadedObject);
    objectId = doCreateOrUpdate(object, CREATE);
    object = bod.findByKey(objectId);
    processedBods.put(bod, Boolean.TRUE);
  }

	protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName)
		throws ValidationException
	{

	}

	/**
	 * Hook that can reject a row before related entities are resolved or values applied; empty by
	 * default.
	 */
	protected void preValidateObject(Persistent object, UploadRow uploadRow, HashMap<String, Object> updateValuesByAttributeName)
		throws ValidationException
	{

	}

  @Override
  protected void onUploadRowRollback() {
    // After a failed row, cached select controls are dropped so their options are reloaded.
    resetSelectControlValues();
  }

  @Override
  protected void reInitForNextTransaction() throws PersistenceException {
    resetSelectControlValues();
  }

  private void resetSelectControlValues() {
    _selectControlsByAttribute.clear();
  }
}
