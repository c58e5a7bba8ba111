/*
 * Builds an editing grid from an existing table: one row per object shown in the source table, a
 * fixed ID column, and a trailing empty-named column whose header holds an attribute picker.
 * Picking an attribute first writes every row's control values back into its object, then puts the
 * picked attribute in as a column and adds a fresh empty picker column. The cell provider builds
 * edit controls filled from objects looked up again by key. Each named header also gets fill-down
 * and revert icons that copy row 0's value to the other rows or restore the values loaded when the
 * cells were built.
 */
package com.jalvolio.ui.action;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableHeaderCellRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A custom table for Editing All records Action
 */
public class EditAllRecordsTable extends BaseTable {

    /**
     * Source table; its business-object definition, security manager and row objects are read by
     * the constructor, the cell provider and the listeners.
     */
    private final BaseTable _table;
    /**
     * Source query ANDed with an includes-expression over the copied objects; getCurrentQuery
     * returns this instead of the inherited query.
     */
    private ObjectQuery<? extends Persistent> _myCurrentQuery;

    public EditAllRecordsTable(BaseTable table) {
    	super(table.getBusinessObjectDefinition());
    	_table = table;
    	// Page size equals the source row count, so every copied row fits on one page, which is
    	// why the paging bar can be hidden.
    	this.setPageSize(_table.getRowCount());
        this.setActionBarVisible(false);
        this.setQueriesVisible(false);
        this.setSearchVisible(false);
        this.setQuickSearchVisible(false);
        this.setAdvanceSearchLinkVisible(false);
    	this.removeAllDataActions();
    	this.setPagingBarVisible(false);
    	this.setRowSelectionColumnVisible(false);
        this.removeAllQueries();
        this.setSelectable(false);
        this.setAddNewRowsToTable(false);

        //Add Column Info
        Attribute idAttr = this.addColumn("ID");
        // The ID column comes first and is not sortable; header, cell and commit code all skip it
        // by its name "ID".
        this.getColumn(idAttr).setSortable(false);
        // The empty-named column is the placeholder where the attribute picker sits; later code
        // detects it by its zero-length name.
        this.addColumn("");

        //Add Rows
        List<TableRow> tableRows = new ArrayList<TableRow>();
    	// Collects the same objects as the rows, for the includes-expression that narrows the
    	// query.
    	List objects = new ArrayList();
    	for (int i=0; i< table.getRowCount(); i++) {
    		MyTableRow myRow = new MyTableRow(this, i, table.getObject(i));
    		tableRows.add(myRow);
    		objects.add(table.getObject(i));
    	}
    	_myCurrentQuery = new ObjectQuery(table.getCurrentQuery());
    	// With zero source rows no includes-expression is added, so the query stays a plain copy
    	// of the source query.
    	if(objects.size() > 0){
    		_myCurrentQuery = _myCurrentQuery.and(ExpressionUtil.createIncludesExpression(objects));
    	}
    	this.setRows(tableRows,_myCurrentQuery);

    	// From here on, every header and body cell comes from the custom provider.
    	this.setCellProvider(new MyTableCellProvider(this));
    }

    /**
     * @return the base table associated with this edit all table
     */
    public BaseTable getTable(){
    	return _table;
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getCurrentQuery()
     */
    @Override
    public ObjectQuery<? extends Persistent> getCurrentQuery() {
    	return _myCurrentQuery;
	}

	/**
	 * Edit table Row
     */
    public class MyTableRow extends EditableTableRow {

    	/**
    	 * Object this row edits, taken from the source table at the same index.
    	 */
    	private Persistent _object;

    	/**
    	 * @param editAllTable
    	 * @param row
		 * @param object
		 */
		private MyTableRow(BaseTable editAllTable, int row, Persistent object) {
			super(editAllTable, row);
			_object = object;
			// Values are added in column order: the object for the ID column, then "" for the
			// placeholder column.
			this.addValue(object);
			this.addValue("");
		}

		/**
		 * @return the associated object
		 */
		public Persistent getObject(){
			return _object;
		}

		/**
		 * @see com.jalvolio.ui.table.EditableTableRow#createControl(com.jalvolio.metadata.Attribute)
		 */
		@Override
		protected Component createControl(Attribute attribute) {
        	// The attribute's default control is returned; createTableCell casts it to
        	// FormControl, and to CurrencyControl for currency attributes.
        	FormControl attributeControl = null;
	        attributeControl = attribute.createDefaultControl();

            return attributeControl;
        }

	}


    /**
     * Cell Provider
     */
    private class MyTableCellProvider extends DefaultTableCellProvider{

        private BaseTable _myTable;

		private MyTableCellProvider(BaseTable table) {
			super(table);
		}


		@Override
		public void reset(){
		   // Reinstalls this provider on the outer table rather than a default one, so a reset
		   // keeps the custom header and body cells.
		   EditAllRecordsTable.this.setCellProvider(this);
	   }

		/**
		 * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createHeaderCell(com.jalvolio.ui.table.BaseTable,
		 *      com.jalvolio.metadata.Attribute)
		 */
		@Override
        public Component createHeaderCell(BaseTable myTable, Attribute attribute) {
	        Component cell = super.createHeaderCell(myTable, attribute);
	        // Kept for createTableCell and the header listeners; createTableCell reads it when
	        // reloading objects, so header cells must be built before body cells.
	        _myTable = myTable;
	        //Skip ID and Security Attribute
	        if((!attribute.getName().equals("ID")) && (_table.getBusinessObjectDefinition().getSecurityManager() == null || (!attribute.equals(_table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute())))){

		        //Get the HeaderCellRow
	            TableHeaderCellRow row = (TableHeaderCellRow)cell.getComponent(0);

		        // The table's own definition is used for the picker, so an empty table also works.
				final AttributeControl control = new AttributeControl(myTable.getBusinessObjectDefinition(), ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EDIT_ALL));

				//remove size for IE browser
				RequestContext context = RequestContext.getInstance();
				// The picker's width is cleared only when the request context exists and
				// isInternetExplorer reports true.
				if (context != null && context.isInternetExplorer()) {
				    control.setWidth(null);
				}

				// Column index is captured now; the selection listener uses it to choose between
				// extending the grid and replacing a column.
				int colNum = myTable.getColumnIndex(attribute);
		        RowLayoutData rld = new RowLayoutData();
	            rld.setAlignment(BaseAlignment.WEST);
			    // The placeholder column's picker starts empty, while a filled column's picker
			    // shows its current attribute.
			    if(!attribute.getName().equals("")){
				    control.setValue(attribute);
			    }
	            control.setLayoutData(rld);

	            // The picker belongs at child index 3 of the header row: with three or fewer
	            // children it is appended, otherwise the child at index 3 is replaced, so
	            // rebuilding a header does not stack pickers.
	            if (row.getComponentCount() <= 3){
	            	row.add(control);
	            }
	            else{
	            	row.remove(3);
	            	row.add(control, 3);
	            }

		        //Remove previous ActionListeners
		        control.removeActionListeners();

		        //only add fill icons for non-empty columns when there is more than one row
		        control.addActionListener(new AttributeSelectedListener(_myTable, control, colNum));
		        // Icons are added only for named columns, only with more than one row, and only
		        // while the row has at most 4 children; e.g. picker at index 3 gives 4 children,
		        // icons land at 4 and 5, and a later rebuild sees 6 and adds none.
		        if(!(attribute.getName().length() <= 0 )&& EditAllRecordsTable.this.getRowCount() > 1 && (row.getComponentCount() <= 4)){
                    rld.setAlignment(BaseAlignment.WEST);
                    Icon fillIcon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "fill-down"),MessageCommon.FILL_DOWN_VALUES);
                    fillIcon.setLayoutData(rld);
                    fillIcon.setVisible(true);
                    row.add(fillIcon);

                    // The revert icon starts hidden; the fill and revert listeners swap the two
                    // icons' visibility.
                    Icon revertIcon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"),MessageCommon.REVERT_FILL_DOWN);
                    revertIcon.setLayoutData(rld);
                    revertIcon.setVisible(false);
                    row.add(revertIcon);

		            fillIcon.addActionListener(new FillIconActionListener(fillIcon, revertIcon, attribute));
		            revertIcon.addActionListener(new RevertIconActionListener(fillIcon, revertIcon, attribute, _myTable));
		        }


	            return cell;
	        }
	        else{
	        	return cell;
	        }

        }

		/**
		 * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable,
		 *      int, com.jalvolio.metadata.Attribute)
		 */
        @Override
        public Component createTableCell(BaseTable myTable, int row, Attribute attribute) {
        	// FORM_EDIT mode makes getControl on the row return editable controls.
        	myTable.setSelectable(false);
        	ObjectTableRow<Persistent> myRow = (ObjectTableRow<Persistent>) myTable.getRow(row);
        	myRow.setTableMode(TableMode.FORM_EDIT);

        	FormControl control = null;
        	// Only named attributes other than ID and the security manager's dataset attribute get
        	// a control; every other attribute falls through to the label branch.
        	if (attribute.getName().length() > 0 && (!attribute.getName().equalsIgnoreCase("ID")) && (_table.getBusinessObjectDefinition().getSecurityManager() == null || (!attribute.equals(_table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute())))) {
                control = (FormControl)myRow.getControl(attribute);
        	}

            if(control != null){
            	int colNum = EditAllRecordsTable.this.getColumnIndex(attribute);
            	try{

            		if(attribute.getName().length() > 0){
            			if(!attribute.getName().equalsIgnoreCase("ID") && (_table.getBusinessObjectDefinition().getSecurityManager() == null || (!attribute.equals(_table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute())))){
            				// The object is reloaded by key so the control shows the stored value;
            				// if the lookup throws NoSuchObjectException, the control is still
            				// returned, without a value.
            				Persistent object = _table.getBusinessObjectDefinition().findByKey(_myTable.getObject(row).getIdentifier());
            				Object value = object.getValue(attribute);
            				// The raw value is kept in the row so the revert listener can restore
            				// non-currency values from it.
            				myRow.setValue(colNum, value);
            				Object controlValue = value;
            				// Currency attributes take the amount as the control value and, when
            				// present, the currency separately through CurrencyControl.
            				if((attribute.isCurrency())){
            					controlValue = object.getCurrencyAmount(attribute);
            					control.setValue(controlValue);
            					if(object.getCurrency(attribute) != null){
            						((CurrencyControl)control).setCurrency(object.getCurrency(attribute));
            					}
		            		}
            				else{
		            			control.setValue(myRow.getValue(colNum));

		            		}
            					control.setMode(FormMode.EDIT);
			                    control.setAttribute(attribute);

            			} else {
            				control.setValue(myTable.getValueAt(row, attribute));
            			}

            		} else {
            			myRow.setValue(colNum, "");
            			control.setValue(myTable.getValueAt(row, attribute));
            		}

            	} catch (NoSuchObjectException no){
            		//couldnt find object in db.
            	}

            	return control;
            } else {
            	// The ID column shows the source object's toString as a read-only label.
            	if(attribute.getName().equalsIgnoreCase("ID")) {
            		return new BaseLabelCell(new Message(_table.getObject(row).toString()));
            	}
            	else if(_table.getBusinessObjectDefinition().getSecurityManager() != null && attribute.equals(_table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute())){
        			// The dataset attribute is shown read-only from the reloaded object; if the
        			// lookup fails the label is built from a null value.
        			Persistent object = null;
        			try {
	            		object = _table.getObject(row).getDefinition().findByKey(_table.getObject(row).getIdentifier());
					} catch (NoSuchObjectException e) {
						//invalid object in table
					}
					String value = null;
					if(object != null){
						value = object.getValue(attribute).toString();
					}
            		return new BaseLabelCell(new Message(value));
            	}
            	else{
            		// Any other attribute without a control gets an empty label.
            		return new BaseLabelCell(Message.NONE);
            	}
            }
        }
	}



    /**
     * On AttributeControl Select
     */
    private class AttributeSelectedListener implements BaseActionListener {

        private AttributeControl control;
        private int col;
        private BaseTable _myTable;

        public AttributeSelectedListener(BaseTable table, AttributeControl attributeControl, int colNum){
        	_myTable = table;
            control = attributeControl;
            col = colNum;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            doAttributeSelected(_myTable, col);
        }

	    /**
	     * Runs in two phases: first every editable column of every row is committed into its
	     * object, then the column layout changes, so edits made so far are kept before controls
	     * are rebuilt.
	     */
	    private void doAttributeSelected(BaseTable myAttTable, int currentCol) {
	        EditAllRecordsTable table = (EditAllRecordsTable)myAttTable;
	        ArrayList<Attribute> attributes = table.getAttributes();

	        for(int i = 0; i < table.getRowCount(); i++){
	            Persistent obj = table.getObject(i);
		        for(Attribute eachAttribute : attributes){
		        	//update all records except ID and secuirty
					if((!eachAttribute.getName().equals("ID")) && (_table.getBusinessObjectDefinition().getSecurityManager() == null || (!eachAttribute.equals(_table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute()))) && (eachAttribute.getName().length() != 0)){
						ObjectTableRow<Persistent> myRow = (ObjectTableRow) table.getRow(i);
			        	myRow.setTableMode(TableMode.FORM_EDIT);

			        	FormControl controll = (FormControl)myRow.getControl(eachAttribute);
			        	if(controll.getValue() != null){
			        		Object currentValue = controll.getValue();
			        		// The condition reduces to: write when the stored value is null or not
			        		// equal to the control's value; currency amounts go through
			        		// setCurrencyAmount.
			        		if(!((obj.getValue(eachAttribute) != null) && ((obj.getValue(eachAttribute) == null) || (obj.getValue(eachAttribute)).equals(currentValue)))){
				        		if(currentValue instanceof CurrencyAmount){
				        			obj.setCurrencyAmount(eachAttribute, (CurrencyAmount)currentValue);
				        		}
				        		else{
				        			obj.setValue(eachAttribute, currentValue);
				        		}
			        		}
			        	}
			        	else{
			        		// An empty control clears the stored value, but only when one is set.
			        		if(obj.getValue(eachAttribute) != null){
			        			obj.setValue(eachAttribute, null);
			        		}
			        	}
					}
		        }
	        }

			// A cleared picker ends the action after the commit, with no column change.
			Attribute localAttribute = (Attribute)control.getValue();
			if(localAttribute == null){
				return;
			}
			//check if the column already exist, if so display error message.
			if(isColumnAlreadyExist(myAttTable, localAttribute)){
				MessageDialog dlg = new MessageDialog(Message.ERROR, Message.ATTRIBUTE_HAS_ALREADY_BEEN_SELECTED_FOR_EDIT, Buttons.OK);
	            dlg.setVisible(true);
	            return;
			}
	        Message label = localAttribute.getColumnLabel();
	        // Required attributes get a "* " prefix on their column label.
	        if (localAttribute.isRequired()) {
	            label = new Message("* ").append(localAttribute.getColumnLabel());
	        }
	        // Example: columns [ID, A, B, ""] and picking C in the last column gives [ID, A, B, C,
	        // ""]; picking C over A at index 1 removes index 3 and then index 1, giving [ID, B, C,
	        // ""], so a changed column moves to just before the placeholder.
	        if (currentCol == myAttTable.getColumnCount() - 1) {
	        	myAttTable.removeColumn(currentCol);
	        	myAttTable.addColumn(localAttribute, label);
	        	myAttTable.addColumn("");
            } else {
                myAttTable.removeColumn(myAttTable.getColumnCount() - 1);
                myAttTable.removeColumn(currentCol);
	        	myAttTable.addColumn(localAttribute, label);
	        	myAttTable.addColumn("");
	        }

	    }

	    /**
	     * method to check if the column already exist, clearing the cached row controls first
	     * @param myAttTable
	     * @param localAttribute
	     */
	    private boolean isColumnAlreadyExist(BaseTable myAttTable, Attribute localAttribute){
		    // Every row's cached controls are cleared so they are rebuilt for the new layout; this
		    // happens whether or not a duplicate is found.
		    for(int i = 0; i < myAttTable.getRowCount(); i++){
				ObjectTableRow<Persistent> eachRow = (ObjectTableRow) myAttTable.getRow(i);
				eachRow.getControlsByAttribute().clear();
			}
	    	List<BaseTableColumn> columns = myAttTable.getColumns();
	    	for(BaseTableColumn column: columns){
	    		// Columns are matched by attribute name, so the ID and placeholder columns match
	    		// only attributes with those names.
	    		if(column.getAttribute().getName().equals(localAttribute.getName())){
	    			return true;
	    		}
	    	}
	    	return false;
	    }

    }

    /**
     * On FillIcon Action
     */
    private class FillIconActionListener implements BaseActionListener{
		private Icon _fillIcon;
		private Icon _revertIcon;
		private Attribute myAttribute;


		public FillIconActionListener(Icon fillIcon, Icon revertIcon, Attribute attritute){
			_fillIcon = fillIcon;
			_revertIcon = revertIcon;
			myAttribute = attritute;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			// Hiding fill and showing revert lets the user undo the copy from the same header.
			_fillIcon.setVisible(false);
			_revertIcon.setVisible(true);

			//get the first row values
			ObjectTableRow<Persistent> myRow = (ObjectTableRow<Persistent>)EditAllRecordsTable.this.getRow(0);
			myRow.setTableMode(TableMode.FORM_EDIT);
			// Row 0 is the source; rows 1 to rowCount-1 receive its value.
			FormControl firstControl = (FormControl)myRow.getControl(myAttribute);
			for(int i = 1; i < EditAllRecordsTable.this.getRowCount(); i++){
				ObjectTableRow<Persistent> eachRow = (ObjectTableRow<Persistent>)EditAllRecordsTable.this.getRow(i);
				eachRow.setTableMode(TableMode.FORM_EDIT);
				FormControl nextRowControl = (FormControl)eachRow.getControl(myAttribute);
				// Currency values are validated on each target row; on failure the source control
				// shows an error and that row keeps its value, otherwise the amount is copied with
				// the target row's own currency.
				if(myAttribute.isCurrency()){
					try{
						firstControl.validateValue();
						firstControl.clearErrorMessage();
						if(firstControl.getValue() != null){
							double amount = ((CurrencyControl)firstControl).getCurrencyAmount().doubleValue();
							nextRowControl.setValue(new CurrencyAmount(((CurrencyControl)nextRowControl).getCurrency(), Double.valueOf(amount)));
						}
						else{
							nextRowControl.setValue(null);
						}
					}
					catch(ValidationException v){
						firstControl.setErrorMessage(Message.INVALID_CURRENCY);
					}
				}
				else{
					nextRowControl.setValue(firstControl.getValue());
				}
			}
		}
	}

    /**
     * On RevertIcon Action
     */
	private class RevertIconActionListener implements BaseActionListener{
		private Icon _fillIcon;
		private Icon _revertIcon;
		private Attribute myAttribute;
		private BaseTable _myTable;

		public RevertIconActionListener(Icon fillIcon, Icon revertIcon, Attribute attribute, BaseTable myTable){
			_fillIcon = fillIcon;
			_revertIcon = revertIcon;
			myAttribute = attribute;
			_myTable = myTable;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			_revertIcon.setVisible(false);
			_fillIcon.setVisible(true);
			for(int i = 0; i < EditAllRecordsTable.this.getRowCount(); i++){
				// Looked up once per row, though the column does not change inside the loop.
				int currNum = EditAllRecordsTable.this.getColumnIndex(myAttribute);
				ObjectTableRow<Persistent> eachRow = (ObjectTableRow<Persistent>)_myTable.getRow(i);
				eachRow.setTableMode(TableMode.FORM_EDIT);
				FormControl myControl = (FormControl)eachRow.getControl(myAttribute);
				if(myAttribute.isCurrency()){
					// Currency values are rebuilt from the table's value, parsed from its
					// toString, in the control's current currency; null clears the control.
					Object value = _myTable.getValueAt(i, myAttribute);
					if(value == null){
						myControl.setValue(null);
					}
					else{
						myControl.setValue(new CurrencyAmount(((CurrencyControl)myControl).getCurrency(),Double.valueOf(Double.parseDouble(value.toString()))));
					}
				}
				else{
					// Non-currency controls get back the raw value stored in the row when the cell
					// was created.
					myControl.setValue(eachRow.getValue(currNum));
				}
			}
		}
	}

	@Override
	public void validate() {
			// The no-argument validate delegates to validate(false).
			validate(false);
    }

}
