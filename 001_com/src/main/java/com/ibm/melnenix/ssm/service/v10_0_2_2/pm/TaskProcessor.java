/*
 * Creates, updates and deletes project-management tasks described by a TaskKey, by driving an
 * inner batch-upload processor over that single key. The public create, update and delete methods
 * configure shared state on this processor (the create flag, the ignore-null-fields flag and, on
 * update, key fields filled in from the stored task), then build the inner processor, whose
 * uploadRow hands itself to performUpload. The inner processor's validate resolves the key's
 * suppliers into the _suppliers map, and processSuppliers later reads that map to sync the task's
 * suppliers. Its other hooks rewrite project and assigned-user values around base validation,
 * report per-field errors, and validate contract or sourcing-event links once the task is created
 * or updated.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;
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
 * Key attributes and hidden attributes are supplied here for the base web-service processing; the
 * row-level upload hooks live in the inner TaskServiceBatchProcessor.
 */
public class TaskProcessor extends WebServiceProcessor {
	
	/**
	 * Assigned only in update, where its values are copied into any empty key fields before the
	 * inner processor is built.
	 */
	Task _pmTask; // used to fill out empty fields on update when ignore null fields is set to true.
	
	// ---------------------------------------------------------------------------
	
	public TaskProcessor (TaskKey task) throws RMException{
		// Passing Task.DEFINITION binds the base processor to the Task business object type for
		// this key.
		super(Task.DEFINITION, task);
	}
	
	// ---------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor#getWebServiceFormProcessor()
	 */
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		return _wsFromProcessor;
	}
	
	// ---------------------------------------------------------------------------
	

	private class TaskServiceBatchProcessor extends TaskBatchProcessor implements WebServiceBatchUpload{
		
		/**
		 * Stays null when the key carries no supplier list; validate fills it with each resolved
		 * supplier mapped to the key it came from. A null map and an empty map lead
		 * processSuppliers down different paths.
		 */
		private HashMap<Supplier, SupplierKey> _suppliers;
		
		// ---------------------------------------------------------------------------
		
		protected TaskServiceBatchProcessor() { this(true);}
		
		/**
		 * The flag is stored on the enclosing processor, not on this instance, so later checks
		 * through isIgnoreNullFields see it; the no-argument constructor passes true.
		 */
		protected TaskServiceBatchProcessor(boolean ignoreNullFields) {
			TaskProcessor.this.setIgnoreNullFields(ignoreNullFields);
			// The business object definition is looked up by the enclosing processor's definition
			// class name.
			setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(TaskProcessor.this.getBusinessObjectDefinitionClassName()));
		}
		
		// ---------------------------------------------------------------------------
		
		@Override
		protected Persistent getObject(Map<String, Object>allAttributes, BusinessObjectDefinition<?> objectDefinition, 	String attributeBaseName,boolean showAllRecordStates) {
			// an object already present in the attributes is used as is, without a lookup
			if (attributeBaseName != null && allAttributes.containsKey(attributeBaseName)) 
				return (Persistent)(allAttributes.get(attributeBaseName));
			
			// Otherwise the base lookup finds the object.
			return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
		}
		
		// ---------------------------------------------------------------------------
		
		@Override
		protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException{	
			// Redeclared in this nested class so that the enclosing class's delete can call it;
			// behaviour is that of the base method.
			super.performDataAction(action, persistent);
		}
		
		// ---------------------------------------------------------------------------

		@Override
		public Long uploadRow() throws RMException{
			// Passes this processor, with its column map and lookup attributes, to the enclosing
			// processor's performUpload and returns the Long it yields.
			return TaskProcessor.this.performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes());
		}
		
		// ---------------------------------------------------------------------------
		
		/**
		 * Process a single row of upload and commits it, then resets the project map.
		 * @param uploadRow
		 * @throws UploadRowErrorException 
		 * @throws UploadRowSkippedException 
		 */
		@Override
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException{
			
			try{
				setBatchSize(2);
				super.uploadRow(uploadRow);
				// The post-commit hook runs for just this one row, and a PersistenceException from
				// it surfaces to the caller as a row error.
				try { onPostBatchCommit(Collections.singletonList(uploadRow)); } catch (PersistenceException e) { throw new UploadRowErrorException(e);}
			} finally{ 
				// In finally, so the project map is reset after every row, whether it succeeded or
				// failed.
				resetProjectMap(); 
			}
			
		}
		
		// ---------------------------------------------------------------------------
		
		@Override
		 protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException{
			
			Task task = (Task) getCreatedOrUpdatedObject();
			
			// The contract link is validated only for a task of type "Contract" that either names
			// a contract or is not ignoring nulls. Example: an update with ignoreNullFields true,
			// type "Contract" and no contract skips the check.
			if(ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getType(), "Contract") && (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getContract()!=null || !TaskProcessor.this.isIgnoreNullFields())) {
				validateDataAction(new LinkContractToTaskAction(), task);
			}
			// Same rule for type "SourcingEvent" and its sourcing event code.
			if(ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getType(), "SourcingEvent") && (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getSourcingEventCode()!=null || !TaskProcessor.this.isIgnoreNullFields())) {
				validateDataAction(new LinkSourcingEventToTaskAction(), task);		
			}
			
			// Base post-upload processing runs after both link validations.
			super.processAdditionalAttributesPostUpload(uploadRow);
			
		}

		// ---------------------------------------------------------------------------
		
		/**
		 * This is overriden so the RM suppliers can be resolved from MDM.
		 */
		@Override
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException{
			// Base collection handling runs first; supplier syncing follows, and any failure in it
			// is rewrapped as an error resolving the task-suppliers attribute.
			super.processCollectionAttributes(collectionAttributes, uploadedObject);
			
			try { processSuppliers((Task) uploadedObject); } catch (RMException rme) { throw new UploadRowErrorException(new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[]{getBusinessObjectDefinition().getSimpleName(), Task.TASK_SUPPLIERS.getType().getSimpleName(), "", Task.TASK_SUPPLIERS.getName()}), rme));}
		}
		
		// ---------------------------------------------------------------------------
		
		protected void processSuppliers(Task task) throws RMException{
			
			// on update ignoring null fields, suppliers not passed in are left untouched
			if (!TaskProcessor.this.isCreate() && TaskProcessor.this.isIgnoreNullFields() && _suppliers==null) return;

			// Each existing TaskSupplier whose supplier is not among the keys of _suppliers is
			// collected for removal. When _suppliers is null (a create, or an update that does not
			// ignore nulls), all existing suppliers are collected. Example: the task has A and B,
			// the key lists B and C, so only A is removed.
			Map<TaskSupplier, Supplier> suppliersToRemove = new HashMap<TaskSupplier, Supplier>();
			for(TaskSupplier taskSupplier : task.getTaskSuppliers()){
				boolean found = false;
				if (_suppliers!=null){
					// A linear scan compares with ObjectUtil.equals against each resolved
					// supplier.
					for(Supplier supplier : _suppliers.keySet()){
						if(ObjectUtil.equals(supplier, taskSupplier.getSupplier())){
							found = true;
							break;
						}
					}
				}
				if(!found){
					suppliersToRemove.put(taskSupplier, taskSupplier.getSupplier());
				}
			}
			
			if(suppliersToRemove.size()>0){
				RemoveSuppliersFromTaskAction removeAction = new RemoveSuppliersFromTaskAction();
				removeAction.setTask(task);
				removeAction.setSuppliers(new ArrayList<Supplier>(suppliersToRemove.values()));
				performDataAction(removeAction, task);
				// The removed entries are also dropped from the task's in-memory collection after
				// the remove action runs.
				task.getTaskSuppliers().removeAll(suppliersToRemove.keySet());
			}
			
			// The add action receives every requested supplier, including ones already on the
			// task; in the example above it gets both B and C.
			if (_suppliers!=null && _suppliers.size()>0){
				AddSuppliersToTaskAction addAction = new AddSuppliersToTaskAction();
				addAction.setTask(task);
				addAction.setSuppliers(new ArrayList<Supplier>(_suppliers.keySet()));
				performDataAction(addAction, task);
			}
			
		}
		
		// ---------------------------------------------------------------------------
		
		@Override
		protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException{
			
			// The same project and project-id handling is applied to both the update-value map and
			// the lookup-value map.
			TaskProcessor.this.setValueForBatchUploadPersistentObjectValidation(Task.PROJECT.getFullName(), Task.project().id().getFullName(), Project.ID, this.getUpdateValuesByAttributeName());
			TaskProcessor.this.setValueForBatchUploadPersistentObjectValidation(Task.PROJECT.getFullName(), Task.project().id().getFullName(), Project.ID, this.getLookupValuesByAttributeName());
			
			String key = Task.ASSIGNED_USER.getFullName();
			// An assigned user is swapped for its username under s_assignedUserNameKey; a null
			// user becomes a null value.
			if (getUpdateValuesByAttributeName().containsKey(key)){
				ApplicationUser user = (ApplicationUser) getUpdateValuesByAttributeName().remove(key);
				this.getUpdateValuesByAttributeName().put(s_assignedUserNameKey, (user==null) ? null : user.getUsername());
			}
			// Base validation sees the rewritten maps; the project entries are removed from both
			// maps only after it returns.
			super.validateCreateOrUpdate(isCreateOrUpdate);
			key = Task.PROJECT.getFullName();
			
			getUpdateValuesByAttributeName().remove(key);
			getLookupValuesByAttributeName().remove(key);
			
			
			// Errors are collected so that all failing fields are reported together in one
			// RMException.
			List<Message> errors = new ArrayList<Message>();
			
			
			
			// The saved object is compared with the incoming key below.
			Task task = (Task) getSavedObject();
			
			// validation is only done on update.
			if (!TaskProcessor.this.isCreate() && !TaskProcessor.this.isIgnoreNullFields() && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getScheduledStartDate()==null && task.getScheduledStartDate()!=null) 
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(new Object[]{Task.SCHEDULED_START_DATE.getFullName(), Task.DEFINITION.getSimpleName()}));
			
			// validation is only done on update.
			if (!TaskProcessor.this.isCreate() && !TaskProcessor.this.isIgnoreNullFields() && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getType()==null && task.getType()!=null) 
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(new Object[]{Task.TYPE.getFullName(), Task.DEFINITION.getSimpleName()}));
			
			// validation is only done on update.
			if (!TaskProcessor.this.isCreate() && !TaskProcessor.this.isIgnoreNullFields() && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getAssignedUser()==null && task.getAssignedUser()!=null) 
				errors.add(MessageWS.VALIDATION_ATTRIBUTE_UNDEFINED.args(new Object[]{Task.ASSIGNED_USER.getFullName(), Task.DEFINITION.getSimpleName()}));
			
			// On create, any percent-complete value is rejected.
			if (TaskProcessor.this.isCreate() && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) TaskProcessor.this.getBusinessObjectKey()).getPercentComplete()!=null) errors.add(MessageWS.INVALID_VALUE_ON_CREATE.args(new Object[]{Task.PERCENT_COMPLETE.getFullName()}));

			
			if (errors.size()>0)throw new RMException(errors);
				
		}
		
		// ---------------------------------------------------------------------------
		// Prevalidation started.
		// ---------------------------------------------------------------------------
		
		@Override
		public void validate() throws RMException{
			
			// Suppliers in the key are resolved here, and the resulting _suppliers map is consumed
			// later by processSuppliers.
			List<SupplierKey> suppliers = ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getSuppliers();
			// Indexed by resolved supplier id to catch two keys that point at the same supplier.
			Map<Long, SupplierKey> taskSupplierKeys = new HashMap<Long, SupplierKey>();
			
			if(suppliers!=null){
				
				// Created only when the key has a list, so an empty list yields an empty map,
				// which removes every existing supplier, while no list keeps _suppliers null.
				_suppliers = new HashMap<Supplier, SupplierKey>();
				
				for(SupplierKey supplier : suppliers){

					// Requires reference to master
					if (supplier.getDataSource()==null) supplier.setDataSource(new DataSourceKey("Master"));
					
					// A supplier without a data source defaults to "Master"; any data source that
					// resolves to another name is rejected, and this check sits outside the try
					// below, so its error is not rewrapped.
					if(!"Master".equals(((DataSource)(Object)supplier.getDataSource().resolve(false)).getName()))
						throw new RMException(MessageWS.DATASOURCE_NOT_MASTER_SUPPLIER_ERROR);
					
					try{
						
						// Resolving supplier, we want it to throw an exception if it can't be resolved.
						Supplier mdmSupplier = (Supplier)supplier.resolve(false);
						
						if(taskSupplierKeys.containsKey(mdmSupplier.getId()))
							throw new RMException(MessageWS.SAME_SUPPLIER_ERROR.args(new Object[]{supplier.getKeyIdentifier(), taskSupplierKeys.get(mdmSupplier.getId()).getKeyIdentifier(), mdmSupplier.toDisplay()}));
						
						_suppliers.put(mdmSupplier, supplier);
						taskSupplierKeys.put(mdmSupplier.getId(), supplier);
						
					}catch(RMException rme){
						// Any RMException raised in the try block is rethrown under a message
						// naming the supplier key.
						throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(new Object[]{Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier()}), rme);
					}
					
				}
				
			}
			
			// A contract may be given only with type "Contract". Example: type "SourcingEvent"
			// plus a contract fails this row.
			if(!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getType(), "Contract") && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getContract()!=null)
				throw new UploadRowErrorException(MessageWS.CONTRACT_REQUIRES_CONTRACT_TYPE.args(new Object[]{((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getType()}));

			// Likewise, a sourcing event code requires type "SourcingEvent".
			if(!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getType(), "SourcingEvent") && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getSourcingEventCode()!=null)
				throw new UploadRowErrorException(MessageWS.SOURCING_EVENT_REQUIRES_SOURCING_TYPE.args(new Object[]{((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)TaskProcessor.this.getBusinessObjectKey()).getType()}));

		}
		
	}
	
	// ---------------------------------------------------------------------------
	
	@Override
	protected List<Attribute> getHiddenAttributes() {
		// The list is built on the first call, while it is still empty, and later calls return it
		// unchanged. The batch-upload attributes to hide and the audit fields are added, then
		// contract and sourcing event code are removed so they stay exposed even if the batch list
		// hides them.
		if (super.getHiddenAttributes().isEmpty()){
			for (String attributeName:TaskBatchProcessor.getBatchUploadAttributesToHide()){
				super.getHiddenAttributes().add(Task.DEFINITION.getAttribute(attributeName));
			}
			super.getHiddenAttributes().add(Task.CREATED_BY);
			super.getHiddenAttributes().add(Task.CREATION_DATE);
			super.getHiddenAttributes().add(Task.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Task.RECORD_STATE);
			super.getHiddenAttributes().remove(Task.CONTRACT);
			super.getHiddenAttributes().remove(Task.SOURCING_EVENT_CODE);
		}
		return super.getHiddenAttributes();
	}
	
	// ---------------------------------------------------------------------------			
	
	@Override
	protected void addKeyAttributes() throws RMException{
		
		// When an internal id is present, it is the only lookup key.
		boolean useIdInLookup = ((TaskKey) getBusinessObjectKey()).getInternalId() != null;

		if (useIdInLookup) addAttributeValue(Task.ID, ((TaskKey) getBusinessObjectKey()).getInternalId(), true);
		
		// Name, project and milestone act as lookups only on an update without an id. Example: an
		// update carrying an internal id looks up by id and treats name as a plain value.
		boolean setAsLookup = (!useIdInLookup && !isCreate());

		addAttributeValue(Task.NAME,((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getName(), setAsLookup);

		// A null project key adds a null value; a resolution failure is reported against the
		// project attribute with the key identifier, or "null".
		try{ addAttributeValue(Task.PROJECT,	( (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getProject()==null ? null : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getProject().resolve(false), setAsLookup);
		}catch(RMException rme){throwAttributeResolveException(Task.PROJECT, ( (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getProject()==null ? "null" : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getProject().getKeyIdentifier(), rme);}
		
		// The milestone is resolved with resolve(true), unlike the project, and its failures are
		// reported the same way.
		try{addAttributeValue(Task.MILESTONE, ( (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getMilestone()==null ? null : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getMilestone().resolve(true), setAsLookup);
		}catch(RMException rme){throwAttributeResolveException(Task.MILESTONE,  ( (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getMilestone()==null ? "null" : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task) getBusinessObjectKey()).getMilestone().getKeyIdentifier(), rme);}
				
	}
	
	// ---------------------------------------------------------------------------
	
	public Long create() throws RMException{
		// The create flag is set before the processor is built, so every isCreate check in the
		// hooks sees it.
		this.setIs4Create();	
		// Creates always ignore null fields.
		return new TaskServiceBatchProcessor(true).uploadRow();
	}
	
	// ---------------------------------------------------------------------------		
	
	public void update(boolean ignoreNullFields) throws RMException{
		
		// Any resolution failure is rethrown as an unable-to-update error for Task.
		try{
			// resolving Task need to fill in what the user didn't pass in
			_pmTask = (Task)getBusinessObjectKey().resolve(false);
			
			// fill ups
			if(ignoreNullFields){					
				// Each null key field takes the stored task's value, with project and contract
				// converted into keys, so the type and contract checks in validate see the stored
				// values.
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getType()==null) 						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setType(_pmTask.getType());
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getName()==null) 						((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setName(_pmTask.getName());
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getDurationUnits()==null) 		((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setDurationUnits(_pmTask.getDurationUnits());
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getScheduledStartDate()==null) 	((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setScheduledStartDate(_pmTask.getScheduledStartDate());
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getDuration()==null) 				((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setDuration(_pmTask.getDuration());
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getProject()==null) 					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setProject(ConverterFactory.getInstance().convert(_pmTask.getProject(), true, ProjectKey.class));
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getContract()==null) 					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).setContract(ConverterFactory.getInstance().convert(_pmTask.getContract(), true, ContractKey.class));
				// We don't add collections (participants and suppliers), so there's no question about overwritting them
				if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey()).getSourcingEventCode()==null) (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task)getBusinessObjectKey())).setSourcingEventCode(_pmTask.getSourcingEventCode());
			}
		}catch(RMException rme){
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(new Object []{Task.DEFINITION.getSimpleName()}), rme);
		}
		// The processor is built only after the fill-up, with the caller's flag.
		new TaskServiceBatchProcessor(ignoreNullFields).uploadRow();
	}

	// ---------------------------------------------------------------------------
	
	public void delete() throws RMException{
		// The task key is resolved with resolve(true), unlike the update path.
		Task task = (Task) getBusinessObjectKey().resolve(true);
		
		// An already deleted task is left alone; otherwise the definition's delete action runs
		// through a default processor, which also sets ignoreNullFields to true on this processor.
		if (!task.isDeleted()) new TaskServiceBatchProcessor()
			.performDataAction(DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(), task);
		
	}
	
	// ---------------------------------------------------------------------------	
	
}
