/*
 * Expression-editor row for an attribute-and-value sub-expression. Column 0 chooses the attribute,
 * column 1 edits its value, column 2 adds a sub-expression and column 3 deletes this row. Changing
 * the attribute resets the value editor to the new attribute and clears the stored value.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

class AttributeValueTableRow extends com.jalvolio.ui.misc.expression.SubExpressionTableRow
{
	AttributeValueTableRow(com.jalvolio.ui.misc.expression.ExpressionEditor expressionEditor,int row,com.jalvolio.ui.misc.expression.SubExpression subExpression)
	{
		super(expressionEditor,row,subExpression);
		// Stores eight column values in order: attribute, value, then six empty strings.
		resetColumnValues();
		addValue(subExpression.getAttribute());
		addValue(subExpression.getValue());
		addValue("");
		addValue("");
		addValue("");
		addValue("");
		addValue("");
		addValue("");
	}

	protected Component createControl(Attribute attribute)
	{
		com.jalvolio.ui.misc.expression.ExpressionEditor ee = (com.jalvolio.ui.misc.expression.ExpressionEditor) getTable();
		FormControl ctrl = null;
		// The control is chosen by the column's position in the table, not by the attribute object
		// itself.
		int col = getTable().getColumnIndex(attribute);
		Object attr = getAttribute();

		switch ( col )
		{
			case 0:
				// The chooser uses the editor's source definition and child factory, so its
				// options follow the editor's selection mode.
				ctrl = new AttributeControl(ee.getFrom(),ee.getChildFactory());
				ctrl.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAttributeChanged();
					}
				});
				break;

			case 1:
				ctrl = new ValueCellEditor(ee.getRuntimeParameters(),ee.getChildFactory());
				// The value editor is only reset to a type when the row already has an attribute.
				if ( attr != null && attr instanceof Attribute )
					((ValueCellEditor)ctrl).reset((Attribute)attr);
				break;

			case 2:
				ctrl = new NewSubExpressionCellEditor(ee,this);
				break;

			case 3:
				ctrl = new DeleteSubExpressionCellEditor(ee,this);
				break;

			// Any column past the fourth has no control and throws.
			default:
				throw new RMRuntimeException();
		}

		// The new control starts from the row's stored value for that column.
		ctrl.setValue(getValue(col));
		return ctrl;
	}

	protected Attribute getAttribute()
	{
		return (Attribute) getValue(0);
	}

	protected AttributeControl getAttributeCellEditor()
	{
		return (AttributeControl) getControl(getTable().getAttribute(0));
	}

	protected ValueCellEditor getValueCellEditor()
	{
		return (ValueCellEditor) getControl(getTable().getAttribute(1));
	}

	protected Attribute getValueAttribute()
	{
		return getTable().getAttribute(1);
	}

	/**
	 * This row has no operator column, so it returns no operator editor.
	 */
	protected com.jalvolio.ui.misc.expression.OperatorCellEditor getOperatorCellEditor()
	{
		return null;
	}

	protected com.jalvolio.ui.misc.expression.DeleteSubExpressionCellEditor getDeleteSubExpressionCellEditor()
	{
		return (DeleteSubExpressionCellEditor) getControl(getTable().getAttribute(3));
	}

	/**
	 * A null choice, such as "More..." read back through `getControlValue`, leaves the row
	 * unchanged. Otherwise the value editor is reset to the new attribute and the old value is
	 * cleared in the table, since it may not suit the new attribute.
	 */
	protected void doAttributeChanged()
	{
		AttributeControl attributeCtrl = getAttributeCellEditor();
		Attribute newAttribute = (Attribute)attributeCtrl.getValue();
		if ( newAttribute == null )
			return;
		ValueCellEditor valueCellEditor = getValueCellEditor();
		valueCellEditor.reset(newAttribute);
		getTable().setValueAt(getRow(),getValueAttribute(),null);
	}
}
