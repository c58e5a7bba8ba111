/*
 * Wraps a swappable inner FormControl that edits the value side of an expression, starting as a
 * text field. reset builds a new inner control from an Attribute's default control, adjusted for
 * the operator, the runtime parameters and the advanced search mode, or builds a bounded text
 * field for a RuntimeParameter, then installs it with setControl. Values read and written through
 * this wrapper pass to the inner control, with persistent proxies resolved and runtime parameters
 * shown by name in text fields. The nested IsInTheSetControl and IsInTheSetEditor provide a
 * multi-select list of an attribute's option codes for IN and NOT_IN.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.control.MultipleOptionControl;
import com.jalvolio.ui.form.control.Null;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Extent;

/**
 * A {@link ValueCellEditor} implements a FormControl in the UI that can change based on the scenario
 * depending on the current value, metadata and the operator chosen.
 *
 * E.g. where the operator is "IN" or "NOT IN" the underlying implementation changes to
 * a multi-select list of the attribute's options, or to a bulk search popup when the attribute
 * has no fixed options. In other cases the attributes metadata is used to select an appropriate
 * other control.
 *
 */
class ValueCellEditor extends FormControl
{
	/**
	 * These are offered as extra options for user-typed attributes by
	 * augmentControlWithRuntimeParameters.
	 */
	private List<RuntimeParameter> _runtimeParameters;

	/**
	 * The inner control that does the editing; reset replaces it, and every value read, value
	 * write and validation is passed to it.
	 */
	private FormControl _actualCtrl;

	/**
	 * Kept across calls, so reset(Object) on its own reuses the last operator, while reset(Object,
	 * Operator) replaces it, including with null.
	 */
	private Operator _operator;

	private AttributeTreeNodeChildFactory _childFactory;

	/**
	 * The render id from the last associateTableComponent call, reapplied to each new inner
	 * control so that a swapped-in control stays bound to its table cell.
	 */
	private String _associatedRenderId;

    ValueCellEditor(List<RuntimeParameter> runtimeParameters)
    {
    	this(runtimeParameters, null);
    }

	ValueCellEditor(List<RuntimeParameter> runtimeParameters,
			AttributeTreeNodeChildFactory childFactory)
	{
		// The wrapper starts as an editable text field until reset installs a control that fits
		// the target.
		super(ControlType.TEXT_FIELD, new TextFieldControl(), Message.BLANK, false);
		_runtimeParameters = runtimeParameters;
		_childFactory = childFactory;
		_actualCtrl = (FormControl)getControl();
		_actualCtrl.setMode(FormMode.EDIT);
		setMode(FormMode.EDIT);
	}

	void reset(Object object, Operator operator)
	{
		_operator = operator;
		reset(object);
	}

	void reset(Object object)
	{
		if(object instanceof Attribute)
		{
			Attribute at = (Attribute)object;
			_actualCtrl = at.createDefaultControl();

			// For IN and NOT_IN, a select-type default control becomes a multi-select list of its
			// options, and any other control becomes a bulk search popup 350 wide.
			if(_operator != null && (_operator.equals(Operator.IN) || _operator.equals(Operator.NOT_IN)))
			{
				if(_actualCtrl instanceof SelectControl)
				{
					ArrayList<Object> list = new ArrayList<Object>();
					SelectControl sc = (SelectControl)_actualCtrl;
					int size = sc.getOptionCount();
					for(int i = 0; i < size; i++)
					{
						// Null placeholder options are dropped, so only real choices can be picked
						// for the set.
						if(!(sc.getOption(i) instanceof Null))
						{
							SelectOption option = (SelectOption) sc.getOption(i);
							list.add(option);
						}
					}

					_actualCtrl = new IsInTheSetControl(at, list);
				}
				else
				{
					// bulk search for general values
					BulkSearchPopupControl bsCtrl = new BulkSearchPopupControl();
					bsCtrl.setMode(FormMode.EDIT);
					bsCtrl.setWidth(350);
					_actualCtrl = bsCtrl;
				}
			}
			else
			{
				// Numeric attributes that are not currency and have no fixed options are edited as
				// free text.
				if(at.isNumeric() && !(_actualCtrl instanceof SelectControl) && !at.isCurrency())
				{
					_actualCtrl = new TextFieldControl();
				}

				// A multi-line text area is replaced by a single-line field, which then has its
				// length limit removed by setting the maximum length to -1.
				if(_actualCtrl instanceof TextAreaControl){
					_actualCtrl = ((TextAreaControl)_actualCtrl).createTextFieldControl();
				}

				if(_actualCtrl instanceof TextFieldControl)
				{
					((TextFieldControl)_actualCtrl).getTextComponent().setMaximumLength(-1);
				}

				if(_actualCtrl instanceof SelectControl){
					((SelectControl)_actualCtrl).setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
				}

				augmentControlWithRuntimeParameters(at, _actualCtrl);
				
				
				//Put on the advanced search flag
		    	if(_actualCtrl instanceof PopupListControl && _childFactory instanceof DefaultAttributeTreeNodeChildFactory){
		    		AttributeSelectionMode mode = ((DefaultAttributeTreeNodeChildFactory)_childFactory).getAttributeSelectionMode();
		    		
		    		if(mode.equals(AttributeSelectionMode.ADVANCED_SEARCH)){
		    			
		    			//are we trying to search on a BOD without any table mapping
		    			if(at.getType() instanceof BusinessObjectDefinition){
		    				
		    				BusinessObjectDefinition bod = (BusinessObjectDefinition)at.getType();
		    				if(bod.getTableRegistry().isEmpty()){
		    					
		    					// In that case an error dialog is shown and the control already
		    					// installed is kept; the method returns before the editable, mode
		    					// and render-id steps and before setControl.
		    					MessageDialog md = new MessageDialog(
		    						Message.ERROR, 
		    						MessageAdministration.SEARCH_ON_BOD_NOT_SUPPORTED.args(bod.getName()), 
		    						Buttons.OK);
		    					
		    					md.setVisible(true);
		    					_actualCtrl = (FormControl)getControl();
		    					return;
		    				}else{
		    					
		    					((PopupListControl)_actualCtrl).getTable().setMode(TableMode.POPUP_LIST);
		    				}
		    			}else{
		    				((PopupListControl)_actualCtrl).getTable().setMode(TableMode.POPUP_LIST);
		    			}
		    		}
		    	}
			}
		}
		else if(object instanceof RuntimeParameter)
		{
			// A runtime parameter value is typed as text and capped at 3999 characters.
			_actualCtrl = new TextFieldControl();
			((TextFieldControl)_actualCtrl).getTextComponent().setMaximumLength(3999);
		}
		// These steps apply to whichever inner control resulted, including the unchanged one when
		// the object is neither an Attribute nor a RuntimeParameter.
		_actualCtrl.setEditable(true);
		_actualCtrl.setMode(FormMode.EDIT);

		if (_associatedRenderId != null)
		{
			_actualCtrl.associateTableComponent(_associatedRenderId);
		}
		
		setControl(_actualCtrl);
	}

	/**
	 * @see com.jalvolio.ui.form.control.FormControl#associateTableComponent(java.lang.String)
	 */
	@Override
	public void associateTableComponent(String renderId)
	{
		_associatedRenderId = renderId;
		super.associateTableComponent(renderId);
	}

	/**
	 * Only a MultipleOptionControl gets extra options. For an ApplicationUser attribute, each
	 * runtime parameter of the same type is added unless its string form equals the attribute's.
	 * For an ApplicationGroup or AdfGroup attribute, only the GROUPS parameter is added.
	 */
	private void augmentControlWithRuntimeParameters(Attribute attribute, FormControl ctrl)
	{
		if(!(ctrl instanceof MultipleOptionControl)){
			return;
		}

		MultipleOptionControl moc = (MultipleOptionControl)ctrl;
		if(attribute.getType() == ApplicationUser.DEFINITION){
			for(RuntimeParameter parameter: _runtimeParameters){
				if(parameter.getType() == attribute.getType() && !attribute.toString().equals(parameter.toString())){
					moc.addOption(parameter);
				}
			}
		}else if(attribute.getType() == ApplicationGroup.DEFINITION || attribute.getType() == AdfGroup.DEFINITION){
			moc.addOption(RuntimeParameter.GROUPS);
		}
	}

	@Override
	protected void setControlValue(Object value)
	{
		// A proxy is resolved to its object before display. If resolution fails, an error message
		// is set and the proxy itself is passed on.
		if(value instanceof PersistentProxy){
			try
			{
				value = ((PersistentProxy)value).resolve();
			}
			catch (RMException ex)
			{
				setErrorMessage(MessageAdministration.ERROR_RESOLVING_PERSISTENT_PROXY.args(value));
			}
		}

		// A text field shows a runtime parameter by its name.
		if((_actualCtrl instanceof TextFieldControl) && (value instanceof RuntimeParameter)){
			value = ((RuntimeParameter)value).getName();
		}

		_actualCtrl.setValue(value);
	}


	@Override
	protected Object getControlValue()
	{
		return _actualCtrl.getValue();
	}

	/**
	 * Listeners and width calls are not supported on this wrapper and throw
	 * UnsupportedOperationException; the table row attaches no listener to the value column.
	 */
	@Override
	public void addActionListener(BaseActionListener l)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeActionListener(BaseActionListener l)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setWidth(Extent width)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Extent getWidth()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void validateValue() throws ValidationException
	{
		// Both the wrapper's own checks and the inner control's checks must pass.
		super.validateValue();
		_actualCtrl.validateValue();
	}

	/**
	 * Custom {@link ListControl} implementation for rendering and editing
	 * values associated with RMO's when chosing a value to go with business object attribute
	 * type.
	 */
	protected final static class IsInTheSetControl extends ListControl
	{
		/**
		 * Holds every selectable option for the attribute; it becomes the popup's list of rows
		 * each time the popup opens.
		 */
		private List<Object> _isInTheSetValues;

		public IsInTheSetControl(Attribute attribute, ArrayList<Object> values)
		{
			super(new Message(attribute.getName()), new IsInTheSetEditor(attribute, values));
			_isInTheSetValues = values;
		}

		/**
		 * @see com.jalvolio.ui.form.control.PopupListControl#doPopup()
		 */
		@Override
		public void doPopup()
		{
			// After the popup opens, the editor is refilled with all the options, and each row
			// whose option code is in the current value list is selected. For example, with
			// options A, B and C and a value of [A, C], rows A and C start selected.
			super.doPopup();

			getEditor().setValue(_isInTheSetValues);

			if(getValue() != null)
			{
				List<Object> controlsValues =  (List)getValue();

				BaseTable baseTable =getEditor().getTable();


				int numRows = baseTable.getRowCount();
				for (int i = 0; i < numRows; i++)
				{
					if(controlsValues.contains(((SelectOption)baseTable.getRow(i).getValue(0)).getCode()))
					{
						baseTable.selectRow(i);
					}
				}

			}

		}

	}

	/**
	 * Custom implementation of the default {@link CollectionEditor} used to manage the set of possible
	 * values for a business object
	 */
    private static final class IsInTheSetEditor extends CollectionEditor
	{

		private IsInTheSetEditor(Attribute attribute, List<Object> values)
		{
			super(createColumns(attribute.getColumnLabel()), values);

			// Rows are chosen by multi-selection only, and the add, edit, remove and reorder
			// buttons are hidden.
			getTable().setMultiSelectMode(true);

			setUpVisible(false);
			setDownVisible(false);
			setAddVisible(false);
			setEditVisible(false);
			setRemoveVisible(false);
		}

        private static List<Message> createColumns(Message attributeName)
		{
            ArrayList<Message> columns = new ArrayList<Message>();
			columns.add(attributeName);
			return columns;
		}

		/**
		 * @see com.jalvolio.ui.misc.CollectionEditor#createRow(com.jalvolio.ui.table.BaseTable, java.lang.Object)
		 */
		@Override
		protected TableRow createRow(BaseTable table, Object element)
		{
			BaseTableRow row = new BaseTableRow(table);
			row.addValue(element);
			return row;
		}

		/**
		 * @see com.jalvolio.ui.misc.CollectionEditor#createElement(com.jalvolio.ui.table.BaseTable, int)
		 */
		@Override
		protected Object createElement(BaseTable table, int row)
		{
			// Each row holds a SelectOption in its single column, and that option's code is the
			// element stored in the value.
			TableRow itr = table.getRow(row);
			SelectOption option = (SelectOption)itr.getValue(0);
			return option.getCode();
		}

		/**
		 * @see com.jalvolio.ui.misc.CollectionEditor#doAdd(com.jalvolio.ui.table.BaseTable)
		 */
		@Override
		protected void doAdd(BaseTable table)
		{
		}

		/**
		 * @see com.jalvolio.ui.misc.CollectionEditor#doEdit(com.jalvolio.ui.table.BaseTable, int)
		 */
		@Override
		protected void doEdit(BaseTable table, int selectedRow)
		{
		}

		/**
		 * @see com.jalvolio.ui.misc.CollectionEditor#applyChanges()
		 */
		@Override
		public void applyChanges()
		{
			// The value becomes the list of codes of the selected rows, in table order, or null
			// when no row is selected, so an empty list is never stored.
			ArrayList<Object> values = new ArrayList<Object>();

			int numRows = getTable().getRowCount();
			for (int i = 0; i < numRows; i++)
			{
				if (getTable().isSelected(i))
				{
					values.add(createElement(getTable(), i));
				}
			}

			if (!values.isEmpty())
			{
				setValue(values);
			}
			else
			{
				setValue(null);
			}
		}
	}
}
