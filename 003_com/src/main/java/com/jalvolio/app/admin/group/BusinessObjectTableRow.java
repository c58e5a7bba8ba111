package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * An implementation of TableRow that has 5 columns: Name, View, Add, Modify, Delete
 * 
 *
 */
public class BusinessObjectTableRow extends ConfigurableTableRow 
	implements BaseActionListener
{
	/**
	 * Index of this row in the table; used to address this row's own cells and to read its name
	 * from column 0.
	 */
	private int _row;
	/**
	 * True when data-action permissions must also pass the assigned security profile, not just the
	 * group settings.
	 */
	private boolean _checkAllowed;
	private DataAction _insert;
	private DataAction _edit;
	private DataAction _delete;
	
	/**
	 * Ctor.
	 * @param table The table.
	 * @param group The group.
	 * @param bod The business object definition associated with this row.
	 * @param row The row.
	 */
	BusinessObjectTableRow(BusinessObjectTable table, Group group, 
			BusinessObjectDefinition<? extends Persistent> bod, List<ConfigurableProperty> properties, int row, boolean checkAllowed)
	{
		super(table, group, bod, properties);
		_row = row;
		_checkAllowed = checkAllowed;
		
		// The three data actions are created once here and reused by getValue, getControl and
		// actionPerformed.
		_insert = bod.createInsertAction();
		_edit = bod.createEditAction();
		_delete = bod.createDeleteAction();
		
	}

	/**
	 * Intercepts requests for values for the name, view, add, modify, and delete columns.
	 * @see TableRow#getValue(int)
	 */
	@Override
	public Object getValue(int column) {
		// Add, modify and delete are only shown as granted while the business object itself is
		// viewable.
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getConfigurable();
		boolean viewable = (Boolean) getValue(bod, BusinessObjectDefinition.ALLOWED);
		
		// Columns 0 and 1 (name and view) are never forced to false here.
		if(column >= 2 && !viewable) {
			return false; //if the bo is not viewable then we return false for add, modify, and delete
		}
		
		switch(column) {
			case 2:
				return getValue(_insert, DataAction.ALLOWED);
				
			case 3:
				return getValue(_edit, DataAction.ALLOWED);
				
			case 4:
				return getValue(_delete, DataAction.ALLOWED);
		}
		
		// Name and view columns, and any column past 4, fall through to the generic row lookup.
		return super.getValue(column);
	}

	@Override
	public Component getControl(Attribute attribute) {
		// Column 1 is the view checkbox; listening to it lets toggling view enable or disable the
		// rest of the row.
		Component ctrl = super.getControl(attribute);
		
		int col = getTable().getColumnIndex(attribute);
		
		if(col==1 && ctrl instanceof FormControl){  //add action listener to the view column controll
			((FormControl)ctrl).addActionListener(this);
		}
		
		if(ctrl instanceof FormControl) {
			((FormControl)ctrl).setViewModeComponentAlignment(BaseAlignment.WEST);
		}

		// The view state is read from the live checkbox, not from the stored group value, so it
		// reflects unsaved edits.
		Attribute viewableAttribute = getTable().getAttribute(1);
		// Throws ClassCastException if column 1 is not rendered as a CheckBoxControl.
		boolean viewable = (Boolean) ((CheckBoxControl) super.getControl(viewableAttribute)).getValue();
		
		if(attribute != viewableAttribute) {
			if(ctrl instanceof CheckBoxControl) {
				CheckBoxControl checkBox = (CheckBoxControl)ctrl;
				//If not viewable, no row controls are editable
				if(!viewable) {
					if(!attribute.getName().equalsIgnoreCase(BusinessObjectDefinition.ALLOWED.getName())) {
						checkBox.setEditable(false);
					}
				}
				else {
					//each column is editable only if its data action is displayed in the business objects node
					switch(col) {
						case 2:
							checkBox.setEditable(_insert.shouldDisplayInBusinessObjectsNode());
							break;
							
						case 3:
							checkBox.setEditable(_edit.shouldDisplayInBusinessObjectsNode());
							break;
							
						case 4:
							checkBox.setEditable(_delete.shouldDisplayInBusinessObjectsNode());						
							break;
					}
						
				}
			}
				
		}
		
		else {
			//The view checkbox of the invoice child rows is locked while they are not viewable
			if(!viewable) {
				String text = getText();

				// The invoice child rows are matched by their displayed name, ignoring case.
				if(text.equalsIgnoreCase("Line Item") || text.equalsIgnoreCase("Sub-Line Item") || text.equalsIgnoreCase("Invoice Additional Item")) {
					((CheckBoxControl)ctrl).setEditable(false); 
				}
				
			}
		}
		
		// This runs after the checks above, so a hidden-security or disallowed action always ends
		// up read-only, whatever was set before.
		boolean showDataActions = true;
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getConfigurable();
		if(BusinessObjectNode.shouldHideSecurity(bod)) {
			showDataActions = false;
		} else if(_checkAllowed) {
			DataAction action = null;
			if(col == 2) {
				action = _insert;
				
			} else if(col == 3) {
				action = _edit;
				
			} else if(col == 4) {
				action = _delete;
			}
			
			// Only columns 2 to 4 have an action; other columns are left editable by this check.
			if(action != null && !isAllowed(action)) {
				showDataActions = false;
			}
		}
		
		if(ctrl instanceof FormControl && !showDataActions) {
			((FormControl)ctrl).setEditable(false);
		}
		
		
		return ctrl;
	}

	
	/**
	 * Enables/disables cells for this row when the view checkbox is checked/unchecked.
	 * @param e The event whose source is the view checkbox.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// The source is always the view checkbox, since this listener is only added to column 1.
		CheckBoxControl viewable = (CheckBoxControl)e.getSource();
		// Unchecking view disables and clears add, modify and delete for this row.
		if(viewable.getValue().equals(false)){
			setEnabled(2, false); //disable insertable, editable, deletable
			setEnabled(3, false);
			setEnabled(4, false); 
			
			// Unchecking view on "Invoice" also locks every column of its three child rows; getRow
			// throws if any of them is missing.
			if(getText().equals("Invoice")){
				int row = getRow("Line Item");
				
				setEnabled(row, 1, false);
				setEnabled(row, 2, false);
				setEnabled(row, 3, false);
				setEnabled(row, 4, false);
				
				row = getRow("Sub-Line Item");
				
				setEnabled(row, 1, false);
				setEnabled(row, 2, false);
				setEnabled(row, 3, false);
				setEnabled(row, 4, false);
				
				row = getRow("Invoice Additional Item");
								
				setEnabled(row, 1, false);
				setEnabled(row, 2, false);
				setEnabled(row, 3, false);
				setEnabled(row, 4, false);
			}
			
		} else {
			// With security hidden, re-checking view leaves the other columns as they are.
			if (!BusinessObjectNode.shouldHideSecurity((BusinessObjectDefinition<? extends Persistent>) getConfigurable())) {
				//If they were disabled... should be enabled only if is allowed!
				setEnabled(_row, 2, isAllowed(_insert));
				setEnabled(_row, 3, isAllowed(_edit));
				setEnabled(_row, 4, isAllowed(_delete));
				
				// Re-checking view on "Invoice" selects and unlocks its three child rows; here the
				// children are enabled without the isAllowed check used for this row.
				if(getText().equals("Invoice")){
					int row = getRow("Line Item");
					
					setSelected(row, 1, true);
					setEnabled(row, 1, true);
					setEnabled(row, 2, true);
					setEnabled(row, 3, true);
					setEnabled(row, 4, true);
					
					row = getRow("Sub-Line Item");
					
					setSelected(row, 1, true);
					setEnabled(row, 1, true);
					setEnabled(row, 2, true);
					setEnabled(row, 3, true);
					setEnabled(row, 4, true);
					
					row = getRow("Invoice Additional Item");
					
					setSelected(row, 1, true);
					setEnabled(row, 1, true);
					setEnabled(row, 2, true);
					setEnabled(row, 3, true);
					setEnabled(row, 4, true);
				}
			}
		}
	}
	
	/**
	 * An action that is not displayed in the business objects node is never allowed. Otherwise,
	 * without _checkAllowed it is allowed, and with it the result is the profile value, where a
	 * missing value means false.
	 */
	private boolean isAllowed(DataAction dataAction){
		Boolean allowed = true;
		if (!dataAction.shouldDisplayInBusinessObjectsNode()) {
			return false;
		}
		if(_checkAllowed) {
			SecurityProfile profile = Application.getInstance().getSecurityManager().getAssignedSecurityProfile();
			// Profile key example: an action ref "X" gives "X." followed by the ALLOWED property
			// name.
			String key = dataAction.getRef() + "." + DataAction.ALLOWED.getName();
			allowed = (Boolean)profile.getValue(key);
			if (allowed == null) {
				allowed = false;
			}
		}
		return allowed;
	}

	private String getText() {
		Attribute firstAttribute = getTable().getAttribute(0);
		return getTable().getValueAt(_row, firstAttribute).toString();
	}
	
	/**
	 * Returns the first row whose column 0 matches text, ignoring case; throws RMRuntimeException
	 * when there is none.
	 */
	private int getRow(String text) {
		BaseTable table = getTable();
		int numRows = table.getRowCount();
		Attribute firstAttribute = table.getAttribute(0);
		for(int i=0; i<numRows; i++) {
			if(table.getValueAt(i, firstAttribute).toString().equalsIgnoreCase(text)) {
				return i;
			}
		}
		
		throw new RMRuntimeException("Couldn't find any row with '" + text + "' in the first column!");
	}

	/**
	 * Enables/disables the cell in the given column of this row.
	 * @param enabled true to enable the cell; false to disable it.
	 */
	private void setEnabled(int column, boolean enabled){
		setEnabled(_row, column, enabled);
	}
	
	/**
	 * Enables/disables the cell in the given row and column; a disabled cell is also cleared.
	 * @param row The row
	 * @param enabled true to enable the cell; false to disable it.
	 */
	private void setEnabled(int row, int column, boolean enabled){
		// Disabling also stores false, so a locked cell never keeps a granted permission.
		if(!enabled) {
			getTable().setValueAt(row, getTable().getAttribute(column), false);
		}
		Component ctrl = getTable().getControl(row, getTable().getAttribute(column));
		if (ctrl instanceof FormControl) {
			((FormControl)ctrl).setEditable(enabled);
		} else {
			ctrl.setEnabled(enabled);
		}
	
	}
	
	/**
	 * Both the table value and the control are set so that they stay in step.
	 */
	private void setSelected(int row, int column, boolean selected) {
		BaseTable table = getTable();
		table.setValueAt(row, table.getAttribute(column), selected);
		((FormControl)table.getControl(row, table.getAttribute(column))).setValue(selected);
	}
	
	public boolean isViewable() {
		Attribute viewableAttribute = getTable().getAttribute(1);
		CheckBoxControl ctrl = (CheckBoxControl) super.getControl(viewableAttribute);
		return (Boolean) ctrl.getValue();
	}
	
	@Override
	protected ConfigurableForm createForm() {
		// Uses this class's own form, whose applyChanges writes the view flag and the three
		// data-action flags.
		return new MyInternalForm(getGroup(), getConfigurable());
	}
	
	/**
	 * This form is used only to display control for a single row in the table, and should not
	 * be added to a window (it is not added to any tab).
	 * 
	 *
	 */
	private static final class MyInternalForm extends ConfigurableForm {

		
		private MyInternalForm(Group group, Configurable configurable) {
			// The null is passed where subclasses pass a root tree node, because this form belongs
			// to no tree.
			super(null, group, configurable, false, true, true, true, true);
		
		}
		
		@Override
		protected boolean shouldEnableTracking() {
			return false;
		}
		
		@Override
		protected List<ConfigurableProperty> getEditableProperties() {
			return new ArrayList<ConfigurableProperty>();
		}
		
		@Override
		protected void setRef(Configurable configurable) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void applyChanges() {
			BusinessObjectDefinition<? extends Persistent> bod 
				= (BusinessObjectDefinition<? extends Persistent>) getConfigurable();
			
			// The view flag is stored on the definition itself, while add, modify and delete are
			// stored on their data actions.
			boolean viewable = (Boolean) getControl(BusinessObjectDefinition.ALLOWED).getValue();
			setValue(bod, BusinessObjectDefinition.ALLOWED, viewable);
						
			boolean insertable = (Boolean) getControl(BusinessObjectDefinition.INSERTABLE).getValue();
			setValue(bod.createInsertAction(), DataAction.ALLOWED, insertable);

			boolean updatable = (Boolean) getControl(BusinessObjectDefinition.UPDATABLE).getValue();
			setValue(bod.createEditAction(), DataAction.ALLOWED, updatable);
			
			boolean deletable = (Boolean) getControl(BusinessObjectDefinition.DELETABLE).getValue();
			setValue(bod.createDeleteAction(), DataAction.ALLOWED, deletable);
		}
		
		@Override
		protected void setControlValue(FormControl ctrl, ConfigurableProperty property) {
			BusinessObjectDefinition<? extends Persistent> bod 
				= (BusinessObjectDefinition<? extends Persistent>) getConfigurable();

			Configurable configurable = null;
			
			if(property == BusinessObjectDefinition.INSERTABLE) {
				configurable = bod.createInsertAction();
				
			}
			else if(property == BusinessObjectDefinition.UPDATABLE) {
				configurable = bod.createEditAction();
				
			}
			else if(property == BusinessObjectDefinition.DELETABLE) {
				configurable = bod.createDeleteAction();
				
			}
			else {
				super.setControlValue(ctrl, property);
				return;
			}
			
			// Actions hidden from the business objects node always show unchecked.
			if (!((DataAction)configurable).shouldDisplayInBusinessObjectsNode()) {
				ctrl.setValue(false);
				return;
			}
			
			boolean value = (Boolean) super.getValue(configurable, DataAction.ALLOWED);
			ctrl.setValue(value);

			// A value that differs from its inherited value gets a bold label and a "modified"
			// trailer.
			boolean modified = getGroup().isModified(configurable, DataAction.ALLOWED, value);
			if(modified) {
				ctrl.setLabelFont(BaseFont.DEFAULT_BOLD);
				ctrl.setTrailer(MessageAdministration._MODIFIED_);
			}else {
				ctrl.setLabelFont(BaseFont.DEFAULT);
				ctrl.setTrailer((Message) null);
			}
			
		}
		
		@Override
		protected Message getRevertPrompt() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected Message getRevertRecursivelyPrompt() {
			throw new UnsupportedOperationException();
		}
		
	}	
	
}
