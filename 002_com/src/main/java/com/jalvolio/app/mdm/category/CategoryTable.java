package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.io.Serializable;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * <b>CategoryTable</b> is the main table through 
 * which the application user can search and browse 
 * the Category hierarchy. 
 * 
 */
public class CategoryTable extends HierarchyTable {
	
	/**
	 * The description and keyword columns use the attribute for the user's language suffix but
	 * keep the base attribute's label.
	 */
	public CategoryTable() {
		super(Category.DEFINITION,true,null, new String[] {"category"});
		String userSuffix=HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
		addColumn(Category.DEFINITION.getAttribute("description"+userSuffix), Category.DEFINITION.getAttribute("description").getColumnLabel());
		addColumn(Category.DEFINITION.getAttribute("keywords"+userSuffix), Category.DEFINITION.getAttribute("keywords").getColumnLabel());
		addColumn(Category.DATA_SOURCE, false);
		addColumn(Category.VSM_ID, false);
		removeDeleteAction(); //done in order to avoid the delete option from the actions column 
		setPreserveSelectionsAcrossPages(true);
		// Selections are kept across pages, which makes a select-all threshold needed.
		setSelectAllRowsThreshold(500);
	}
	
	/**
	 * Main Category table does not allow Edit All.
	 */
	public boolean isEditAllApplicable() {
		return false;
	}
	
	/**
	 * Sets whether Edit All applies whenever category table is searched
	 */
	@Override
	public <E extends Persistent> void search(ObjectQuery<E> query) {
		DataSource dataSource=getDataSourceFromQuery(query);
		// If dataSource exists and it's not master we should disable EditAll button 
		// to prevent user from updating category
		setEditAllApplicable(dataSource != null && dataSource.isMaster());
		super.search(query);
	}
	
	/**
	 * Creates a new CategoryForm for the Persistent passed in, using the
	 * data source of the query, the category or the enclosing category form.
	 * 
	 * @param object The Persistent for which to create a new Form.
	 * @return BaseForm The created Form.
	 */
	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		// A category with no id counts as new, and its data source can then only come from the
		// table's row-level query or the enclosing form.
		boolean isCreate = object.getValue("id")==null;
		CategoryForm form=new CategoryForm(isCreate);
		DataSource dataSource=null;
		if(isCreate){
			dataSource=getDataSourceFromQuery(getRowLevelSecurity());
		}else{
			dataSource=((Category)object).getDataSource();
		}
		if(dataSource==null){
			// fall back to the data source of the enclosing category form
			dataSource=getParentCategoryDataSource();
		}
		form.setDataSource(dataSource);
		
		//If datasource is non-master we should prevent user from any actions on table
		if(dataSource != null && !dataSource.isMaster()){
			removeTableActionsButtons();
		}
		
		form.setObject(object);
		return form;
	}
	
	
	/**
	 * Attempts to get the DataSource by retrieving it from the 
	 * query. If it's not found, the DataSource set on the table is used.
	 * The DataSource of the Category is set in the CategoryChildrenTab 
	 * or CategorySourceRecordTab.
	 */
	@Override
	protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
		
		DataSource dataSource=null;
		
		// Handle searching for parent record
		if(getPopupControlAttribute() != null && Category.PARENT.getName().equals(getPopupControlAttribute().getName())) {			
			dataSource=getDataSource();
			// The filter by data source name is added only to queries whose untranslated name
			// starts with "all", because other named queries are expected to narrow themselves.
			if(dataSource!=null && query.getName().getUnTranslatedText().toLowerCase().startsWith("all")){
				query= query.where(Category.dataSource().name().isEqualTo(dataSource.getName()));
			}
		// Handle searching for master record
		} else if (getPopupControlAttribute() != null && Category.MASTER_RECORD.getName().equals(getPopupControlAttribute().getName())) {
			// The master-record picker always searches master categories, whatever the table's
			// data source is.
			dataSource = (DataSource) DataSource.getMaster();
			if (query.getName().getUnTranslatedText().toLowerCase().startsWith("all")) {
				query = query.where(Category.dataSource().name().isEqualTo(dataSource.getName()));
			}
		} else { 
			//Handle searching from tree
			dataSource=getDataSourceFromQuery(getRowLevelSecurity());
			if(dataSource==null){
				// get the datasource by an alternative method
				dataSource=getDataSource();
			}
			if (dataSource != null && dataSource.isMaster()) {
				// if datasource is master remove the activate action
				if (dataSource.isMaster()) {
					DataAction activateAction = getDataAction(ActivateCategoryAction.class);
					removeAction(activateAction);
				}						
			}else{
				removeTableActionsButtons();
				// activate button is displayed only if the Discontinued option is 
				// selected which is done only when a category has been discontinued.
				if (getRowLevelSecurity().getName().equalsIgnoreCase(MessageVSM.DISCONTINUED)) {
					addDataAction(new ActivateCategoryAction());
				}
			}
		}
		super.search(query, forceRefresh);
	}

	/**
	 * When switching to search mode, remove the table action buttons (those of non master data)
	 */
	@Override
	public void setSearchMode() {
		// For non master data none of the table action  buttons should be visible.
		if (getDataSource() == null || !getDataSource().isMaster()) {
			removeTableActionsButtons();
		}
		super.setSearchMode();
	}
	

	/**
	 * When switching to view recently viewed items mode, 
	 * remove the table action buttons (those of non master data)
	 */
	@Override
	public void showRecentlyViewed(List<Serializable> recentKeys) {
		// For non master data none of the table action  buttons should be visible.
		if (getDataSource() == null || !getDataSource().isMaster()) {
			removeTableActionsButtons();
		}
		super.showRecentlyViewed(recentKeys);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public FormControl createSearchControl(Attribute attribute) {
		FormControl ctrl = super.createSearchControl(attribute);
		
		if ("dataSource".equals(attribute.getName())) {
			SelectControl dsCtrl = (SelectControl)ctrl;
			// Remove Equifax from options
			DataSource equifax = DataSource.findByName("Equifax");
			dsCtrl.removeOption(equifax);
			// Remove ECM from options
			DataSource ecm = DataSource.findByName("ECM");
			dsCtrl.removeOption(ecm);
			// Keeps only the DataSource which matches the parent category's DataSource
			DataSource tableDataSource = getDataSource();
			if (tableDataSource == null) {
				tableDataSource = getParentCategoryDataSource();
				setDataSource(tableDataSource);
			}
			// use row level security to determine datasource 
			if (tableDataSource == null) {
				tableDataSource = getDataSourceFromQuery(getRowLevelSecurity());
			}
			// the tableDataSource might still be null
			if (tableDataSource != null) {
				int nopts = dsCtrl.getOptionCount();
				// The loop runs backwards so removing an option does not shift the indexes still
				// to be visited.
				for (int i=nopts-1; i>=0; i--) {
					Object opt = dsCtrl.getOption(i);
					if (opt instanceof DataSource) {
						DataSource ds = (DataSource) opt;
						if (!ds.getName().equals(tableDataSource.getName())) {
							dsCtrl.removeOption(opt);
						}
					} else {
						// Options that are not DataSource objects are always dropped.
						dsCtrl.removeOption(opt);
					}
				}
			}
		}
		
		// prevent user from selecting the pseudo Discontinued status value
		if (attribute.getName().equals(Category.STATUS.getName())) {

			SelectControl statusCtrl = (SelectControl) ctrl;
			
			// In the Discontinued query that value is the only status that can be picked;
			// elsewhere it is hidden, since discontinuing is done by the action and not typed into
			// search.
			if(this.getCurrentQuery()!=null && this.getCurrentQuery().getName().equals("Discontinued")){
				statusCtrl.removeAllOptions();							
				statusCtrl.addOption("Discontinued");				
			}else{
				statusCtrl.removeOption("Discontinued");				
			}
		}
		
		return ctrl;
	}
	
	
	/**
	 * The dataSource for the selected Category may be necessary to exclude irrelevant
	 * options from the dataSource select control of the search control of the table.
	 * 
	 * @return DataSource
	 */
	private DataSource getParentCategoryDataSource() {
		DataSource dataSource = null;
		// find the CategoryForm so the DataSource can be read from it
		Component parent = this.getParent();
		// Walks up the component tree; returns null when the table is not inside a CategoryForm.
		while (parent != null) {
			if (parent instanceof CategoryForm) {
				dataSource = (DataSource)((CategoryForm) parent).getDataSource();
				break;
			}
			parent = parent.getParent();
		}
		return dataSource;
	}

 	 
	/**
	 * Deletes the category unless the table is in a form mode;
	 * master data is processed after the delete.
	 * 
	 */
	@Override
	protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
		
		// In the form modes listed the row is only unlinked by the enclosing form, so nothing is
		// deleted here.
		switch(this.getMode()) {
			case FORM_INSERT_DELETE:
			case FORM_ADD_REMOVE:
			case FORM_VIEW:
				break;
			default:
				object.delete();
				// The category is still read after delete() to decide on processing, which depends
				// on the in-memory object keeping its data source.
				Category category = (Category) object;
				// if datasource is master then process the category
				if (category.getDataSource().isMaster()) {
					DataSourceProcessorManager.getInstance().process(category);
				}
				break;		
		}
	}
	
	
	/**
	 * {InheritDoc}
	 */
	@Override
	public void discontinue(Persistent object) {

		Category category = (Category) object;
		
		// Set RecordState of Category Attribute as Discontinued
		category.setRecordState(2);

		// Set Status of object to Discontinued
		category.setStatus("Discontinued");

		// if datasource is master then process the category
		if (category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}

		// Track the changes of Category Status
		category.createActivateDiscontinueTracking("Active", "Discontinued", MessageVSM.DISCONTINUED);

	}


	@Override
	public void activate(Persistent object) {
		Category category = (Category) object;
	
		// Set RecordState of Category Attribute as Active
		category.setRecordState(0);

		// Set Status of object to Active
		category.setStatus("Active");

		// if datasource is master then process the category
		if (category.getDataSource().isMaster()) {
			DataSourceProcessorManager.getInstance().process(category);
		}		

		// Track the changes of Category Status
		category.createActivateDiscontinueTracking("Discontinued", "Active", MessageVSM.ACTIVATED);
	}


	
	/**
	 * Removes insert, delete and every data action; callers use it for non-master data and for
	 * search or recently viewed modes.
	 */
	public void removeTableActionsButtons(){
		removeInsertAction();
		removeDeleteAction();
		removeAllDataActions();
	}

}
