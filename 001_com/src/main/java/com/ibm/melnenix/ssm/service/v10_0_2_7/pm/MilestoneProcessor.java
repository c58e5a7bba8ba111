/*
 * Maps create, update and delete requests for a milestone, identified by a MilestoneKey, onto a
 * milestone batch processor that uploads one row at a time. addKeyAttributes turns the key's
 * internal id, name and project into attribute values and flags which of them locate an existing
 * record. create and update build a MilestoneServiceBatchProcessor whose uploadRow hands itself
 * back to the inherited performUpload. The inner processor writes the ignore-null-fields flag onto
 * the outer instance, so both share that setting for the call. update fills null key fields from
 * the stored milestone before uploading, and delete skips milestones already marked deleted.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.jalvolio.app.pm.batch.MilestoneBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.DataActionManager;

import java.util.List;
import java.util.Map;

public class MilestoneProcessor extends WebServiceProcessor {
		
	/**
	 * Stored milestone resolved in update; when ignoreNullFields is true, its type, name and
	 * project fill the key's null fields.
	 */
	private Milestone _pmMilestone; 
	
	/**
	 * Constructor 
	 * @param milestone
	 */
	public MilestoneProcessor(MilestoneKey milestone)
		throws RMException
	{
		super(Milestone.DEFINITION, milestone);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#getWebServiceFormProcessor()
	 */
	 protected WebServiceFormProcessor getWebServiceFormProcessor()
	 {
		 // Returns the inherited form processor field as it is; this class does not assign it.
		 return _wsFromProcessor ;
	 }
			
	/**Batch Processor */
	private class MilestoneServiceBatchProcessor extends MilestoneBatchProcessor implements WebServiceBatchUpload {
		/**
		 * Default Contstructor
		 */
		protected MilestoneServiceBatchProcessor()
		{
			// Used by delete, so a delete also sets the outer ignore-null-fields flag to true.
			this(true);
		}
	
		/**
		 * Constructor 
		 * @param ignoreNullFields
		 */
		protected MilestoneServiceBatchProcessor(boolean ignoreNullFields)
		{
			// The flag is written on the enclosing processor, not on this batch processor, so
			// building one changes the outer instance's setting; the definition is then looked up
			// by the outer processor's definition class name.
			MilestoneProcessor.this.setIgnoreNullFields(ignoreNullFields);
			setBusinessObjectDefinition((BusinessObjectDefinition<?>)MetadataManager.getInstance().getType(MilestoneProcessor.this.getBusinessObjectDefinitionClassName()));
		}

		/**
		 * Override locating of parent entity for internalId references
		 */
		protected com.jalvolio.or.Persistent getObject(java.util.Map<String,Object> allAttributes,
                BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) {
			// Let lookup element be populated
			if(attributeBaseName != null && allAttributes.containsKey(attributeBaseName)) {
				// An entry already stored under the base name is cast and returned as the
				// referenced object without any lookup; a null stored under that key comes back as
				// null.
				return (Persistent) allAttributes.get(attributeBaseName);
			}
			return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
		}
		
		protected void performDataAction(
			DataAction action,
			Persistent persistent)
				throws RMException, ValidationException
		{
			super.performDataAction(action, persistent);			
		}
		

		public Long uploadRow() throws RMException {
			// The inherited performUpload receives this processor with its column and lookup
			// attribute settings, and its Long result is what create returns.
			return MilestoneProcessor.this.performUpload(this, this.getColumnsByLabelOrIndex(), this.getLookupAttributes());
		}
		
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
			
			// Set batchsize to minimum so processed immediately
			setBatchSize(2);
			super.uploadRow(uploadRow);

		}
		
		public void validate() throws RMException {
			// Override to perform any specific validation prior to batch upload
		}

		/**
		 * Both the update values and the lookup values are prepared by the outer helper with the
		 * project attribute, the project id path and Project.ID, each map in the same way.
		 */
		protected void validateCreateOrUpdate(int isCreateOrUpdate)
			throws RMException
		{
			// Project
			MilestoneProcessor.this.setValueForBatchUploadPersistentObjectValidation(
				Milestone.PROJECT.getFullName(), Milestone.project().id().getFullName(),
				Project.ID,
				this.getUpdateValuesByAttributeName());
			MilestoneProcessor.this.setValueForBatchUploadPersistentObjectValidation(
				Milestone.PROJECT.getFullName(), Milestone.project().id().getFullName(),
				Project.ID,
				this.getLookupValuesByAttributeName());			
			// The Project entry is removed from both maps after the helper runs, so base
			// validation never receives the project object under its full attribute name.
			getUpdateValuesByAttributeName().remove(Milestone.PROJECT.getFullName());
			getLookupValuesByAttributeName().remove(Milestone.PROJECT.getFullName());
			super.validateCreateOrUpdate(isCreateOrUpdate);		}
			
	}	//End Batch Processor

	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#getHiddenAttributes()
	 */	
	protected List<Attribute> getHiddenAttributes()
	{
		// The list from super is filled in place only while it is empty, so later calls return it
		// unchanged without adding duplicates.
		if( super.getHiddenAttributes().isEmpty() ) 
		{
			for (String attributeName : MilestoneBatchProcessor.getBatchUploadAttributesToHide())
			{
				super.getHiddenAttributes().add(Milestone.DEFINITION.getAttribute(attributeName));
			}
			// Creator, creation date, modification date and record state are hidden in addition to
			// the attributes the milestone batch processor lists.
			super.getHiddenAttributes().add(Milestone.CREATED_BY);
			super.getHiddenAttributes().add(Milestone.CREATION_DATE);
			super.getHiddenAttributes().add(Milestone.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Milestone.RECORD_STATE);
		}
		return super.getHiddenAttributes();
	}	
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#addKeyAttributes()
	 */
	protected void addKeyAttributes() throws RMException {
		boolean useIdInLookup = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getInternalId() != null;
		if (useIdInLookup) {
			addAttributeValue(Milestone.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getInternalId(), true);
		}
		// With an internal id, only ID is a lookup. Without one, name and project become lookups
		// on update and plain values on create; e.g. a null id with isCreate false gives
		// setAsLookup true.
		boolean setAsLookup = useIdInLookup ? false : !isCreate();

		addAttributeValue(Milestone.NAME,((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getName(), setAsLookup);

		// ADD PROJECT
		try {
			// A null project key adds a null project value; otherwise the key is resolved to the
			// stored project before it is added.
			addAttributeValue(
					Milestone.PROJECT, 
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getProject() == null ? null : 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getProject().resolve(false), 
						setAsLookup);
		} catch (RMException rme) {
			// Failures are reported against the project attribute with the key's identifier, or
			// the text null when no project key is set.
			throwAttributeResolveException(
					Milestone.PROJECT, 
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getProject() == null ? "null" : 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)this.getBusinessObjectKey()).getProject().getKeyIdentifier(), 
						rme);
		}
	}
	
	public Long create() 
		throws RMException 
	{
		// Create mode is set before the batch processor is built; nulls in the request are ignored
		// for a create.
		setIs4Create();
		return (new MilestoneServiceBatchProcessor(true)).uploadRow();
	}
	
	public void update(boolean ignoreNullFields)
		throws RMException
	{
		try {
			// Resolution and the null-field fill share one try block, so an RMException from
			// either becomes an unable-to-update Milestone error; failures in the upload below
			// pass through unwrapped.
			_pmMilestone = (Milestone) getBusinessObjectKey().resolve(false);
			if (ignoreNullFields) {
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).getType() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).setType(_pmMilestone.getType());
				}
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).getName() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).setName(_pmMilestone.getName());
				}

				// A missing project is filled by converting the stored milestone's project into a
				// ProjectKey through the converter factory.
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).getProject() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone)getBusinessObjectKey()).setProject(ConverterFactory.getInstance().
							convert(_pmMilestone.getProject(),true, ProjectKey.class));
				}
			} 
		} catch (RMException rme) { 
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Milestone.DEFINITION.getSimpleName()), rme);
		}
		(new MilestoneServiceBatchProcessor(ignoreNullFields)).uploadRow();
	}
				
	public void delete() 
		throws RMException
	{
		// Already-deleted milestones return without any action; otherwise a default batch
		// processor runs the delete action from the manager for this definition.
		Milestone milestone = (Milestone) getBusinessObjectKey().resolve(true);
		if( ! milestone.isDeleted() ) {
			(new MilestoneServiceBatchProcessor()).performDataAction(
				DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(),milestone);
		}
	}

}
