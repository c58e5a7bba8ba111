package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.HashSet;
import java.util.Set;

/**
 * A Supplier specific control to populate information from the Data Source
 * Object.  This will retrieve the Data Source information from both the 
 * database and the supported MDM data sources list and display them together.
 */
public class SupplierDataSourceSelectControl extends SelectControl
{
	
	boolean _includeManuallyEnteredDS = false;
	boolean _isUserDataSteward = false;
	boolean _isPGM = false;
	private FormMode _formMode;
	
	/**
	 * Creates a Supplier and log-in specific Data Source Control
	 */
	public SupplierDataSourceSelectControl(FormMode mode) {
		super(Supplier.DATA_SOURCE.getFormLabel(),Supplier.DATA_SOURCE.isRequired(),DataSource.DEFINITION);
		_formMode = mode;
		initUserRoles();
		removeAllOptions();
		populateDataSources();
	}
	
	/**
	 * A PGM application never asks SupplierManager about the data steward role, so
	 * _isUserDataSteward stays false there.
	 */
	private void initUserRoles() {
		Application appInstance = Application.getInstance();
		if(appInstance instanceof PGMApplication) {
			_isPGM=true;
		} else {
			_isUserDataSteward = SupplierManager.getInstance().isUserDataSteward();
		}
	}

	/**
	 * Can this data source be manually-entered
	 * @return _includeManuallyEnteredDS
	 */
	public boolean isManuallyEnteredDataSourceAllowed(){
		return _includeManuallyEnteredDS;
	}
	
	/**
	 * Checks for Required Values for a Data Source Control
	 */
	public boolean hasRequiredValue() {
		// With the manually entered option, a null value means "Manually Entered" and still counts
		// as an answer.
		DataSource ds = (DataSource)getValue();
		//if no value it could be a "Manually Entered" option
		if(!_includeManuallyEnteredDS && ds == null) { 
			return false;
		}
		return true;
	}

	/**
	 * In VIEW mode with supplier row level security, the list holds only the data sources that
	 * visible suppliers actually use. Otherwise data source row level security or the user's role
	 * decides. A HashSet drops duplicates, so option order is not fixed.
	 */
	private void populateDataSources() { 
		Set<DataSource> dataSources = new HashSet<DataSource>();
		//Can User Create, Edit or View Supplier
		ObjectQuery<Supplier> supplierRLS = null;
		//Column Based RLS	
		if (FormMode.VIEW.equals(_formMode)) {
			supplierRLS = Supplier.DEFINITION.getRowLevelSecurity();
			if(supplierRLS!=null){
				// get list of data source IDs
				AttributeQuery dsQuery = Supplier.select(Supplier.DATA_SOURCE).where(supplierRLS.getWhere());
				dsQuery.setDistinct(true);
				AttributeList dsResults = dsQuery.execute();
				if (!dsResults.isEmpty()) {
					// A null data source on a visible supplier means some suppliers were entered
					// manually, so the extra option is offered and the null is kept out of the ID
					// list.
					if(dsResults.contains(null)){
						_includeManuallyEnteredDS = true;
						//do not pass along the null object attribute to the dsQuery
						dsResults.remove(null);
					}
					//get data sources from ids
					ObjectList<com.jalvolio.model.DataSource> results =
						DataSource.select().where(DataSource.ID.isContainedIn(dsResults)).execute();
					for(com.jalvolio.model.DataSource ds : results) {
						dataSources.add((DataSource)ds);
					}
				}
			}
		}
		// Reached when not in VIEW mode or when suppliers have no row level security.
		if(supplierRLS==null){
			ObjectQuery<com.jalvolio.model.DataSource> rowLevelSecurity = DataSource.DEFINITION.getRowLevelSecurity();
			//Crosswalk Based RLS	
			if(rowLevelSecurity!=null && rowLevelSecurity.getWhere()!=null && rowLevelSecurity.getWhere()!=null){
				String xml = rowLevelSecurity.getWhere().toXML();
				// Here the manual option comes only from the row level security XML naming
				// @manuallyEnteredDataSource, at any position after the first character.
				if((xml.lastIndexOf("@manuallyEnteredDataSource"))>0){
					_includeManuallyEnteredDS = true;
				}
			}
			//Retrieve the data sources a user can see		
			try {
				if(rowLevelSecurity!=null&&rowLevelSecurity.getWhere()!=null){
					ObjectList<com.jalvolio.model.DataSource> results = rowLevelSecurity.execute();
					for(com.jalvolio.model.DataSource ds : results) {
						if( !"Master".equals(ds.getName()) ){
							int subscriptionOption = ((DataSource)ds).getSubscriptionOption(Supplier.DEFINITION);
							// subscription option 2 is excluded
							if( (subscriptionOption>=0) && (subscriptionOption != 2) ) {
								if(ds.isIsInternal()) {
									dataSources.add((DataSource)ds);
								}
							}
						}else {
							if( (FormMode.VIEW.equals(_formMode)) ) {	
								dataSources.add((DataSource)ds);
							}					
						}
					}
				} else if (_isUserDataSteward) {
					_includeManuallyEnteredDS = true;
					if( (FormMode.VIEW.equals(_formMode)) ) {
						dataSources.addAll(DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, false, true));
					} else {
						dataSources.addAll(DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, true));
					}
				} else if (_isPGM) {
					dataSources.add((DataSource) DataSource.getMaster());
				} else {
					// Users with no role and no row level security must pick a data source, though
					// the manual option below can still clear this.
					setRequired(true);
					if( (FormMode.VIEW.equals(_formMode)) ) {
						dataSources.addAll(DataSource.getUserEnabledDataSources(true));
					} else {
						dataSources.addAll(DataSource.getUserEnabledDataSources(false));
					}
				}
			} catch (Exception e) {
				// On failure no options are added at all, including the manual option.
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}
		for(DataSource ds : dataSources) {
			addOption(ds, new Message(ds.toDisplay()));
		}
		// In VIEW mode "Manually Entered" is a real null option that can be searched for. In edit
		// modes it is the text shown for an empty selection.
		if(_includeManuallyEnteredDS) {
			this.setRequired(false);
			if( (FormMode.VIEW.equals(_formMode)) ) {
				addOption(null, MessageVSM.MANUALLY_ENTERED);
			} else {
				this.setNullText(MessageVSM.MANUALLY_ENTERED);
			}
		}
	}
	
	
}
