/*
 * Binds one SubExpression to an editable expression-table row of eight cells: left parenthesis,
 * attribute, operator, value, right parenthesis, and/or, plus a new cell and a delete cell.
 * createControl builds the editor for each column and seeds it from the values the constructor
 * stored. Listeners on the attribute and operator editors keep the dependent editors consistent. A
 * change of attribute resets the operator and value editors, and a change of operator resets the
 * value editor, so an IN or NOT_IN operator yields a multi-value editor. Both handlers end by
 * setting the value column to null through the table, which also notifies it.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.table.EditableTableRow;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

class SubExpressionTableRow extends EditableTableRow
{
	//-----------------------------------------------------------------------------
	SubExpressionTableRow(ExpressionEditor expressionEditor, int row, SubExpression subExpression)
	{
		super(expressionEditor, row);
	
		//setting the values into the table for this row..		
		addValue(subExpression.getLeftParentheses());
		addValue(subExpression.getAttribute());
		addValue(subExpression.getOperator());
		addValue(subExpression.getValue());
		addValue(subExpression.getRightParentheses());
		addValue(subExpression.getAndOr());
		addValue("");//empty value for the new action "column"
		addValue("");//empty value for the delete action "column"
	}

	//-----------------------------------------------------------------------------
	@Override
	protected Component createControl(Attribute attribute)
	{
		FormControl ctrl = null;
		ExpressionEditor ee = (ExpressionEditor)getTable();
		// The column index, not the attribute itself, picks the editor; any index outside 0 to 7
		// falls to the default branch and throws RMRuntimeException.
		int col = getTable().getColumnIndex(attribute);
		// This is the row's stored column 1 value, which may be an Attribute, a RuntimeParameter
		// or null; it is used to prefill the operator and value editors.
		Object attr = getAttribute();
		switch(col)
		{
			case 0:
				ctrl = new LeftParenthesesCellEditor();
				break;
			case 1:
				ctrl = new AttributeControl(ee.getFrom(), ee.getChildFactory());
				ctrl.addActionListener(new BaseActionListener(){
					public void actionPerformed(ActionEvent e) {
						doAttributeChanged();
					}
				});
				break;
			case 2:
				// The operator choices depend on the selection mode, which only a
				// DefaultAttributeTreeNodeChildFactory supplies; any other factory leaves the mode
				// at DEFAULT.
				AttributeSelectionMode mode = AttributeSelectionMode.DEFAULT;
				if(ee.getChildFactory() instanceof DefaultAttributeTreeNodeChildFactory){
					mode = ((DefaultAttributeTreeNodeChildFactory)ee.getChildFactory()).getAttributeSelectionMode();
				}
				ctrl = new OperatorCellEditor(mode);
				ctrl.addActionListener(new BaseActionListener(){
					public void actionPerformed(ActionEvent e) {
						doOperatorChanged();
					}
				});
				if(attr != null){
					((OperatorCellEditor)ctrl).reset(attr);
				}
				break;
			case 3:
				ctrl = new ValueCellEditor(ee.getRuntimeParameters(), ee.getChildFactory());
				
				// The value editor is shaped only for an Attribute. It gets the current operator
				// only when isOperatorIN holds, so IN and NOT_IN get a multi-value editor;
				// otherwise it gets a null operator.
				if(attr != null && attr instanceof Attribute)
				{
					if(isOperatorIN())
						((ValueCellEditor)ctrl).reset((Attribute)attr, getOperatorValue());
					else
						((ValueCellEditor)ctrl).reset((Attribute)attr, null);
				}
				
				break;
			case 4:
				ctrl = new RightParenthesesCellEditor();
				break;
			case 5:
				ctrl = new AndOrCellEditor(ee, getRow());
				break;
			case 6:
				ctrl = new NewSubExpressionCellEditor(ee, this);
				break;
			case 7:
				ctrl = new DeleteSubExpressionCellEditor(ee, this);
				break;
			default:
				throw new RMRuntimeException();
		}
		// Each editor starts from the value the constructor stored at its column.
		ctrl.setValue(getValue(col));
		
		//check to see if we should be showing the title attribute on the navcells...
		if(ee.isShowTitle())
		{
			// The title joins a column key, an underscore and the row number; for example, column
			// 3 on row 2 gives "value_2".
			StringBuffer title = new StringBuffer();
			switch(col)
			{
				case 0:
					title.append("left_parenthesis");
					break;
				case 1:
					title.append("attribute");
					break;
				case 2:
					title.append("operator");
					break;
				case 3:
					title.append("value");
					break;
				case 4:
					title.append("right_parenthesis");
					break;
				case 5:
					title.append("andOr");
					break;
				case 6:
					title.append("new");
					break;
				case 7:
					title.append("delete");
					break;
			}
			title.append("_");
			title.append(getRow());
			ctrl.setElementAttribute("title", title.toString());
		}
		return ctrl;
	}
	
	//-----------------------------------------------------------------------------
	/**
	 * Gets attribute value.
	 * @return the attribute value for this row in the table.
	 */
	protected Object getAttribute()
	{
		return getValue(1);
	}
	
	//-----------------------------------------------------------------------------
	protected void doAttributeChanged()
	{
		AttributeControl attributeCtrl = getAttributeCellEditor();
		Object obj = attributeCtrl.getValue();
		if ( obj == null ){
			return;
		}
		
		if(obj instanceof Attribute){
			
			Attribute newAttribute = (Attribute)obj;
			
			OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
		    ValueCellEditor valueCellEditor = getValueCellEditor();

		    if(isOperatorIN() && isAtributeSupportsOperatorIN(newAttribute)){
		    	valueCellEditor.reset(newAttribute, getOperatorValue());
		    }
		    else{
		    	if(operatorCellEditor != null){
		    		operatorCellEditor.reset(newAttribute);
		    	}
		        valueCellEditor.reset(newAttribute, null);
		    }

		    // default the first operator in the dropdown list
		    if ( operatorCellEditor != null && operatorCellEditor.getOptionCount() > 0 && operatorCellEditor.getValue() == null )
		    {
		    	Object option = operatorCellEditor.getOption(0);
		    	if ( option != null && option instanceof SelectOption )
		    	{
		    		SelectOption opt = (SelectOption)option;
		    		operatorCellEditor.setValue(opt.getCode());
		    	}
		        
		    }
		}else if(obj instanceof RuntimeParameter){
			
			RuntimeParameter parameter = (RuntimeParameter)obj;
			
			OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
			if(operatorCellEditor != null){
				operatorCellEditor.reset(parameter);
			}
		        
			ValueCellEditor valueCellEditor = getValueCellEditor();
			valueCellEditor.reset(parameter, null);
		}

		// set the new value and notify...
		getTable().setValueAt(getRow(), getValueAttribute(), null);
	}
	
	//-----------------------------------------------------------------------------
	private boolean isAtributeSupportsOperatorIN(Attribute attribute)
	{
		if(attribute.getType() != SimpleType.LIST &&
				!(attribute.getType() instanceof BusinessObjectDefinition) && 
				!attribute.isNumeric() && 
				!attribute.isDate() && 
				!attribute.isCollection())
		{
			return true;
		}
		
		return false;
	}
	
	//-----------------------------------------------------------------------------
	protected boolean isOperatorIN()
	{
		if(isTargetNotNull())
		{
			OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
			if(operatorCellEditor != null)
			{
				Operator operator = (Operator)operatorCellEditor.getValue();
				if(operator != null && (operator.equals(Operator.IN) || operator.equals(Operator.NOT_IN))){
					return true;
				}
			}
		}

		return false;
	}	

	//-----------------------------------------------------------------------------
	protected boolean isTargetNotNull()
	{
		// This is a null-safe check that the column 1 editor exists and holds a value.
		if (getAttributeCellEditor() != null && getAttributeCellEditor().getValue() != null)
		{
			return true;
		}

		return false;
	}		

	//-----------------------------------------------------------------------------
	private Object getAttributeValue()
	{
		if(isTargetNotNull())
			return getAttributeCellEditor().getValue();
		else
			return null;
	}	

	//-----------------------------------------------------------------------------
	private Operator getOperatorValue()
	{
		OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
		
		if(operatorCellEditor != null)
		{
			return (Operator)operatorCellEditor.getValue();
		}
		
		return null;
	}		
	//-----------------------------------------------------------------------------
	protected void doOperatorChanged()
	{
		if (isTargetNotNull())
		{
			ValueCellEditor valueCellEditor = getValueCellEditor();

			if(isOperatorIN())
			{
				valueCellEditor.reset(getAttributeValue(), getOperatorValue());
			}
			else
			{
				valueCellEditor.reset(getAttributeValue(), null);
			}

			// set the new value and notify...
			getTable().setValueAt(getRow(), getValueAttribute(), null);
		}
	}	

	//-----------------------------------------------------------------------------
	protected AttributeControl getAttributeCellEditor()
	{
		// Editors are looked up by the table attribute at the same fixed column index used in
		// createControl, and the casts expect those columns to hold these editor types.
		return (AttributeControl)getControl(getTable().getAttribute(1));
	}

	//-----------------------------------------------------------------------------
	protected OperatorCellEditor getOperatorCellEditor()
	{
		return (OperatorCellEditor)getControl(getTable().getAttribute(2));
	}

	//-----------------------------------------------------------------------------
	protected ValueCellEditor getValueCellEditor()
	{
		return (ValueCellEditor)getControl(getTable().getAttribute(3));
	}

	//-----------------------------------------------------------------------------
	protected Attribute getValueAttribute()
	{
		return getTable().getAttribute(3);
	}
	//-----------------------------------------------------------------------------
	protected DeleteSubExpressionCellEditor getDeleteSubExpressionCellEditor(){
		
		return (DeleteSubExpressionCellEditor)getControl(getTable().getAttribute(7));
	}
}
