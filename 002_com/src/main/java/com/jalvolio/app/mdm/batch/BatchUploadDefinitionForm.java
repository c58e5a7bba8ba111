/*
 * Extends the generic batch-upload definition form with five processor-specific controls (full
 * index, field tracking, detailed field tracking, insert-only, batch size) and a data source
 * select. Callers set the display flags through the protected setters before setObject, which
 * reads them to pick initial values and visibility and then syncs the data source select.
 * applyChanges copies the five control values back onto the definition. Every change of the
 * business object rebuilds the data source options, and new definitions opened by category
 * administrators without admin rights are narrowed to the category processor and Category.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.admin.batchupload.GenericBatchUploadDefinitionForm;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class BatchUploadDefinitionForm extends GenericBatchUploadDefinitionForm {

	private FormControl _createFullIndex;
	private NumberControl _batchSize;
	private FormControl _insertOnly;
	private FormControl _enableFieldTracking;
	private FormControl _enableFieldDetailTracking;
	/**
	 * Display flags are false after construction and are read only in setObject, so they must be
	 * set before an object is assigned to take effect.
	 */
	private boolean _showCreateFullIndexOption;
	private boolean _showMasterDataSourceForSelection;
	private boolean _enableBatchCommits;
	private boolean _visibleTrackingControls;

	public BatchUploadDefinitionForm()
	{
		_showCreateFullIndexOption = false;
		_showMasterDataSourceForSelection = false;
		_enableBatchCommits = false;
		_visibleTrackingControls = false;
		
		getControl(BatchUploadDefinition.FIXED_WIDTH).setVisible(false);
		_createFullIndex = BatchUploadDefinition.CREATE_FULL_INDEX.createDefaultControl();
		_enableFieldTracking = BatchUploadDefinition.ENABLE_FIELD_TRACKING.createDefaultControl();
		_enableFieldTracking.setHelpText(MessageVSM.ENABLE_FIELD_TRACKING_HELP_TEXT);
		_enableFieldDetailTracking = BatchUploadDefinition.ENABLE_FIELD_DETAIL_TRACKING.createDefaultControl();
		_enableFieldDetailTracking.setHelpText(MessageVSM.ENABLE_FIELD_DETAIL_TRACKING_HELP_TEXT);
		_batchSize = (NumberControl)BatchUploadDefinition.BATCH_SIZE.createDefaultControl();
		// Batch size is limited to 0..1000; setObject defaults it to 100 when batch commits are
		// enabled and 0 when they are not.
		_batchSize.setRangeMin(0);
		_batchSize.setRangeMax(1000);
		_insertOnly = BatchUploadDefinition.INSERT_ONLY.createDefaultControl();
		_insertOnly.setHelpText(MessageVSM.BATCH_UPLOAD_INSERT_ONY_HELPTEXT);

		addProcessorSpecificControl(_createFullIndex);
		addProcessorSpecificControl(_enableFieldTracking);
		addProcessorSpecificControl(_enableFieldDetailTracking);
		addProcessorSpecificControl(_insertOnly);
		addProcessorSpecificControl(_batchSize);
	}

	public void applyChanges()
			throws ValidationException {
		// The parent copies the shared fields first; the casts expect Boolean and Integer control
		// values.
		super.applyChanges();
		BatchUploadDefinition batchDefn = (BatchUploadDefinition) getObject();
		batchDefn.setCreateFullIndex((Boolean) _createFullIndex.getValue());
		batchDefn.setEnableFieldTracking((Boolean) _enableFieldTracking.getValue());
		batchDefn.setEnableFieldDetailTracking((Boolean) _enableFieldDetailTracking.getValue());
		batchDefn.setInsertOnly((Boolean) _insertOnly.getValue());
		batchDefn.setBatchSize((Integer) _batchSize.getValue());	
	}

	/**
	 * The data source is required but starts hidden; doBusinessObjectChanged shows it only for
	 * business objects with a non-custom dataSource attribute, and the listener reruns that on
	 * each business object change.
	 */
	protected void addSubclassControls()
	{
		SelectControl dataSourceControl = (SelectControl) addControl(BatchUploadDefinition.DATA_SOURCE);
		dataSourceControl.setRequired(true);
		dataSourceControl.setVisible(false);
		_businessObject.addActionListener(new BaseActionListener() {

			public void actionPerformed(ActionEvent e) {
				doBusinessObjectChanged();
			}
		});
	}
	
    protected void addProcessorSpecificControl(FormControl ctrl)
    {   
    	// Passes only this form's five controls to the parent; any other control handed to this
    	// method is silently not added.
    	if(ctrl.equals(_createFullIndex) 
    			|| ctrl.equals(_enableFieldTracking)
    			|| ctrl.equals(_enableFieldDetailTracking)
    			|| ctrl.equals(_insertOnly)
    			|| ctrl.equals(_batchSize))
    		super.addProcessorSpecificControl(ctrl);
    }

	protected void setDefaults(Persistent object)
	{
		// New definitions default to not downloading currency.
		super.setDefaults(object);
		((BatchUploadDefinition)object).setDownloadCurrency(false);
	}
	
	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		BatchUploadDefinition batchDefn = (BatchUploadDefinition)getObject();
		// Restriction applies only to unsaved definitions: a user granted the "Category
		// Administrator" role but none of the three admin flags can only pick the category
		// processor and the Category business object.
		if(!object.isSaved() ) {
		  	ApplicationUser applicationUser = (ApplicationUser) Application.getInstance().getApplicationUser();
            List<String> roleRefs = applicationUser.getGrantedRoles();
            boolean isCategoryUser = roleRefs.contains("Category Administrator");
            boolean isAdminUser = applicationUser.isSystemAdministrator() || applicationUser.isAdminUser() || applicationUser.isInternalUserAdministrator();
            if(isCategoryUser && !isAdminUser) {
            	getBatchDefinitionProcessorControl().removeAllOptions();
            	getBatchDefinitionProcessorControl().addOption(CategoryBatchProcessor.class.getName(), MessageVSM.CATEGORY_BATCH_PROCESSOR);
            	_businessObject.removeAllOptions();
            	_businessObject.addOption(Category.DEFINITION.getClassName(),Category.DEFINITION.getName());   		
            }
		}
		// With the full-index option shown, saved definitions load all five stored values and new
		// ones get full index and field tracking on, detail tracking and insert-only off, and
		// batch size 100 or 0 by the batch commit flag.
		if(_showCreateFullIndexOption)
		{
			if(object.isSaved())
			{
				_createFullIndex.setValue(batchDefn.isCreateFullIndex());
				_enableFieldTracking.setValue(batchDefn.isEnableFieldTracking());
				_enableFieldDetailTracking.setValue(batchDefn.isEnableFieldDetailTracking());
				_insertOnly.setValue(batchDefn.isInsertOnly());
				_batchSize.setValue(batchDefn.getBatchSize());
			}
			else
			{
				_createFullIndex.setValue(true);
				_enableFieldTracking.setValue(true);
				// Detailed field tracking is off by default for new definitions
				_enableFieldDetailTracking.setValue(false);
				_insertOnly.setValue(false);
				if (_enableBatchCommits)
					_batchSize.setValue(100);
				else
					_batchSize.setValue(0);
			}
		}
		else
		{
			// Without the full-index option the controls start from fixed baselines; for saved
			// definitions with tracking controls visible, only non-null stored values override
			// them, and batch size and insert-only are loaded only when batch commits are enabled.
			_createFullIndex.setValue(false);
			_enableFieldTracking.setValue(true);
			_enableFieldDetailTracking.setValue(false);
			_insertOnly.setValue(false);
			if (_visibleTrackingControls)
			{
				if (batchDefn.isSaved())
				{	
					if (_enableBatchCommits)
					{
						if (batchDefn.getBatchSize() != null)
							_batchSize.setValue(batchDefn.getBatchSize());
						if (batchDefn.isInsertOnly() != null)
							_insertOnly.setValue(batchDefn.isInsertOnly());
					}
					if (batchDefn.isEnableFieldTracking() != null)
					{
						_enableFieldTracking.setValue(batchDefn.isEnableFieldTracking());
					}
					if (batchDefn.isEnableFieldDetailTracking() != null)
					{
						_enableFieldDetailTracking.setValue(batchDefn.isEnableFieldDetailTracking());
					}
				}
				else
				{
					_batchSize.setValue(100);
				}
			}
			else
				_batchSize.setValue(0);
		}	

		// Visibility is applied after the values, so hidden controls still carry the defaults
		// chosen above into applyChanges.
		_createFullIndex.setVisible(_showCreateFullIndexOption);
		_enableFieldTracking.setVisible(_visibleTrackingControls);
		_enableFieldDetailTracking.setVisible(_visibleTrackingControls);
		_insertOnly.setVisible(_enableBatchCommits);
		_batchSize.setVisible(_enableBatchCommits);
		doBusinessObjectChanged();
	}
	
	protected void doBusinessObjectChanged()
	{
		super.doBusinessObjectChanged();
		// Hidden and emptied when the business object has no usable dataSource attribute, so no
		// stale data source remains selectable.
		SelectControl dataSourceControl = (SelectControl) getControl(BatchUploadDefinition.DATA_SOURCE);
		boolean hasDataSource = hasDataSource();
		if (!hasDataSource)
		{
			dataSourceControl.setVisible(false);
			dataSourceControl.removeAllOptions();
			return;
		}
		BusinessObjectDefinition bod = getReferenceBusinessObjectDefinition();
		if (bod == null)
		{
			dataSourceControl.setVisible(false);
			return;
		}
		dataSourceControl.setVisible(true);
		// The previous choice is read before the options are cleared so it can be reselected after
		// rebuilding.
		DataSource selected = (DataSource)dataSourceControl.getValue();
		dataSourceControl.removeAllOptions();
		int index = 0;
		int matchedIndex = 0;
		// Only data sources with record state 0 are listed. Non-master sources are skipped when
		// their subscription option for this business object is negative or 2; the one named
		// "Master" appears only when showMasterDataSourceForSelection was set.
		ObjectList<com.jalvolio.model.DataSource> dataSourceList = DataSource.select().where(DataSource.RECORD_STATE.isEqualTo(0)).execute();
		for (com.jalvolio.model.DataSource dataSource : dataSourceList)
		{
			if (!"Master".equals(dataSource.getName()))
			{
				int subscriptionOption = ((DataSource)dataSource).getSubscriptionOption(bod);
				if (subscriptionOption < 0 || subscriptionOption == 2)
					continue;
			}	
			else if(!_showMasterDataSourceForSelection)
				continue;
			
			dataSourceControl.addOption(dataSource, new Message(((DataSource)dataSource).getDisplayName()));
			// index is bumped before comparing, so matchedIndex is the 1-based position of the
			// previous choice among added options, e.g. 3 if it was the third added, and stays 0
			// when it is no longer listed.
			index++;
			if(dataSource.equals(selected))
				matchedIndex = index;
		}
		((BaseSelectField)dataSourceControl.getControl()).setSelectedIndex(matchedIndex);
	}
	
	protected BusinessObjectDefinition getReferenceBusinessObjectDefinition()
	{
		// Null when no business object is chosen, which callers treat as having no data source.
		BusinessObjectDefinition bod = (_businessObject.getValue() == null) ? null :
			BusinessObjectDefinition.getInstance((String) _businessObject.getValue());
		
		return bod;
	}	

	
	protected boolean hasDataSource()
	{
		BusinessObjectDefinition bod = getReferenceBusinessObjectDefinition();
		if (bod != null && bod.isAttributeDefined("dataSource"))
		{
			Attribute attr = bod == null ? null : bod.getAttribute("dataSource");
			// A custom dataSource attribute does not count.
			return attr != null && !attr.isCustom();
		}
		else
			return false;
		
	}
	
	
	protected void showCreateFullIndexOption()
	{
		_showCreateFullIndexOption = true;
	}	
	
	protected void setVisibleTrackingControls(boolean visibleTrackingControls)
	{		
		_visibleTrackingControls = visibleTrackingControls;
	}	
	
	protected void setEnableBatchCommits(boolean enableBatchCommits)
	{		
		_enableBatchCommits = enableBatchCommits;
	}
	
	public boolean isCollection(Attribute attribute) throws RMException
	{
		if (attribute == null)
			return false;
		// Only ApplicationUser gets path-aware handling; other definitions use the attribute's own
		// flag. A COUNT path is scalar, a path with a non-root collection left part is a
		// collection, and otherwise the right part decides; APPLICATIONS itself is reported as not
		// a collection.
		if (ObjectUtil.equals(getReferenceBusinessObjectDefinition(), ApplicationUser.DEFINITION))
		{
			if (attribute instanceof AttributePath )
			{
				if ((((AttributePath)attribute).getRight() == AttributeOperator.COUNT))
					return false;
				else if (((AttributePath)attribute).getLeft() != null  
							&& !((AttributePath)attribute).getLeft().isRoot()
							&& isCollection(((AttributePath)attribute).getLeft()))
					return true;
				return isCollection(((AttributePath)attribute).getRight());
			}
			else if (ObjectUtil.equals(attribute, ApplicationUser.APPLICATIONS))
				return false;
		}
		return attribute.isCollection();
	}
	
	protected void showMasterDataSourceForSelection(boolean showMasterDataSourceForSelection)
	{		
		_showMasterDataSourceForSelection = showMasterDataSourceForSelection;
	}
	
	public void saveChanges() throws ValidationException,
		PersistenceException, RMException {
		// Controls are validated before the parent save runs.
		validateControls();
		
		super.saveChanges();
	}

}
