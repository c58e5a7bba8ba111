/*
 * Turns the shared expression editor into a plain list of assignments: every row reads as
 * attribute EQUAL_TO value, with no parentheses, and rows are joined by AND. getAttributeValues
 * reverses this, validating and applying the table first and going through the inherited
 * createSubExpression for each row before pairing attribute and value.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Table of attributes and the values to give them. As an expression it reads
 * "attribute1 = value1 AND attribute2 = value2 ...". The columns are attribute, value, new and
 * delete.
 */
public class AttributeValueEditor extends ExpressionEditor
{
	public AttributeValueEditor(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory)
	{
		super(bod, childFactory);
		// Starts with one empty row, whose new control adds the next.
		setExpression(null, false);
	}

	@Override
	protected void addColumns()
	{
		// Column indexes used by the getters below: 0 attribute, 1 value, 2 new, 3 delete.
		addColumn("attribute", Message.ATTRIBUTE, Attribute.class, BaseAlignment.WEST, false);
		addColumn("value", Message.VALUE, String.class, BaseAlignment.WEST, false);
		addColumn("new", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
		addColumn("delete", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
	}

	/**
	 * There is no and/or column; rows are always joined by AND.
	 */
	@Override
	protected int getAndOrIndex()
	{
		// An index past the four columns defined in addColumns.
		return Integer.MAX_VALUE;
	}

	@Override
	protected TableRow createSubExpressionTableRow(int row, SubExpression sub)
	{
		return new AttributeValueTableRow(this, row, sub);
	}

	@Override
	protected Object getLeft(TableRow row)
	{
		// Column 0 holds the attribute, and getValue reads its value from column 1.
		return row.getValue(0);
	}

	@Override
	protected Object getValue(TableRow row)
	{
		return row.getValue(1);
	}

	@Override
	protected Operator getOperator(TableRow row)
	{
		// Every row compares with EQUAL_TO, as there is no operator column.
		return Operator.EQUAL_TO;
	}

	@Override
	protected String getLeftParentheses(TableRow row)
	{
		// There are no parentheses columns, so none are read on either side.
		return null;
	}

	@Override
	protected String getRightParentheses(TableRow row)
	{
		return null;
	}

	/**
	 * Every row but the last is followed by AND.
	 */
	@Override
	protected String getAndOr(TableRow row)
	{
		// Matches rows by identity over every row but the last; with three rows, rows 0 and 1 get
		// AND, while row 2, like a row not in the table, gets null.
		for (int i = 0; i < getRowCount() - 1; i++)
		{
			if (getRow(i) == row)
			{
				return "AND";
			}
		}
		return null;
	}

	/**
	 * The attributes and values of the rows, each value converted to its attribute's type; empty
	 * when the table holds only an empty row.
	 */
	public Collection<AttributeValue> getAttributeValues() throws ValidationException
	{
		// Validation and applyChanges run before any row is read; a ValidationException from
		// either ends the call before any value is collected.
		validateControls();
		applyChanges();
		List<AttributeValue> values = new ArrayList<AttributeValue>();
		int numRows = getRowCount();
		for (int i = 0; i < numRows; i++)
		{
			TableRow row = getRow(i);
			// Only a lone starting row left blank counts as no values; a blank row among several
			// is not skipped and still goes through createSubExpression.
			if (numRows == 1 && getLeft(row) == null && getValue(row) == null)
			{
				break;
			}
			SubExpression sub = createSubExpression(row);
			Object attribute = sub.getAttribute();
			// A path hanging off the root is its plain attribute, as in the expression.
			if (attribute instanceof AttributePath && ((AttributePath) attribute).getLeft() != null
					&& ((AttributePath) attribute).getLeft().isRoot())
			{
				// For example, a path whose left end is the root and whose right side is "name"
				// becomes just the attribute "name".
				attribute = ((AttributePath) attribute).getRight();
			}
			values.add(new AttributeValue((Attribute) attribute, sub.getValue()));
		}
		return values;
	}
}
