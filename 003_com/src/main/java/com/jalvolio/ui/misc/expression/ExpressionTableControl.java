/*
 * Wraps an ExpressionEditor in a Column that serves as the form control and maps the form's value
 * calls onto it: setControlValue loads an expression into the editor, getControlValue builds one
 * from its rows, and validateValue checks that the rows form an expression before the inherited
 * checks run.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

/**
 * Form control that edits an Expression in place, in an ExpressionEditor table, rather than in a
 * popup. Its value is the Expression (null when the table holds no condition).
 */
public class ExpressionTableControl extends com.jalvolio.ui.form.control.FormControl
{
	private ExpressionEditor _editor;
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Kept here because getWidth answers from this field, not from the editor.
	 */
	private Extent _width;

	public ExpressionTableControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode)
	{
		// The Column is the control itself; the editor is added to it just below.
		super(ControlType.EXPRESSION_CONTROL, new Column(), Message.EXPRESSION, false);
		_bod = bod;
		_editor = new ExpressionEditor(bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(mode));
		// The editor starts from a null expression, before any value is set.
		_editor.setExpression(null, false);
		((Column) getControl()).add(_editor);
	}

	public ExpressionEditor getExpressionEditor()
	{
		return _editor;
	}

	protected BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	/**
	 * Checks the rows of the table and that they make up a valid expression.
	 */
	public void validateControls() throws ValidationException
	{
		// Called only for its ValidationException; the expression it builds is discarded.
		_editor.getExpression();
	}

	@Override
	public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException
	{
		validateControls();
		// Errors in the rows are reported first, then the inherited checks run.
		super.validateValue(skipRequiredFieldsValidation);
	}

	@Override
	protected void setControlValue(Object value)
	{
		// The value must be an Expression or null, or the cast fails; subclasses convert other
		// forms first.
		_editor.setExpression((Expression) value, false);
	}

	/**
	 * The expression in the table; null when it holds no condition or is not yet a valid
	 * expression (validateControls tells why).
	 */
	@Override
	protected Object getControlValue()
	{
		try
		{
			return _editor.getExpression();
		}
		catch (ValidationException e)
		{
			// An invalid table reads as no value rather than throwing.
			return null;
		}
	}

	@Override
	public void setWidth(Extent width)
	{
		_width = width;
		// Also passed to the editor, so the table follows the control's width.
		_editor.setWidth(width);
	}

	@Override
	public Extent getWidth()
	{
		return _width;
	}
}
