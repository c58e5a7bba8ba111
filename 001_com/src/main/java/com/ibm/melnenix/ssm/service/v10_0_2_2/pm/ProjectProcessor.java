package com.ibm.melnenix.ssm.service.v10_0_2_2.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.ProjectCreateAs;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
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

/**
 * The ProjectProcessor code performs operations on 
 * projects.
 *
 */
public class ProjectProcessor extends WebServiceProcessor{
	
	/**
	 * Set by createFrom; changes validation, the form service used and the work after each row
	 * upload.
	 */
	private boolean _isCloning = false;
	
	/**
	 * project on which the desired operation will be performed.
	 */
	private Project _project;
	
	/**
	 * constructor
	 * @param project - Project key information about the project on which the desired operation will be performed.
	 * @throws RMException
	 */
	public ProjectProcessor(ProjectKey project) 
	throws RMException {
		super(Project.DEFINITION, project);
	}

	/**
     * Internal form processor subclass that works on the project held by the enclosing processor.
     * 
     */
	protected class ProjectServiceForm extends WebServiceProcessor.WebServiceFormProcessor<Project> {

		/**
		 * ProjectServiceForm - Constructor.
		 *
		 */
		protected ProjectServiceForm() {
			super(Project.DEFINITION);
		}

		/**
		 * doCreateOrUpdate - Populates the project from the given values and processes the form 
		 * 					  according to whether the intent is to create or update a project.
		 * 
		 * @param isCreateOrUpdate - Whether the request is to create or update a project.
		 * @param updateValuesByAttributeName - mappings between project attributes and the values the attributes are being updated to.
		 * @return String - Result of the form processing.
		 * @exception RMException
		 */
		public String doCreateOrUpdate(int isCreateOrUpdate, HashMap<String, Object> updateValuesByAttributeName) 
		throws RMException {
			
			// The form works on the project already held by the processor (the clone for
			// createFrom); parent and dependent entities are processed before the object is
			// populated.
			getForm().setObject(ProjectProcessor.this._project);		
			processRelatedEntities(ProjectProcessor.this._project, updateValuesByAttributeName, true);
			processDependentEntities(ProjectProcessor.this._project, updateValuesByAttributeName);
			populateObject(ProjectProcessor.this._project, updateValuesByAttributeName, true);
			return processForm(isCreateOrUpdate);
		}

		/**
		 * Only the held project is ever returned, whatever the action, so the form never creates
		 * or locates another object.
		 */
		protected List<Persistent> createOrLocateObjects(final int action) {
			return Collections.singletonList((Persistent)ProjectProcessor.this._project);
		}		

	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Created on first use and reused afterwards, so the clone form set up in createFrom stays
		// the one used in the row upload.
		if (_wsFromProcessor==null) {
			 _wsFromProcessor = new ProjectServiceForm();
		}
		return _wsFromProcessor;
	}

    /**
     * Internal ProjectBatchProcessor subclass for creating, updating or deleting projects.
     * 
     */
	private class ProjectServiceBatchProcessor extends ProjectBatchProcessor implements WebServiceBatchUpload {		

		protected ProjectServiceBatchProcessor() {
			this(true);			
		}	
		
		protected ProjectServiceBatchProcessor(boolean ignoreNullFields) {
			 ProjectProcessor.this.setIgnoreNullFields(ignoreNullFields);
			 setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(ProjectProcessor.this.getBusinessObjectDefinitionClassName()));
		}
		
		@Override
		protected Persistent getObject(Map<String, Object> allAttributes, BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) 
		{
			if (attributeBaseName != null && allAttributes.containsKey(attributeBaseName)) {
				return (Persistent)allAttributes.get(attributeBaseName);
			}
			return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
		}

		@Override
		protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException {
			super.performDataAction(action, persistent);
		}

		@Override
		public Long uploadRow() throws RMException {
			return ProjectProcessor.this.performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes());
		}

		@Override
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
			try {
				setBatchSize(2);
				super.uploadRow(uploadRow);

				// A cloned project is reloaded and fully updated after the upload; other rows go
				// through the post-commit step instead. Either failure becomes a row error.
				if (ProjectProcessor.this._isCloning) {
					try {
						getCreatedOrUpdatedObject().refresh();
						((Project)getCreatedOrUpdatedObject()).updateAll();
					} catch (RMException rme) {
						throw new UploadRowErrorException(rme);
					}								
				} else {
					try {
						onPostBatchCommit(Collections.singletonList(uploadRow));
					} catch (PersistenceException e) {
						throw new UploadRowErrorException(e);
					}								
				}					
			} finally {
				// The project map is reset even when the upload fails, so state does not carry
				// into the next call.
				resetProjectMap();
			}
		}

		@Override
		protected void getValuesByAttributeName() throws RMException {
			
			final boolean updateUsingInternalId = !ProjectProcessor.this.isCreate() && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getInternalId() != null;
			String mappedProjectName = null;
			boolean resestProjectName = false;

			// For a template updated by internal id, the stored name is put in the row first so
			// the user's name does not clash during lookup; the user's value is kept to restore
			// later.
			if (updateUsingInternalId && ProjectProcessor.this._project.isTemplate()) {
				resestProjectName = getValuesByIndexOrLabel().containsKey(s_projectName);
				// cache the user supplied value so it can be restored later
				if (resestProjectName) {
					mappedProjectName = (String)getValuesByIndexOrLabel().get(s_projectName);
				}
				// set the project name to the value stored in the database, that way the user
				// suplied value (if any) will not conflict with it
				getValuesByIndexOrLabel().put(s_projectName, ProjectProcessor.this._project.getName());
			}

			super.getValuesByAttributeName();
			
			// keep the stored name when updating by internal id with null fields ignored and no name supplied
			if (!getUpdateValuesByAttributeName().containsKey(s_projectName) && updateUsingInternalId && ProjectProcessor.this.isIgnoreNullFields()) {
				getUpdateValuesByAttributeName().put(s_projectName, ProjectProcessor.this._project.getName());
			} else if (updateUsingInternalId && ProjectProcessor.this._project.isTemplate()) { // reset the name if in update mode and a template was reloaded
				// A supplied name is put back; otherwise the stored name placed earlier is removed
				// so it is not written as a change.
				if (resestProjectName) {
					getUpdateValuesByAttributeName().put(s_projectName, mappedProjectName);
				} else {
					getUpdateValuesByAttributeName().remove(s_projectName);
				}
			}
		}

		@Override
		protected AbstractFormService<Persistent> getAbstractFormService() {
			// While cloning, the form wrapping the cloned project is used instead of the default
			// service.
			if (ProjectProcessor.this._isCloning) { 
				return ProjectProcessor.this.getWebServiceFormProcessor();
			} else {
				return super.getAbstractFormService();
			}
		}

		/**
		 * validateCreateOrUpdate - Validates if the operation is to create an object or update an object.
		 *
		 * @param isCreateOrUpdate - Contains msg on whether the operation is a create or an update
		 * @exception RMException
		 */
		@Override
		protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
			final Map<String, Object> valuesByUpdateAttributes = getUpdateValuesByAttributeName();
			// Currency, category and start date are added under the code keys the validation
			// reads; the category is split into code and data source name, and the date is
			// formatted as text.
			ProjectProcessor.this.setValueForBatchUploadPersistentObjectValidation(Project.CURRENCY.getFullName(), s_currencyCode, Currency.CURRENCY_CODE, valuesByUpdateAttributes);
			String key = Project.CATEGORY.getFullName();
			if (valuesByUpdateAttributes.containsKey(key)) {			
				Category persistent = (Category)valuesByUpdateAttributes.get(key);
				valuesByUpdateAttributes.put(s_categoryCode, ((persistent == null)? null : persistent.getCode()));
				valuesByUpdateAttributes.put(s_categoryDataSource, (persistent != null && persistent.getDataSource() != null) ? persistent.getDataSource().getName() : null);
			}
			// the original date object is restored after validation
			Date date = null;
			key = Project.START_DATE.getFullName();
			if (valuesByUpdateAttributes.containsKey(key)) {
				date = (Date)valuesByUpdateAttributes.get(key);
				valuesByUpdateAttributes.put(s_startDate, ((date == null)? null : DateUtil.getOracleFormattedDate(date)));
			}
			// A clone is validated with 0 in place of the given create or update flag.
			super.validateCreateOrUpdate((ProjectProcessor.this._isCloning ? 0 : isCreateOrUpdate));
			// make sure you don't pollute the update map after validation
			valuesByUpdateAttributes.remove(s_currencyCode);
			valuesByUpdateAttributes.remove(s_categoryCode);
			valuesByUpdateAttributes.remove(s_categoryDataSource);
			if (valuesByUpdateAttributes.containsKey(Project.START_DATE.getFullName())) {
				valuesByUpdateAttributes.put(s_startDate, date);
			}
		}

		/**
		 * validate - Sets a default data source on the category key when none is given.
		 * 
		 * @exception RMException
		 */
		@Override
		public void validate() throws RMException {
			//we have to make sure that the DS is set if the category is set
			if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory() != null && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory().getDataSource() == null) {
				((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)ProjectProcessor.this.getBusinessObjectKey()).getCategory().setDataSource(new DataSourceKey("Master"));
			}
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
		if (super.getHiddenAttributes().isEmpty()) {
			for (String attributeName : ProjectBatchProcessor.getBatchUploadAttributesToHide()) {
				super.getHiddenAttributes().add(Project.DEFINITION.getAttribute(attributeName));
			}
			
			super.getHiddenAttributes().add(Project.CREATED_BY);
			super.getHiddenAttributes().add(Project.CREATION_DATE);
			super.getHiddenAttributes().add(Project.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Project.RECORD_STATE);
		}
		return super.getHiddenAttributes();
	}

	@Override
	protected void addKeyAttributes() throws RMException {		
		//first set the ID value for lookup
		boolean useIdInLookup = (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).getInternalId() != null);
		// An internal id, when given, is the lookup key; the name is then a plain value.
		if (useIdInLookup) {
			addAttributeValue(Project.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).getInternalId(), useIdInLookup);
		}
		//if we are an update and not using an ID lookup we need lookup name value
		boolean setAsLookup = !useIdInLookup && !isCreate();
		addAttributeValue(Project.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).getName(), setAsLookup);
	}

	/**
	 * create - Creates a project.
	 *
	 * @param createAs - Contains info on if project is an actual project or a template.
	 * @return Long - Result of the row upload.
	 * @exception RMException
	 */
    public Long create(String createAs) 
    throws RMException {
    	authorized4Create();
		// The template flag is a plain value, not a lookup, set from createAs.
		addAttributeValue(Project.AS_TEMPLATE, ProjectCreateAs.isTemplate(createAs), false);
		return(new ProjectServiceBatchProcessor(true).uploadRow());		
	}

	/**
	 * createFrom - Creates a project by cloning an existing project.
	 * 
	 * @param sourceProject - Project to clone
	 * @param ignoreNullFields - If operation is to ignore null fields
	 * @param createAs - Contains info on if project is an actual project or a template.
	 * @return Long - Result of the row upload.
	 * @exception RMException
	 */
    public Long createFrom(ProjectKey sourceProject, boolean ignoreNullFields, String createAs) throws RMException {
    	// The source is resolved before the authorization check, so a missing source fails first.
    	Project source = (Project)sourceProject.resolve(false);
    	authorized4Create();   	
    	
		ProjectServiceBatchProcessor pspb = new ProjectServiceBatchProcessor(ignoreNullFields);
		// The flag must be set before the clone action runs and before uploadRow, since both read
		// it.
		_isCloning = true;
		CloneAction cloneAction = (CloneAction)DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDataAction(CloneAction.class);
		cloneAction.setSaveAsTemplate(ProjectCreateAs.isTemplate(createAs));
		pspb.performDataAction(cloneAction, source);
		// The cloned project is taken from the form after the clone action, and the row is then
		// uploaded as a create.
		_project = (Project)getWebServiceFormProcessor().getForm().getObject();
		setIsCreate(true);
		return(pspb.uploadRow());		
	}
    
	/**
	 * update - Updates the project.
	 *
	 * @param ignoreNullFields - Whether or not to ignore null fields.
	 * @exception RMException
	 */
    public void update(boolean ignoreNullFields) throws RMException {
		try {
			// Deleted projects are included in the resolve; when null fields are ignored a blank
			// type or name is filled from the stored project.
			_project = (Project)getBusinessObjectKey().resolve(true);
			if (ignoreNullFields) {
				//we need to get the current values and then put these into the key.
				if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).getType() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).setType(_project.getType());
				}
				if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).getName() == null) {
					((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project)getBusinessObjectKey()).setName(_project.getName());
				}
			}
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Project.DEFINITION.getSimpleName()), rme);
		}
		new ProjectServiceBatchProcessor(ignoreNullFields).uploadRow();
	}

	/**
	 * delete - Deletes the project.
	 *
	 * @exception RMException
	 */
    public void delete() throws RMException {

    	ProjectServiceBatchProcessor pspb = null;
    	// Deleted records are included in the resolve, so deleting an already deleted project does
    	// nothing.
    	Project project = (Project)getBusinessObjectKey().resolve(true);

    	if (!project.isDeleted()) {
    		pspb = new ProjectServiceBatchProcessor();
    		pspb.performDataAction(DataActionManager.getDataActionManager(getBusinessObjectDefinition()).createDelete(), project);
    	}
    }
}
