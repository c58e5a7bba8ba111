package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;

/**
 * Supplier specific table behavior.
 */
public class SupplierTable extends BaseTable {
	
	private static final Logger s_log = Logger.getLogger(SupplierTable.class.getName());
	
	private Supplier _callerSupplier = null;
	private DataSource _callerSupplierDataSource = null;
	private boolean _showCallerDuplicates = true;
	
	protected static final String SUPPLIER_TABLE_REFERENCE = "Supplier.SupplierTable";
	
	/**
	 * Initialize columns for appropriate data to be shown in the table.
	 */
	public SupplierTable() {
		super(Supplier.DEFINITION);
				
		addColumn(Supplier.ID);
		addColumn(Supplier.COMPANY_NAME,true);
		addColumn(Supplier.LEGAL_NAME);
		addColumn(Supplier.STATUS, false);
		addColumn(Supplier.DATA_SOURCE, false);
		addColumn(Supplier.VSM_ID);
		addColumn(Supplier.DUPLICATE_OF);
		addColumn(Supplier.legalAddress().street1());
		addColumn(Supplier.legalAddress().city());
		addColumn(Supplier.legalAddress().state(),false);
		addColumn(Supplier.legalAddress().country().countryCode(),Address.COUNTRY.getColumnLabel(),false);
		addColumn(Supplier.legalAddress().postalCode());
		addColumn(Supplier.legalAddress().country().region(), false);
		addColumn(Supplier.LINKING_STATUS,false);
		
		setNullText(Supplier.DATA_SOURCE, MessageVSM.MANUALLY_ENTERED);
		setPreserveSelectionsAcrossPages(true);
		setSelectAllRowsThreshold(500);

	}

	/**
	 * Sets the caller supplier available for obtaining duplicates.
	 * 
	 * @param supplier Caller supplier 
	 */
	public void setCallerSupplier(Supplier supplier) {
		_callerSupplier = supplier;
	}
	
	/**
	 * Sets the caller supplier datasource available for obtaining duplicates.
	 * 
	 * @param source Caller supplier data source
	 */
	public void setCallerSuppplierDataSource(DataSource source) {
		_callerSupplierDataSource = source;
	}
	
	/**
	 * Allows or does not allow the caller supplier duplicates to be displayed in
	 * the table.
	 * 
	 * @param showCallerDuplicates Dictates whether duplicates should be available
	 */
	public void showCallerDuplicates(boolean showCallerDuplicates) {
		this._showCallerDuplicates = showCallerDuplicates;
	}
	
	/**
	 * Supplier specific search control.
	 */
	@Override
	public <E extends Persistent> void search(ObjectQuery<E> query) {
		// The manual-entry filter has to be read from the search control before the query is run.
		query = modifyForManuallyEntered(query);
		
		// Only suppliers from the caller's data source are considered as candidates.
		if (_callerSupplier != null) {
			query = query.and(Supplier.DATA_SOURCE.isEqualTo(_callerSupplierDataSource));
		}
		if(getRowLevelSecurity() != null && getRowLevelSecurity().getShowLogicalDeletes()){
			query.setShowLogicalDeletes(true);
		}
		if(MessageVSM.DISCONTINUED.equals(query.getName())){
			query.setShowLogicalDeletes(true);
		}
		search(query, false);

		// Remove descendants and duplicates of the caller supplier
		if (_callerSupplier != null) {
			int n = getRowCount();
			int checkedCount = 0;
			// Rows are scanned backwards so that removing row i does not shift rows still to be
			// checked. The outer loop runs again until a full pass removes nothing. Example: 5
			// rows with 2 removed leaves n=3 and checkedCount=3, so the loop stops.
			while (n > 0 && n > checkedCount) {
				int lastCheckedCount = checkedCount;
				for (int i=n-1; i>=lastCheckedCount; i--) {
					Supplier sup = (Supplier)getObject(i);
					boolean isChild = sup.isDescendant(_callerSupplier);
					boolean isDuplicate = false;
					if (!this._showCallerDuplicates) {
						
						if (sup.getDuplicateOf() != null) {
								isDuplicate = sup.getDuplicateOf().equals(_callerSupplier);
						} 
						if (_callerSupplier.getDuplicateOf() != null) {
								isDuplicate = isDuplicate || _callerSupplier.getDuplicateOf().equals(sup );
						}
					}

					if (!isChild && !isDuplicate) {
						checkedCount++;
					} else {
						removeRow(i);
					}
				}
				n = getRowCount();
			}
		}
		// This check runs after the search.
		if(MessageVSM.MASTER_DATA.equals(query.getName())){
			removeInsertAction();
		}
	}
	
	/**
	 * A null value at index 0 is the blank "no filter" entry. A null value further down is the
	 * "Manually Entered" option, which becomes a DATA_SOURCE IS NULL condition.
	 */
	private ObjectQuery modifyForManuallyEntered(ObjectQuery query){
		
		BaseTableColumn col = getColumn(Supplier.DATA_SOURCE);
		if(col!=null){
			SelectControl dataSourceSearchCtrl = (SelectControl)col.getSearchControl();
			if(dataSourceSearchCtrl!=null){
				Object val =  dataSourceSearchCtrl.getValue();
				BaseSelectField sel = (BaseSelectField)(Object)dataSourceSearchCtrl.getControl();
				int idx = sel.getSelectedIndex();
				if(val==null && idx>0){
					//if manually entered option then add it to the query
					query = query.and(Supplier.DATA_SOURCE.isNull());
				}
			}
		}
		return query;
	}
	
	/**
	 * Creates a control for Data Source field that returns the SupplierDataSourceSelectControl.
	 */
	@Override
	public FormControl createSearchControl(Attribute attribute) {
		FormControl result = null;
		if(attribute.getName().equals(Supplier.DATA_SOURCE.getName())) {
			DataSource ds = null;
			// When a caller supplier is set, the search is locked to its data source, or to the
			// one from row level security if it has none. The fallback control below then always
			// gets a null value.
			if (_callerSupplier != null) {
				ds = _callerSupplier.getDataSource();
				if(ds == null)
					ds = getDataSource();
			}
			if(ds != null) {
				//create select control with only the supplier object data source
				SelectControl sel = new SelectControl();
				sel.addOption(ds);
				sel.setDisplayNullOption(false);
				result = sel;
			}else {
				//create the special Supplier Data Source control that retrieves the DS dependent upon the user's role
				result = new SupplierDataSourceSelectControl(FormMode.VIEW);
				result.setValue(ds);
			}
		}else {
			//Let the cellprovider decide what control is set
			result = getCellProvider().createSearchControl(this, attribute); 
		}
		return result;
	}
	

	/**
	 * Presets the supplier's data source from the row level security when it is internal.
	 */
	@Override
	protected BaseForm createDefaultForm(Persistent object) {
				
		// Only an internal data source taken from row level security is preset on new suppliers.
		DataSource dataSource = getDataSource();
		if(dataSource != null && dataSource.isIsInternal()) {
			Supplier supplier = (Supplier)object;
			supplier.setDataSource((com.jalvolio.model.mdm.DataSource)dataSource);
		}
		
		return super.createDefaultForm(object);
	}
	
	/**
	 * Traverses and returns the data source object associated with the user.
	 * 
	 * @return DataSource
	 */
	public DataSource getDataSource() {
		if (getRowLevelSecurity() != null )
			return getDataSource(getRowLevelSecurity().getWhere());
		else
			return null;
	}
	
	/**
	 * Depth-first search through AND/OR nodes that returns the first data source condition found,
	 * left side first. A leaf condition on a non-active record state yields null.
	 */
	private DataSource getDataSource(Expression where) {
		if (where == null)
			return null;
		
		if (where.getOperator() == Operator.AND || where.getOperator() == Operator.OR) {
			DataSource ds = getDataSource((Expression)where.getLeft());
			if (ds != null)
				return ds;
			
			ds = getDataSource((Expression)where.getRight());
			if (ds != null)
				return ds;
			
			return null;
		}
		Object left = where.getLeft();
		if (left.equals(Supplier.RECORD_STATE)) {
			
			// This assumes RECORD_STATE conditions always carry an Integer on the right side.
			int recordState = (Integer)where.getRight();
			
			// record state 0 is the active state
			if (where.getOperator().equals(Operator.EQUAL_TO)) {
				// EQUAL_TO a state other than 0, or any other operator against 0, excludes active
				// records, so no data source is taken from that leaf.
				if (recordState != 0)
					return null;
			} else {
				if (recordState == 0)
					return null;
			}
		}
		
		if (left.equals(Supplier.dataSource().id()) || left.equals(Supplier.DATA_SOURCE)) {
			// -1 means no usable ID was found. An unknown ID is logged and gives null.
			long dsId = -1;
			if (where.getRight() instanceof DataSource)
				dsId = ((DataSource)where.getRight()).getId();
			else if (where.getRight() instanceof Long)
				dsId = (Long)where.getRight();
			
			if (dsId != -1) {
				try {
					return DataSource.findByKey(dsId);
				} catch (NoSuchObjectException e) {
					s_log.error(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Traverses and returns whether the row level security permits the active record state.
	 * 
	 * @return boolean
	 */
	public boolean isRecordStateActive() {
		
		// With no row level security, or no where clause, active records count as allowed.
		if (getRowLevelSecurity() != null )
			return checkRecordState(getRowLevelSecurity().getWhere(), 0);
		else
			return true;
	}
	
	/**
	 * AND needs both sides to allow the state, while OR needs only one. Leaves that do not test
	 * RECORD_STATE always allow it.
	 */
	private boolean checkRecordState(Expression where, Integer recordState) {
		if (where == null)
			return true;
		
		if (where.getOperator() == Operator.AND) {
			return 
				checkRecordState((Expression)where.getLeft(), recordState) &&
				checkRecordState((Expression)where.getRight(), recordState);
		} else if (where.getOperator() == Operator.OR) {
			return 
				checkRecordState((Expression)where.getLeft(), recordState) ||
				checkRecordState((Expression)where.getRight(), recordState);
		}
		
		Object left = where.getLeft();
		if (left.equals(Supplier.RECORD_STATE)) {
			
			int recordStateValue = (Integer)where.getRight();
			
			if (where.getOperator().equals(Operator.EQUAL_TO)) {
				if (!recordState.equals(recordStateValue))
					return false;
			} else {
				if (recordState.equals(recordStateValue))
					return false;
			}
		}
		
		return true;		
	}
	
	
	public boolean isEditAllApplicable() {
		return false;
	}
	
	/**
	 * Custom search mode resetting for supplier specific functions.
	 */
	@Override
	public void setSearchMode() {
		// The insert action is removed before the search mode resets.
		removeInsertAction();
		super.setSearchMode();
	}
	
	/**
	 * Override to display warning message to the user that
	 * all the users and contacts will be deleted as well if the
	 * supplier is deleted.
	 */
	@Override
	public void doPromptDelete() {
		// Deletion goes ahead only after the user confirms the warning that the supplier's users
		// and contacts will be deleted too.
		Message boName = getBusinessObjectName();
		
		MessageDialog dialog = new MessageDialog(
				Message.DELETE_OBJECT.args(new Object[]{boName}),
				MessageVSM.ALL_USERS_AND_CONTACTS_WILL_BE_DELETED_CONFIRM,
				Buttons.YES_NO);
		dialog.addListener(new DeleteDialogListener(this));
		dialog.setVisible(true);
	}
	
	/**
	 * Listener to permit user prompt for deletion
	 */
	private class DeleteDialogListener implements DialogListener {
		private SupplierTable table;
		
		public DeleteDialogListener(SupplierTable baseTable) {
			table = baseTable;
		}

		public void dialogClosed(BaseDialog d) {
			if(!d.isCanceled()) {
				//Delete
				table.doSupplierPromptDelete();
			}
		}
	}
	
	/**
	 * Manual override of the prompt delete for the table.
	 */
	void doSupplierPromptDelete(){
		super.doPromptDelete();
	}
}
