/*
 * Maps create, clone, update and delete requests for a project onto a project batch processor that
 * uploads a single row. _project holds the resolved or cloned project, and _isCloning switches the
 * batch processor onto the outer ProjectServiceForm, which always works on that one object.
 * createFrom runs a clone action on the source project, reads the clone back from the form and
 * uploads it after setting create mode. update resolves the stored project first, so the name
 * handling in getValuesByAttributeName has an object to read. validateCreateOrUpdate adds derived
 * currency, category and start-date values for base validation and removes or restores them
 * afterwards.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.ProjectCreateAs;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.jalvolio.app.pm.batch.ProjectBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.Currency;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.action.CloneAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.util.DateUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectProcessor extends WebServiceProcessor {
		
	/**
	 * Set by createFrom; while true, the batch processor uses the outer form service, validates
	 * with mode 0, and refreshes and runs updateAll on the created project after upload.
	 */
	private boolean _isCloning = false;
	/**
	 * Project the form and the name handling act on: the stored project in update, the clone in
	 * createFrom.
	 */
	private Project _project;
	
	public ProjectProcessor(ProjectKey project)
		throws RMException
	{
		super(Project.DEFINITION, project);
	}
		
	/**WS Form Processor*/
	protected class ProjectServiceForm extends WebServiceFormProcessor<Project> {
		
		/**
		 * Constructor 
		 */
		protected ProjectServiceForm() {
			super(Project.DEFINITION);
		}
		
		public String doCreateOrUpdate(int isCreateOrUpdate, HashMap<String, Object> updateValuesByAttributeName)
				throws RMException
		{
			// The form is pointed at _project first, so related entities, dependents and attribute
			// values are all applied to that object before processForm runs with the requested
			// mode.
			getForm().setObject(_project);
			
			processRelatedEntities(_project, updateValuesByAttributeName, true);			
			processDependentEntities(_project, updateValuesByAttributeName);
			populateObject(_project, updateValuesByAttributeName, true);

			return processForm(isCreateOrUpdate);
		}
		
		protected List<Persistent> createOrLocateObjects(final int action) {
			// Always the single _project whatever the action, so the form never creates or locates
			// another object.
			return Collections.singletonList((Persistent)_project);
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#getWebServiceFormProcessor()
	 */
	protected WebServiceFormProcessor getWebServiceFormProcessor()
	{
		// Created on first use and then kept, so createFrom reads the clone from the same form the
		// batch processor is given while cloning.
		if( _wsFromProcessor == null )
			_wsFromProcessor = new ProjectServiceForm();
			
		return _wsFromProcessor;
	}
	
	/**Batch Processor*/
	private class ProjectServiceBatchProcessor extends ProjectBatchProcessor 
		implements WebServiceBatchUpload {
		/**
		 * Default Contstructor
		 */
		protected ProjectServiceBatchProcessor()
	{
		this(true);
	}
	
		/**
		 * Constructor 
		 * @param ignoreNullFields
		 */
		protected ProjectServiceBatchProcessor(boolean ignoreNullFields)
		{
			// The flag is written on the enclosing processor, so each new batch processor,
			// including the default one used by delete, sets the outer setting.
			ProjectProcessor.this.setIgnoreNullFields(ignoreNullFields);
			setBusinessObjectDefinition((BusinessObjectDefinition<?>)MetadataManager.getInstance().getType(ProjectProcessor.this.getBusinessObjectDefinitionClassName()));
		}

		/**
		 * Override locating of parent entity for internalId references
		 */
		protected com.jalvolio.or.Persistent getObject(java.util.Map<String,Object> allAttributes,
                BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) {
			// Let lookup element be populated
			if(attributeBaseName != null && allAttributes.containsKey(attributeBaseName)) {
				// An entry already stored under the base name is returned as the referenced object
				// without a lookup, even when that entry is null.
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
			// utilizing the overriden method of performUpload in WebServiceProcessor 
			return ProjectProcessor.this.performUpload(this, this.getColumnsByLabelOrIndex(), this.getLookupAttributes());
		}
	
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
			try {
				// Set batchsize to minimum so processed immediately
				setBatchSize(2);
				super.uploadRow(uploadRow);
			
				// A clone is refreshed and has updateAll run on it after the row is stored; any
				// other upload runs the post-commit callback for this one row instead. Failures in
				// either step become an UploadRowErrorException.
				if( _isCloning ){
					try{
						getCreatedOrUpdatedObject().refresh();
						((Project) getCreatedOrUpdatedObject()).updateAll();
					}catch(RMException e){
						throw new UploadRowErrorException(e);
					}
				} else {
					try {
						// Invoke batch processor post-commit callback
						this.onPostBatchCommit(Collections.singletonList(uploadRow));
					} catch (PersistenceException e) {
						throw new UploadRowErrorException(e);
					}
				}
			} finally {
				// Runs whether or not the upload or the follow-up step throws.
				resetProjectMap();
			}
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.jalvolio.app.pm.batch.ProjectBatchProcessor#getValuesByAttributeName()
		 */
		protected void getValuesByAttributeName() throws RMException {
			
			// True only for an update whose key carries an internal id; _project is then
			// dereferenced, so it must already be set, as update does before uploading.
			boolean updateUsingInternalId = false;
			if (!ProjectProcessor.this.isCreate() && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getInternalId() != null) {
				updateUsingInternalId = true;
			}
			
			String mappedProjectName = null;
			boolean resestProjectName = false;
			if (updateUsingInternalId && _project.isTemplate()) {
				// HACK to get around Name requirement for project bus validation if 
				// there is not a name in the update request and this structure is the template.
				
				
				// See if the value is mapped
				resestProjectName = getValuesByIndexOrLabel().containsKey(s_projectName);
				
				if (resestProjectName) {
					mappedProjectName = (String) getValuesByIndexOrLabel().get(s_projectName);
				}
				
				// set the value to the object we resolved to identify the template
				getValuesByIndexOrLabel().put(s_projectName, _project.getName());
			}
			
			super.getValuesByAttributeName();
			
			// With no name in the update values and ignoreNullFields, an update by id keeps the
			// stored name. Otherwise a template updated by id gets back the name mapped in the
			// request, e.g. a mapped "X" replaces the stored name put in above, or loses the name
			// entry when none was mapped.
			if (!this.getUpdateValuesByAttributeName().containsKey(s_projectName) && updateUsingInternalId && ProjectProcessor.this.isIgnoreNullFields()) {
				getUpdateValuesByAttributeName().put(s_projectName, _project.getName());
			// Put the name value back if set before otherwise remove
			} else if (updateUsingInternalId && _project.isTemplate()) {
				if (resestProjectName) {
					getUpdateValuesByAttributeName().put(s_projectName, mappedProjectName);
				} else {
					getUpdateValuesByAttributeName().remove(s_projectName);
				}
			}
			
		}
		
		protected AbstractFormService<Persistent> getAbstractFormService() {
			// While cloning, the outer ProjectServiceForm is returned, so the form acts on the
			// cloned _project.
			if( _isCloning )
				return ProjectProcessor.this.getWebServiceFormProcessor();
			else
				return super.getAbstractFormService();
		}
		
		protected void validateCreateOrUpdate(int isCreateOrUpdate)
			throws RMException
		{ 
			// This one map is changed in place both before and after base validation.
			Map<String, Object> valuesByUpdateAttributes = this.getUpdateValuesByAttributeName();
			
			// Currency
			ProjectProcessor.this.setValueForBatchUploadPersistentObjectValidation(
				Project.CURRENCY.getFullName(), s_currencyCode,
				Currency.CURRENCY_CODE,
				valuesByUpdateAttributes);
			
			// Category
			String key = Project.CATEGORY.getFullName();
			// The Category object is turned into its code and data source name for validation; a
			// null category, or one without a data source, gives null for those values.
			if( valuesByUpdateAttributes.containsKey(key) ) {
				Category persistent = (Category) valuesByUpdateAttributes.get(key);
				valuesByUpdateAttributes.put(s_categoryCode, 
						persistent == null ? null : persistent.getCode());
				valuesByUpdateAttributes.put(s_categoryDataSource,
						persistent== null || persistent.getDataSource() == null ? null : persistent.getDataSource().getName());
			}
			
			Date date = null;
	        key = Project.START_DATE.getFullName();
	        
	        if (valuesByUpdateAttributes.containsKey(key)) {
	            date = (Date)valuesByUpdateAttributes.get(key);
	            // The Date is replaced by an Oracle-formatted string for validation, and the
	            // original is kept in date for restoring afterwards.
	            valuesByUpdateAttributes.put(s_startDate, (date == null) ? null : DateUtil.getOracleFormattedDate(date));
	        }

			// A cloned project is validated with mode 0 instead of the requested mode
			super.validateCreateOrUpdate(_isCloning ? 0 : isCreateOrUpdate);
			
			// NOTE: We reverse clear the parent identifying fields if they are just
			// set for required form validation
			valuesByUpdateAttributes.remove(s_currencyCode);
			// Currency code and category keys are removed whether or not they were added above.
			valuesByUpdateAttributes.remove(s_categoryCode);
			valuesByUpdateAttributes.remove(s_categoryDataSource);
			
	        // The formatted start date is replaced by the original Date, which may be null; when
	        // no start date was given, s_startDate is left untouched.
	        if (valuesByUpdateAttributes.containsKey(Project.START_DATE.getFullName())) {
		    	valuesByUpdateAttributes.put(s_startDate, date);
	        }
		}

		public void validate()
			throws RMException
		{
			// A category key with no data source is given the data source named Master before
			// upload.
			if( ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory() != null ) {
				if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory().getDataSource() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory().setDataSource(new DataSourceKey("Master"));
				}
			}
		}
	}	//End ProjectServiceBatchProcessor
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#getHiddenAttributes()
	 */	
	protected List<Attribute> getHiddenAttributes()
	{
		// The list from super is filled in place only while it is empty, so repeated calls add no
		// duplicates.
		if( super.getHiddenAttributes().isEmpty() ) 
		{
			for (String attributeName : ProjectBatchProcessor.getBatchUploadAttributesToHide())
			{
				super.getHiddenAttributes().add(Project.DEFINITION.getAttribute(attributeName));
			}
			// Creator, creation date, modification date and record state are hidden besides the
			// attributes the project batch processor lists.
			super.getHiddenAttributes().add(Project.CREATED_BY);
			super.getHiddenAttributes().add(Project.CREATION_DATE);
			super.getHiddenAttributes().add(Project.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Project.RECORD_STATE);
			
		}
		return super.getHiddenAttributes();
	}	
	
	/**
	 * (non-Javadoc)
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor#addKeyAttributes()
	 */
	protected void addKeyAttributes()
		throws RMException
	{		
		// With an internal id, ID is a lookup and the name a plain value; without one, the name is
		// a lookup only when not creating, e.g. an update by name alone gives setAsLookup true.
		boolean useIdInLookup = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)this.getBusinessObjectKey()).getInternalId() != null;
		
		if (useIdInLookup) {
			addAttributeValue(Project.ID,((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)this.getBusinessObjectKey()).getInternalId(), useIdInLookup);
		}
		
		boolean setAsLookup = useIdInLookup ? false : !isCreate();
		
		addAttributeValue(Project.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)this.getBusinessObjectKey()).getName(), setAsLookup);
	}
	
	public Long create(String createAs) 
		throws RMException 
	{
		// Authorization is checked before any attribute is added or any row uploaded.
		authorized4Create();
		
		// AS_TEMPLATE is always a plain value, never a lookup, derived from the createAs text.
		addAttributeValue(Project.AS_TEMPLATE,
				ProjectCreateAs.isTemplate(createAs), false);

		return (new ProjectServiceBatchProcessor(true)).uploadRow();
	}
	
	public Long createFrom(ProjectKey sourceProject, boolean ignoreNullFields, String createAs) 
		throws RMException 
	{
		// The source is resolved before the authorization check, so a source key that cannot be
		// resolved fails first.
		Project source = (Project) sourceProject.resolve(false);
		authorized4Create();
		
		ProjectServiceBatchProcessor batchProcessor = new ProjectServiceBatchProcessor(ignoreNullFields);
		// Set before the clone action runs, so any call to getAbstractFormService from then on
		// returns the outer form processor.
		_isCloning = true;
		CloneAction action = (CloneAction)DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDataAction(CloneAction.class);
		action.setSaveAsTemplate(ProjectCreateAs.isTemplate(createAs));
		batchProcessor.performDataAction(action, source);
		// The clone is read from the outer form's object and becomes _project; create mode is set
		// afterwards, before the upload runs.
		_project = (Project) getWebServiceFormProcessor().getForm().getObject();
		setIsCreate(true);		
			
		return batchProcessor.uploadRow();
	}
	
	public void update(boolean ignoreNullFields)
		throws RMException
	{
		// Resolve failures are reported as update errors
		try {
			// Resolved with true here, while createFrom resolves its source with false. Resolution
			// and the null-field fill share one try, so an RMException from them becomes an
			// unable-to-update Project error, while upload failures pass through unwrapped.
			_project = (Project) getBusinessObjectKey().resolve(true);
			
			if (ignoreNullFields) {
				// With ignoreNullFields, a null type or name on the key is filled from the stored
				// project, so the key carries the stored values into the upload.
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)getBusinessObjectKey()).getType() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)getBusinessObjectKey()).setType(_project.getType());
				}
				
				if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)getBusinessObjectKey()).getName() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project)getBusinessObjectKey()).setName(_project.getName());
				}
			}
		} catch (RMException rme) { 
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Project.DEFINITION.getSimpleName()), rme);
		}
		(new ProjectServiceBatchProcessor(ignoreNullFields)).uploadRow();
		
	}
				
	public void delete() 
		throws RMException
	{
		// Already-deleted projects return without any action; otherwise a default batch processor
		// runs the delete action from the manager for this definition.
		Project project = (Project) getBusinessObjectKey().resolve(true);
		if( ! project.isDeleted() ) {
			(new ProjectServiceBatchProcessor()).performDataAction(
				DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(),project);
		}
	}
}
