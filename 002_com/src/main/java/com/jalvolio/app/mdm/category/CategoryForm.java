/*
 * Edit form for one Category record in a hierarchy. The constructor builds the extra controls: a
 * data-source select limited to master or internal sources, a master-record popup, a VSM id field
 * and a source-records tab. setObject then sets which controls and actions show, based on whether
 * the record is new, whether the code runs in a batch job or service request, and whether its data
 * source is master. Saving runs saveChanges for language fields and the VSM id, then commitChanges
 * forces status Active. Discontinue and activate set record state 2 or 0, pass master records to
 * DataSourceProcessorManager and log the change. validateControls caps how deep the parent chain
 * may go.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyForm;
import com.jalvolio.app.mdm.hierarchy.HierarchyPopupListControl;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

public class CategoryForm extends HierarchyForm {
	
	// Form Controls
	private SelectControl _dataSourceCtrl = null;
	/**
	 * Popup that lists only categories of the master data source; saveChanges reads its visibility
	 * to decide whether to copy the VSM id.
	 */
	private HierarchyPopupListControl _masterRecordCtrl = null;
	private FormControl _vsmIdCtrl = null;
	private HierarchyPopupListControl _parentCtrl = null;
	private RelatedTableTab _sourceRecordsRelatedTab = null;
		
	public CategoryForm() {
		this(false);
	}
	
	
	public CategoryForm(boolean isCreate) {
		super(Category.DEFINITION, false, isCreate, true);		
		// Must run after the superclass constructor, because it takes the parent control that
		// HierarchyForm has already built.
		initFormControls();
	}
	
	
	private void initFormControls() {
		_parentCtrl = getParentHierarchyControl();		
		addTranslatableField(Category.DEFINITION, "keywords");
		
		_dataSourceCtrl = (SelectControl)addControl(Category.DATA_SOURCE);
		// Options are loaded once here; setObject only sets the value and never reloads the list.
		populateValidDataSources();
		
		_masterRecordCtrl = new HierarchyPopupListControl(Category.MASTER_RECORD.getColumnLabel(), false, Category.DEFINITION, (DataSource) DataSource.getMaster()); 
		addControl(Category.MASTER_RECORD, _masterRecordCtrl);
		
		_vsmIdCtrl = addControl(Category.VSM_ID);
		
		// Add related table tab
		_sourceRecordsRelatedTab = new CategorySourceRecordTab();		
		addRelatedTab(_sourceRecordsRelatedTab);
		setFormForUserLanguage();
	}


	@Override
	public void setObject(Persistent object) {
		// The base form binds the object first; the actions and controls are adjusted after that.
		super.setObject(object);
		getDeleteAction().setVisible(false);
		// if a source record comes from an external data source, hide the discontinue button
		Category category = (Category) object;
		boolean hasMapped = false;
		// If any source record is external, Discontinue is hidden; an empty set leaves it visible.
		Set<Category> s = category.getSourceRecords();
		for (Category c: s) {
			if (c.getDataSource().isExternal()) {
				hasMapped = true;
				break;
			}
		}
		// To check is has already mapped Master Source Value
		if (hasMapped) {
			getDataAction(DiscontinueCategoryAction.class).setVisible(false);
		}		
		removeListener(getDeleteAction());
		// discontinued master records only show the activate action
		if(category.getRecordState().equals(2)){
			DataSource dataSource = category.getDataSource();
			if(dataSource!=null && dataSource.isMaster()){
				// Every data action except the ActivateCategoryAction button is hidden, including
				// components that are not ActionButtons.
				for (Component component : getDataActions()) {
					if(component instanceof ActionButton && ((ActionButton)component).getAction() instanceof ActivateCategoryAction ){
						component.setVisible(true);
					}else{
						component.setVisible(false);
					}
				}
			}
		}		

		DataSource dataSource = null; 		

		// The data source is never editable here; it is only set by code.
		_dataSourceCtrl.setEditable(false);
		if(category!=null&&category.getId()==null){
			// In a batch job or service request, the data source comes from the form, for example
			// as set by CategoryTable.createDefaultForm, then from the category, and becomes
			// required. Interactive creation always defaults to master and leaves the local
			// dataSource null for the parent control below.
			if(Thread.currentThread() instanceof JobThread || ServiceRequestContext.isServiceRequest()){
				dataSource = (DataSource)getDataSource();
				if(dataSource==null)
					dataSource=category.getDataSource();			
				_dataSourceCtrl.setValue(dataSource);
				_dataSourceCtrl.setRequired(true);
			}else{
				_dataSourceCtrl.setValue(DataSource.getMaster());
			}
			
			// A new record has no VSM id, source records or master link to show yet.
			_vsmIdCtrl.setVisible(false);
			_sourceRecordsRelatedTab.setVisible(false);
			_masterRecordCtrl.setVisible(false);
		}else{
			// For access other Master Type data Source
			dataSource =category.getDataSource();				
			// To show related table and vsmid if data source is master
			if(dataSource!=null && dataSource.isMaster()){
				_vsmIdCtrl.setVisible(true);
				_sourceRecordsRelatedTab.setVisible(true);	
				_masterRecordCtrl.setVisible(false);
			}else{
				_vsmIdCtrl.setVisible(false);
				_sourceRecordsRelatedTab.setVisible(false);
			}
			setDataSource(dataSource);	
		}
		
		_parentCtrl.setDataSource(dataSource);
		// Runs after every visibility change above so it sees their final state.
		postRenderForm();
	}
	
	
	/**
	 * Fills the datasource SelectControl with the master
	 * and internal data sources that publish categories.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void populateValidDataSources(){
		// Clears the list first so calling this again does not duplicate options.
		_dataSourceCtrl.removeAllOptions();				
		List<DataSource> dataSources = DataSource.getDataSourcesWithPublishOption(Category.DEFINITION);
		for(DataSource ds : dataSources){					
			// Boolean.TRUE.equals treats a null internal flag as not internal, so such sources are
			// skipped unless they are master.
			if (!(ds.isMaster() || Boolean.TRUE.equals(ds.isIsInternal()))) 
				continue;
			_dataSourceCtrl.addOption(ds, new Message(ds.toDisplay()));
		}
	}
	
	
	@Override
	public void commitChanges() throws PersistenceException {
		super.commitChanges();
		Category category = (Category)getObject();	
		// Every commit, insert or update, forces status Active. The flush writes the record before
		// master categories go to the processor.
		category.setStatus("Active");	
		category.saveOrUpdateAndFlush();
		if(category.getDataSource().isMaster()){
			DataSourceProcessorManager.getInstance().process(category);
		}
	}

	
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
		super.doPostSaveChanges(updating);
		// The form closes after each successful save, whether it created or updated.
		close();
	}	
	
	

	@Override
	protected void addHierarchyChildrenTab(BusinessObjectDefinition<? extends Persistent> bod) {
		// The bod argument is not used; the children tab is always CategoryChildrenTab.
		RelatedTableTab childrenTab = new CategoryChildrenTab();
		addRelatedTab(childrenTab);
	}
	
	
	/**
	 * The Class CategoryChildrenTab extends the functionality of
	 * a RelatedTableTab.
	 */
	private static class CategoryChildrenTab extends RelatedTableTab {
		
		public CategoryChildrenTab() {
			super(Category.CHILDREN);
			// PARENT is the back reference that links child rows to this category.
			setBackReference(Category.PARENT);
		}		
		/**
		 * @inheritDoc
		 */
		protected void populateTable(BaseTable table, Persistent object) {
			// The cast assumes the tab's table is a CategoryTable; the table takes the parent
			// category's data source.
			DataSource ds = ((Category)object).getDataSource();
			((CategoryTable)table).setDataSource(ds);
			table.removeAllQueries();
			ObjectQuery<? extends Persistent> query = getQuery(object);
			
			if(getBusinessObjectDefinition()!=null){
				// Checking RecordState is Discontinued
				boolean isDiscontinued =((Category)object).getRecordState().equals(2); 							
					
				// The where clause of row-level security is added to the children query. Its
				// ordering is used only when the query has none, and its distinct flag is copied.
				ObjectQuery<? extends Persistent> rls = getBusinessObjectDefinition().getRowLevelSecurity();
				
				if(rls!=null){		
					if(rls.getWhere()!=null)
						query = query.where(rls.getWhere());
					
					if(query.getOrderBy() == null && rls.getOrderBy()!=null) 
						query = query.orderBy(rls.getOrderBy());
										
					if(rls.isDistinct())
						query.setDistinct(true);
					
					// A discontinued parent shows its logically deleted children with no row
					// actions. This applies only when row-level security exists.
					if(isDiscontinued){
						query.setShowLogicalDeletes(true);
						table.removeAllDataActions();
					}					
				}
			}			
			// The built query becomes the table's row-level security and is run at once.
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();			
			setDefaults(table, object);
		}	

	}
	
	
	/**
	 * Works like CategoryChildrenTab, except that the row-level security where clause is not
	 * applied and data actions are always removed.
	 */
	private static class CategorySourceRecordTab extends RelatedTableTab {
		
		public CategorySourceRecordTab() {
			super(Category.SOURCE_RECORDS);
		}
		
		
		protected void populateTable(BaseTable t, Persistent object) {
			DataSource ds = ((Category)object).getDataSource();
			((CategoryTable)t).setDataSource(ds);
			((CategoryTable)t).removeAllDataActions();
			t.removeAllQueries();
			ObjectQuery<? extends Persistent> query = getQuery(object);
			if(getBusinessObjectDefinition()!=null){
				// Checking RecordState is Discontinued
				boolean isDiscontinued =((Category)object).getRecordState().equals(2); 
				
				// Only the ordering and distinct flag of row-level security are used here.
				ObjectQuery<? extends Persistent> rls = getBusinessObjectDefinition().getRowLevelSecurity();
				
				if(rls!=null){								
					if(query.getOrderBy() == null && rls.getOrderBy()!=null)
						query = query.orderBy(rls.getOrderBy());
					
					if(rls.isDistinct())
						query.setDistinct(true);
					
					if(isDiscontinued){
						query.setShowLogicalDeletes(true);
						t.removeAllDataActions();
					}
				}			
			}
			t.setRowLevelSecurity(query);
			t.executeDefaultQuery();			
			setDefaults(t, object);
		}
	}
	
	
	
	/**
	 *{InheritDoc}
	 *Discontinues the Category and tracks the status change
	 * 
	 */
	@Override
	public void discontinue(Persistent object) {

		Category category = (Category) object;
		
		// Oldstatus
		Object oldStatus = category.getValue(Category.STATUS);
		
		// Set RecordState of Category as Discontinued
		category.setRecordState(2);
		
		// Set Status of object to Discontinued
		category.setStatus("Discontinued");
		
		// if datasource is master then process the category
		if (category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
		
		// Track the changes of Category Status
		category.createActivateDiscontinueTracking(oldStatus, "Discontinued", MessageVSM.DISCONTINUED);

		// Refreshes the Form (it reads the stored record, so the change is written first)
		PersistenceService.getInstance().flush();
		doRefresh();
	}
	
	/**
	 * {InheritDoc}
	 */
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException{
		// Batch path: the lookup on code and data source returns 0 for a new record, and that
		// result decides how language fields are imported.
		if(Thread.currentThread() instanceof JobThread){			
			AbstractFormService<Persistent> abstractFormService = AbstractFormServiceFactory.getInstance().getFormService(getBusinessObjectDefinition());
			HashMap<String, Object> _lookupValuesByAttributeName = new HashMap<String, Object>();					
			_lookupValuesByAttributeName.put(Category.CODE.getName(), getControl(Category.CODE).getValue());
			_lookupValuesByAttributeName.put(Category.DATA_SOURCE.getName(), getControl(Category.DATA_SOURCE).getValue());			
			boolean isCreate = abstractFormService.isCreateOrUpdate(_lookupValuesByAttributeName) == 0;			
			processBatchImportsLanguageFields(isCreate);
		}else{								
					
			// The VSM id is copied only when the master-record control is visible; clearing the
			// master link also clears the VSM id.
			if(_masterRecordCtrl.isVisible()){
				Category category = (Category) this.getObject();
				Category masterCategory=(Category)_masterRecordCtrl.getValue();
				if(masterCategory!=null)
					category.setVsmId(masterCategory.getVsmId());
				else
					category.setVsmId(null);
			}
			
			// Manages the Language Fields
			processUILanguageFields();
		}
	}  
	
	
	/**
	 * { InheritDoc }
	 * 
	 */
	@Override
	public void activate(Persistent object) {
		// Mirrors discontinue with state 0 and status Active, but neither flushes nor refreshes
		// the form.
		Category category = (Category) object;			
			
		// Oldstatus
		Object oldStatus = category.getValue(Category.STATUS);
			
		// Set RecordState of Category as Active
		category.setRecordState(0);
			
		// Set Status of object to Active
		category.setStatus("Active");
	
		// if datasource is master then process the category
		if (category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}
	
		// Track the changes of Category Status
		category.createActivateDiscontinueTracking(oldStatus, "Active", MessageVSM.ACTIVATED);
	}
	
	/**
	 * This method not let the user to create more than 10 levels hierarchy
	 * 
	 * @throws ValidationException
	 */
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();
		
		Category parent = (Category) getControl(Category.PARENT).getValue();
		
		if (parent != null) {
			// Walks up from the chosen parent, counting the categories in the chain. A parent with
			// no ancestors ends at level 1. A chain of 10 categories ends the loop at level 10 and
			// passes. An 11th raises level to 11 and throws. The bound also stops the walk after
			// 10 steps.
			int level = 1;
			
			while (level <= 10) {
				parent = parent.getParent();
				if (parent == null)
					break;
				level++;
			}
			
			if (level <= 10)
				return;
			else {
				throw new ValidationException(MessageVSM.CATEGORY_LEVEL_CANNOT_BE_MORE_THAN_10);
			}
		}
	}
	

	@Override
	protected Message getObjectDetailsMessage() {
		return MessageVSM.CATEGORY_DETAILS;
	}

		
	
}
