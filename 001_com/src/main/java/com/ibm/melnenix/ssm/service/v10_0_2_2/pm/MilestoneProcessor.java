package com.ibm.melnenix.ssm.service.v10_0_2_2.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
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

/**
 * The MilestoneProcessor code performs operations on 
 * milestones.
 *
 */
public class MilestoneProcessor extends WebServiceProcessor {
	
	/**
	 * milestone on which the desired operation will be performed.
	 */
	private Milestone _pmMilestone;
	
	/**
	 * constructor
	 * @param milestone - Milestone key information about the milestone on which the desired operation will be performed.
	 * @throws RMException
	 */	
	public MilestoneProcessor(MilestoneKey milestone) 
	throws RMException {
		super(Milestone.DEFINITION, milestone);
	}	

	@SuppressWarnings("unchecked")
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		return _wsFromProcessor;
	}

    /**
     * Internal MilestoneBatchProcessor subclass for creating, updating or deleting milestones.
     * 
     */
	private class MilestoneServiceBatchProcessor extends MilestoneBatchProcessor implements WebServiceBatchUpload {		

		protected MilestoneServiceBatchProcessor() {
			this(true);			
		}	
		
		protected MilestoneServiceBatchProcessor(boolean ignoreNullFields) {
			 MilestoneProcessor.this.setIgnoreNullFields(ignoreNullFields);
			 setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(MilestoneProcessor.this.getBusinessObjectDefinitionClassName()));
		}
		
		@Override
		public Long uploadRow() throws RMException {
			// Rows are uploaded through the enclosing processor, which supplies its own columns
			// and lookup attributes instead of a parsed file row.
			return MilestoneProcessor.this.performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes());
		}

		@Override
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
			// A batch size of 2 is set before each row upload.
			setBatchSize(2);
			super.uploadRow(uploadRow);
		}

		/**
		 * validate - No additional validation is performed for milestones.
		 * 
		 * @exception RMException
		 */
		@Override
		public void validate() throws RMException { }

		@Override
		protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
			// The update map and the lookup map each get the project id, so a milestone looked up
			// by name is matched within its project, not just by name.
			MilestoneProcessor.this.setValueForBatchUploadPersistentObjectValidation(Milestone.PROJECT.getFullName(), Milestone.project().id().getFullName(), Project.ID, getUpdateValuesByAttributeName());				
			MilestoneProcessor.this.setValueForBatchUploadPersistentObjectValidation(Milestone.PROJECT.getFullName(), Milestone.project().id().getFullName(), Project.ID, getLookupValuesByAttributeName());				
			getUpdateValuesByAttributeName().remove(Milestone.PROJECT.getFullName());			
			getLookupValuesByAttributeName().remove(Milestone.PROJECT.getFullName());			
			// Project is expanded into its id for validation first, then removed from both maps,
			// so the superclass validates against the id value and never sees the project object
			// itself.
			super.validateCreateOrUpdate(isCreateOrUpdate);
		}
		
		/**
		 * getObject - Returns the object already stored under the attribute base name, or looks it up otherwise.
		 *
		 * @param allAttributes - All attributes related to an object.
		 * @param objectDefinition - A definition of object type.
		 * @param attributeBaseName - Contains a base name for the attribute.
		 * @param showAllRecordStates - Passed on to the default lookup.
		 * @return Persisent - The persistence instance.
		 */
		@Override
		protected Persistent getObject(Map<String, Object> allAttributes, BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) 
		{
			// An object already resolved and stored under this base name is reused rather than
			// looked up again; a null base name always falls through to the default lookup.
			if (attributeBaseName != null && allAttributes.containsKey(attributeBaseName)) {
				return (Persistent)allAttributes.get(attributeBaseName);
			}
			return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
		}

		@Override
		protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException {
			super.performDataAction(action, persistent);
		}
		
	}

	/**
	 * getHiddenAttributes - Returns the attributes hidden from batch upload.
	 *
	 * @return List - The hidden attributes.
	 */
	@Override
	protected List<Attribute> getHiddenAttributes()
	{
		// The hidden list is filled only once, while it is empty; later calls return the same
		// list, so adding to it elsewhere stops this filling.
		if (super.getHiddenAttributes().isEmpty()) {
			for (String attributeName : MilestoneBatchProcessor.getBatchUploadAttributesToHide()) {
				super.getHiddenAttributes().add(Milestone.DEFINITION.getAttribute(attributeName));
			}
			
			super.getHiddenAttributes().add(Milestone.CREATED_BY);
			super.getHiddenAttributes().add(Milestone.CREATION_DATE);
			super.getHiddenAttributes().add(Milestone.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Milestone.RECORD_STATE);
		}
		return super.getHiddenAttributes();
	}

	@Override
	protected void addKeyAttributes() throws RMException {		
		//first set the ID value for lookup
		boolean useIdInLookup = (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getInternalId() != null);
		// An internal id, when given, is the lookup key, and the name then becomes a plain value.
		if (useIdInLookup) {
			addAttributeValue(Milestone.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getInternalId(), true);
		}
		//if we are an update and not using an ID lookup we need lookup name value
		boolean setAsLookup = !useIdInLookup && !isCreate();
		// On update without an internal id, name and project together form the lookup, so the same
		// name may exist in different projects.
		addAttributeValue(Milestone.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getName(), setAsLookup);
		
		try {
			// A null project key stays null here; a key that fails to resolve is reported with its
			// identifier, or "null" when the key is absent.
			addAttributeValue(Milestone.PROJECT, (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getProject()==null ? null : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getProject().resolve(false)), setAsLookup);
		} catch (RMException rme) {
			throwAttributeResolveException(Milestone.PROJECT, (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getProject()==null ? "null" : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getProject().getKeyIdentifier()), rme);
		}
	}

	/**
	 * create - Creates a milestone.
	 * 
	 * @return Long - Result of the row upload.
	 * @exception RMException
	 */
	public Long create() throws RMException {
		// Create mode must be set before the batch processor builds the row, since
		// addKeyAttributes reads isCreate to decide the lookup attributes.
		setIs4Create();
		return(new MilestoneServiceBatchProcessor(true).uploadRow());		
	}

	/**
	 * update - Updates the milestone.
	 *
	 * @param ignoreNullFields - Whether or not to ignore null fields.
	 * @exception RMException
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		try {
			// The milestone is resolved without deleted records, so updating a deleted milestone
			// fails here and is reported as an update failure.
			_pmMilestone = (Milestone)getBusinessObjectKey().resolve(false);
			
			// With null fields ignored, blank type, name and project on the key are taken from the
			// stored milestone, so the lookup and the written values keep the current data.
			if (ignoreNullFields) {
				//we need to get the current values and then put these into the key.
				if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getType() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).setType(_pmMilestone.getType());
				}
				if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getName() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).setName(_pmMilestone.getName());
				}
				if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).getProject() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone)getBusinessObjectKey()).setProject(ConverterFactory.getInstance().convert(_pmMilestone.getProject(), true, ProjectKey.class));				
				}
			}
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Milestone.DEFINITION.getSimpleName()), rme);
		}
		
		MilestoneServiceBatchProcessor mspb = new MilestoneServiceBatchProcessor(ignoreNullFields);
		mspb.uploadRow();
	}

	/**
	 * delete - Deletes the milestone.
	 *
	 * @exception RMException
	 */
	public void delete() throws RMException {

		MilestoneServiceBatchProcessor mspb = null;
		// Deleted records are included in the resolve, so deleting an already deleted milestone
		// finds it and does nothing instead of failing.
		Milestone milestone = (Milestone)getBusinessObjectKey().resolve(true);

		if (!milestone.isDeleted()) {
			mspb = new MilestoneServiceBatchProcessor();
			mspb.performDataAction(DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(), milestone);
		}
	}
	
}
