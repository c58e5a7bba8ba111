/*
 * Serves create, update and delete service requests for project tasks by running each request
 * through the task batch-upload machinery as a single row. The public create, update and delete
 * methods each build a fresh TaskServiceBatchProcessor. Its uploadRow passes itself to the
 * enclosing processor's performUpload, and the batch framework then calls back into validate,
 * addKeyAttributes, validateCreateOrUpdate and the post-upload hooks. validate resolves the
 * request's supplier keys into the _suppliers map, which processSuppliers later uses to sync the
 * task's supplier links. When null fields are ignored, update first copies omitted values from the
 * stored task onto the request key, and create calls setIs4Create before the upload.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;
import com.jalvolio.app.pm.batch.TaskBatchProcessor;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task processor class.
 *
 */
public class TaskProcessor extends WebServiceProcessor {
	
	/**
	 *  The task.
	 */
	Task _pmTask;	
	
	
	/**
	 * Creates a new <code>TaskProcessor</code> object.
	 * @param key
	 * @throws RMException
	 */
	public TaskProcessor(TaskKey key) throws RMException {
		// Binds the processor to the task definition and the request key; getBusinessObjectKey
		// later returns this key, cast either to TaskKey or to the service Task type.
		super(Task.DEFINITION, key);
	}
	
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Returns the form processor field inherited from WebServiceProcessor; this class never
		// assigns it.
		return _wsFromProcessor;
	}
	
	
	/**
	 * A batch upload processor specific to task batch uploads.
	 * A subclass of {@link TaskBatchProcessor}.
	 * @see WebServiceBatchUpload
	 * @see TaskBatchProcessor
	 */
	private class TaskServiceBatchProcessor extends TaskBatchProcessor implements WebServiceBatchUpload{
		

	/**
	 * A map for MDM suppliers and the corresponding {@link SupplierKey}
	 * values that were used to identify those suppliers in the service
	 * call.
	 */
	private HashMap<Supplier,SupplierKey> _suppliers;
	
	/** 
	 * Default <code>TaskServiceBatchProcessor</code> constructor.
	 * Basically the same as {@link TaskServiceBatchProcessor#TaskServiceBatchProcessor(boolean)},
	 * except it uses <code>true</code> for the <code>ignoreNullFields</code>
	 * value.
	 * @see TaskServiceBatchProcessor#TaskServiceBatchProcessor(boolean)
	 */
	protected TaskServiceBatchProcessor() {
		// The no-argument form, which delete uses, ignores null fields.
		this(true);
	}
	
	/**
	 * Base constructor.
	 * @param ignoreNullFields
	 */
	protected TaskServiceBatchProcessor(boolean ignoreNullFields) {		
		// The flag must be set before any upload runs, because validate, processSuppliers,
		// validateCreateOrUpdate and the post-upload hook all read isIgnoreNullFields.
		setIgnoreNullFields(ignoreNullFields);
		// Looks up the definition through MetadataManager by class name, so the batch framework
		// works on task metadata.
		setBusinessObjectDefinition((BusinessObjectDefinition<?>) MetadataManager.getInstance().
				getType(getBusinessObjectDefinitionClassName()));
	}
	
	
	// lookup processing
	
	/**
	 * Returns the object already held in the attribute map under the given
	 * base name instead of looking it up again; otherwise falls back to the
	 * default retrieval.
	 */
	@Override
	protected Persistent getObject(Map<String, Object> allAttributes,
			BusinessObjectDefinition<?> objectDefinition,
			String attributeBaseName, boolean showAllRecordStates) {
		// Reuses an object already resolved earlier in the row and placed in the attribute map
		// instead of fetching it again; a null base name or a missing key falls through to the
		// default lookup.
		if (attributeBaseName != null && allAttributes.containsKey(attributeBaseName))
			return (Persistent) allAttributes.get(attributeBaseName);
		return super.getObject(allAttributes, objectDefinition, attributeBaseName,
				showAllRecordStates);
	}
	
	/**
	 * Only delegates. Redeclaring it in this nested class lets delete in the enclosing
	 * TaskProcessor call it on a TaskServiceBatchProcessor instance.
	 */
	@Override
	protected void performDataAction(DataAction action, Persistent object) throws RMException,
			ValidationException {
		super.performDataAction(action, object);
	}
	
	/**
	 * Uploads the row built from the business object key through the
	 * enclosing processor.
	 */
	@Override
	
	public Long uploadRow() throws RMException {
		// The enclosing processor drives the row through this batch processor using its column and
		// lookup definitions; the Long it returns is what create passes back.
		return performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes());
	}
	
	@Override
	public void uploadRow(ServiceUploadRow uploadRow) 
		throws UploadRowErrorException, UploadRowSkippedException {
		
		try {
			setBatchSize(2);
			super.uploadRow(uploadRow);
			
			try {
				// Runs post-commit handling at once for this single row, since a service call
				// never reaches the end of a larger batch; a persistence failure here is turned
				// into a row error.
				onPostBatchCommit(Collections.singletonList(uploadRow));
			} catch (PersistenceException pe) {
				throw new UploadRowErrorException(pe);
			}
		} finally {
			// Placed in finally, so resetProjectMap runs whether the upload succeeds or throws.
			resetProjectMap();
		}
	}
	
	
	
	@Override
	protected void processAdditionalAttributesPostUpload(UploadRow uploadRow)
			throws RMException {
		
		// The object the upload just wrote; the link actions below are validated against it.
		Task task = (Task) getCreatedOrUpdatedObject();
			
		// A contract link is validated only for tasks of type "Contract", and only when the
		// request gives a contract or the update is a full update. Example: with null fields
		// ignored, type Contract and no contract in the request, the check is skipped.
		if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey())
				.getType(), "Contract") && 
			(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey())
					.getContract() != null || !isIgnoreNullFields()))
			validateDataAction(new LinkContractToTaskAction(), task);
		
		// Same rule for sourcing events: validated only for type "SourcingEvent" when a sourcing
		// event code is given or null fields are not ignored.
		if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey())
				.getType(), "SourcingEvent") &&
			(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getSourcingEventCode() 
					!= null || !isIgnoreNullFields()))
			validateDataAction(new LinkSourcingEventToTaskAction(), task);
		
		// Base post-upload processing runs after the link validations, so a failed validation
		// stops it.
		super.processAdditionalAttributesPostUpload(uploadRow);
		
	}
	

	@Override
	protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes,
			Persistent uploadedObject)  throws UploadRowErrorException {
		
		// Suppliers are synced separately after the base collections, because the upload row has
		// no column matching the task-supplier collection.
		super.processCollectionAttributes(collectionAttributes, uploadedObject);
		
		try {
			
			processSuppliers((Task) uploadedObject);
			
		} catch (RMException rme) {
			
			// Any supplier failure is reported as a resolve error on the task-suppliers attribute,
			// with the original exception kept as the cause.
			throw new UploadRowErrorException(new RMException(
					MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
							getBusinessObjectDefinition().getSimpleName(),
							Task.TASK_SUPPLIERS.getType().getSimpleName(),
							"",
							Task.TASK_SUPPLIERS.getName()), rme));
		} 

	}
	
	/**
	 * Inserts and deletes the supplier collection attributes to the uploadedObject 
	 * task. The attribute is treated like a collection attribute as there is no matching
	 * between {@link TaskSupplier} collection on the task and the supplier collection
	 * on the upload.
	 * @throws RMException 
	 */
	protected void processSuppliers(Task uploadedObject) throws RMException {
		
		// nothing to do on an update that ignores null fields and declares no suppliers
		if(isCreate() || !(isIgnoreNullFields() && _suppliers == null)) {
			
			// The enclosing check skips the sync only on an update that ignores null fields and
			// whose request had no supplier list (_suppliers null). An explicit empty list gives
			// an empty map, so every current supplier is removed. This map collects each current
			// link whose supplier was not requested.
			HashMap<TaskSupplier, Supplier> suppliersToRemove = new HashMap<TaskSupplier, Supplier>();
		
			for (TaskSupplier taskSupplier : uploadedObject.getTaskSuppliers()) {
				
				boolean found = false;
				if (_suppliers != null) {
					// Linear search with ObjectUtil.equals, comparing each requested supplier to
					// the supplier on the task link.
					for (Supplier supplier : _suppliers.keySet()) {
						if (ObjectUtil.equals(supplier, taskSupplier.getSupplier())) {
							found = true;
							break;
							
						}
					}
				}

				if (!found) {
					suppliersToRemove.put(taskSupplier, taskSupplier.getSupplier());					
				} 
			}
			
			if (suppliersToRemove.size() > 0) {
				
				RemoveSuppliersFromTaskAction removeAction = new RemoveSuppliersFromTaskAction();
				removeAction.setTask(uploadedObject);
				removeAction.setSuppliers(new ArrayList<Supplier>(suppliersToRemove.values()));
				
				// Removal runs through the data action first; the matching TaskSupplier entries
				// are then dropped from the in-memory collection.
				performDataAction(removeAction, uploadedObject);
				
				uploadedObject.getTaskSuppliers().removeAll(suppliersToRemove.keySet());
				
			}
			
			// Every requested supplier is passed to the add action, including ones already linked.
			// Example: the task has A and B and the request lists B and C; A is removed and the
			// add action receives B and C.
			if (_suppliers != null && _suppliers.size() > 0) {
				
				AddSuppliersToTaskAction addAction = new AddSuppliersToTaskAction();
				addAction.setTask(uploadedObject);
				addAction.setSuppliers(new ArrayList<Supplier>(_suppliers.keySet()));
				performDataAction(addAction, uploadedObject);
				
			
				
			}
		}
	}
	
	/**
	 * Copies the project into both the update and lookup values under the keys used for
	 * persistent-object validation, so the base validation can check references against it; it is
	 * removed again after that validation.
	 */
	@Override
	protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
		
		// pass the project on to the persistent object validation of the
		// update and lookup values
		setValueForBatchUploadPersistentObjectValidation(Task.PROJECT.getFullName(),
				Task.project().id().getFullName(), Project.ID, getUpdateValuesByAttributeName());
		setValueForBatchUploadPersistentObjectValidation(Task.PROJECT.getFullName(),
				Task.project().id().getFullName(), Project.ID, getLookupValuesByAttributeName());
		
		String key = Task.ASSIGNED_USER.getFullName();
		// Base validation expects the assigned user as a user name under s_assignedUserNameKey
		// rather than as an ApplicationUser under the attribute name; a null user stays a null
		// name.
		if (getUpdateValuesByAttributeName().containsKey(key)) {
			ApplicationUser user = (ApplicationUser) getUpdateValuesByAttributeName().remove(key);
			getUpdateValuesByAttributeName().put(s_assignedUserNameKey, user == null ? null : user.getUsername());
		}
		
		super.validateCreateOrUpdate(isCreateOrUpdate);
		
		// flush the project information
		key = Task.PROJECT.getFullName();
		// The project entries were only needed for validation; removing them keeps them out of the
		// values used afterwards.
		getUpdateValuesByAttributeName().remove(key);
		getLookupValuesByAttributeName().remove(key);
		
		// Errors are collected so that all violations are reported together in one RMException.
		List<Message> errors = new ArrayList<Message>();
		Task savedObject = (Task) getSavedObject();

		// On a full update, a value missing from the request would clear the stored one, and
		// scheduled start date, type and assigned user may not be cleared this way. Example: the
		// stored task has a start date and the request omits it, which adds an error naming that
		// attribute.
		if (!isCreate() && !isIgnoreNullFields()) {
			if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getScheduledStartDate() == null
					&& savedObject.getScheduledStartDate() != null)
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(
						Task.SCHEDULED_START_DATE.getFullName(), 
						Task.DEFINITION.getSimpleName()));
			
			if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType() == null
					&& savedObject.getType() != null)
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(
						Task.TYPE.getFullName(), 
						Task.DEFINITION.getSimpleName()));
			
			if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getAssignedUser() == null
					&& savedObject.getAssignedUser() != null)
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(
						Task.ASSIGNED_USER.getFullName(), 
						Task.DEFINITION.getSimpleName()));
		}
		
		// Percent complete may not be supplied on create.
		if (isCreate() && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getPercentComplete() != null)
			errors.add(MessageWS.INVALID_VALUE_ON_CREATE.args(Task.PERCENT_COMPLETE.getFullName()));
		
		if (errors.size() > 0)
			throw new RMException(errors);
	}
		

	/**
	 * Resolves and validates the suppliers given for the task and checks
	 * that a contract or sourcing event is only set for the matching task type.
	 * @throws RMException
	 */
	@Override
	public void validate() throws RMException {
		
		// attempt to resolve the suppliers in the supplier collection property and verify them

		List<SupplierKey> suppliers = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getSuppliers();
		// Maps each resolved supplier id to the key that named it, so two keys resolving to the
		// same supplier are detected.
		Map<Long,SupplierKey> taskSupplierKeys = new HashMap<Long,SupplierKey>();

		// A null list leaves _suppliers null, which processSuppliers reads as "no supplier list
		// given".
		if (suppliers != null) {
			
			_suppliers = new HashMap<Supplier,SupplierKey>();
				
			for (SupplierKey supplier : suppliers) {
					
				// A key without a data source defaults to "Master", and a key with any other data
				// source is rejected.
				if (supplier.getDataSource() == null)
					supplier.setDataSource(new DataSourceKey("Master"));
				
				if (!"Master".equals(((DataSource) supplier.getDataSource().resolve(false)).getName()))
					throw new RMException(MessageWS.DATASOURCE_NOT_MASTER_SUPPLIER_ERROR);
				// A failure inside this block, including the duplicate check, is rethrown as an
				// object-doesn't-exist error carrying the key identifier and the original
				// exception.
				try {
					Supplier mdmSupplier = (Supplier) supplier.resolve(false);
					if (taskSupplierKeys.containsKey(mdmSupplier.getId()))
						throw new RMException(MessageWS.SAME_SUPPLIER_ERROR.args(supplier.getKeyIdentifier(),
								taskSupplierKeys.get(mdmSupplier.getId()).getKeyIdentifier(), mdmSupplier.toDisplay()));
					// Both maps are filled together; _suppliers keeps the request's key for each
					// resolved supplier.
					_suppliers.put(mdmSupplier, supplier);
					taskSupplierKeys.put(mdmSupplier.getId(), supplier);
				} catch (RMException rme) {
					throw new RMException(
							MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier()), rme);
				}
			}
		}
		
		// A contract may only come with a task of type "Contract"; after update has filled in the
		// type, the stored type counts. Example: type "General" with a contract raises an error
		// naming "General".
		if ((!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType(),
				"Contract") && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey())
				.getContract() != null))
			throw new UploadRowErrorException(MessageWS.CONTRACT_REQUIRES_CONTRACT_TYPE.args(
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType()));
		
		// Likewise, a sourcing event code requires type "SourcingEvent"; the error names the type
		// that was given.
		if ((!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType(),
				"SourcingEvent") && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getSourcingEventCode() 
				!= null))
			throw new UploadRowErrorException(MessageWS.SOURCING_EVENT_REQUIRES_SOURCING_TYPE.args(
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType()));

	}
	}
	
	@Override
	protected List<Attribute> getHiddenAttributes() {
		
		// The hidden list is built only while the inherited list is empty; later calls return it
		// unchanged.
		if (super.getHiddenAttributes().isEmpty()) {
		
			for (String attributeName : TaskBatchProcessor.getBatchUploadAttributesToHide())
				super.getHiddenAttributes().add(Task.DEFINITION.getAttribute(attributeName));
			
			// Audit and record-state attributes are hidden in addition to the batch-upload set.
			super.getHiddenAttributes().add(Task.CREATED_BY);
			super.getHiddenAttributes().add(Task.CREATION_DATE);
			super.getHiddenAttributes().add(Task.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Task.RECORD_STATE);
			
			// Contract and sourcing event code are removed after the batch set is added, so they
			// stay visible to the service even if that set hides them.
			super.getHiddenAttributes().remove(Task.CONTRACT);
			super.getHiddenAttributes().remove(Task.SOURCING_EVENT_CODE);
		}
		
		return super.getHiddenAttributes();
	}
	
	@Override
	protected void addKeyAttributes(
			) throws RMException {
		
		// An internal id in the key makes the ID attribute the lookup.
		boolean useIdInLookup = ((TaskKey)getBusinessObjectKey()).getInternalId() != null;
		if (useIdInLookup)
			addAttributeValue(Task.ID, ((TaskKey) getBusinessObjectKey()).getInternalId(), true);
		
		// Without an id, an update finds the task by name, project and milestone together; on
		// create these are plain values. Example: an update with no id and name "Review" uses all
		// three as lookup attributes.
		boolean setAsLookup = !useIdInLookup && !isCreate();
		
		addAttributeValue(Task.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getName(), setAsLookup);
		
		try {
			// A missing project adds null. A resolve failure is reported for the project attribute
			// with the key identifier, or "null" when no project was given.
			addAttributeValue(Task.PROJECT, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getProject() == null ? null
					: ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getProject().resolve(false), setAsLookup);
		} catch (RMException rme) {
			throwAttributeResolveException(Task.PROJECT, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getProject() == null ? "null" : 
				((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getProject().getKeyIdentifier(), rme);
		}
		
		try {
			// The milestone is resolved with resolve(true), unlike the project; a failure is
			// reported the same way.
			addAttributeValue(Task.MILESTONE, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getMilestone() == null ? null
					: ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getMilestone().resolve(true), setAsLookup);
		} catch (RMException rme) {
			throwAttributeResolveException(Task.MILESTONE, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getMilestone() == null ? "null" :
				((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getMilestone().getKeyIdentifier(), rme);
		}
	}
	
	public Long create() throws RMException {
		// Marks the processor for create before the upload, so isCreate holds in addKeyAttributes,
		// validateCreateOrUpdate and processSuppliers.
		setIs4Create();
	
		// Returns the Long produced by performUpload.
		return new TaskServiceBatchProcessor(true).uploadRow();	
	}
	
	/**
	 * Updates the task. When null fields are ignored, values missing from the
	 * request are taken from the stored task.
	 * 
	 * @param ignoreNullFields
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		
		// fill in the missing data from the loaded task
		
		try {
			// Loads the stored task and keeps it in _pmTask; it supplies the values for fields the
			// request left null.
			_pmTask = (Task) getBusinessObjectKey().resolve(false);

			// Omitted values are copied only when null fields are ignored, so the type checks in
			// validate and processAdditionalAttributesPostUpload see the stored type, contract and
			// sourcing event. Example: a request that changes only the contract of a Contract task
			// gets type "Contract" filled in, so validate passes.
			if (ignoreNullFields) {
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getType() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setType(_pmTask.getType());
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getName() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setName( _pmTask.getName());	
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getDurationUnits() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setDurationUnits(_pmTask.getDurationUnits());
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getScheduledStartDate() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setScheduledStartDate(_pmTask.getScheduledStartDate());
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getDuration() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setDuration(_pmTask.getDuration());
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getProject() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setProject(ConverterFactory.getInstance().convert(_pmTask.getProject(), true, ProjectKey.class));
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getContract() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setContract(ConverterFactory.getInstance().convert(_pmTask.getContract(), true, ContractKey.class));
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).getSourcingEventCode() == null)
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task) getBusinessObjectKey()).setSourcingEventCode(_pmTask.getSourcingEventCode());

			} 

		} catch (RMException rme) {
			// A failure to resolve the stored task or convert its values is reported as unable to
			// update a task.
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Task.DEFINITION.getSimpleName()), rme);
		}
		
		// The upload uses the same null-field mode that governed the fill-in above.
		new TaskServiceBatchProcessor(ignoreNullFields).uploadRow();
		
	}
	
	public void delete() throws RMException {
		
		Task task = (Task) getBusinessObjectKey().resolve(true);
		
		// delete if we need to
		if (!task.isDeleted()) {
			// Deletes through the definition's delete data action only when the task is not
			// already marked deleted, so repeating the call changes nothing.
			new TaskServiceBatchProcessor().performDataAction(
					DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(),task);
		}

	}

}
