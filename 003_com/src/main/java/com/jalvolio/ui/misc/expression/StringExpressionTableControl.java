/*
 * Converts only at the boundary: incoming text is parsed into an Expression for the inherited
 * table, and the outgoing expression is written out with toXML, so the editor never handles
 * strings.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

/**
 * Expression table control whose value is the expression's XML text, for settings kept as
 * strings (such as job parameters).
 */
public class StringExpressionTableControl extends ExpressionTableControl
{
	public StringExpressionTableControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode)
	{
		super(bod, mode);
	}

	/**
	 * Takes XML text (or an Expression as it is); null or empty clears the table.
	 */
	@Override
	protected void setControlValue(Object value)
	{
		super.setControlValue(toExpression(value));
	}

	@Override
	protected Object getControlValue()
	{
		Expression expr = (Expression) super.getControlValue();
		// A table with no condition, or with an invalid one, gives null, not an empty string.
		return expr == null ? null : expr.toXML();
	}

	@Override
	public Message getDisplayValue(Object value)
	{
		return super.getDisplayValue(toExpression(value));
	}

	private Expression toExpression(Object value)
	{
		if (value instanceof String)
		{
			String xml = (String) value;
			// Text made only of whitespace counts as empty.
			if (xml.trim().length() == 0)
			{
				return null;
			}
			try
			{
				// Parsed against the definition given at construction.
				return Expression.fromXML(getBusinessObjectDefinition(), xml);
			}
			catch (InvalidExpressionException e)
			{
				// Text that does not parse ends in an unchecked exception, not in an empty table.
				throw new RMRuntimeException(e);
			}
		}
		// Any value other than a String must be an Expression or null.
		return (Expression) value;
	}
}
