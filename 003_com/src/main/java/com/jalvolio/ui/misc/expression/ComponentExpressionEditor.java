/*
 * Adapts the generic expression editor to conditions whose left side is a form component together
 * with one of its properties. The overrides name the cell that holds each part of the nine-column
 * row and leave conversion to ComponentExpressionUtil, which carries the property from rows to
 * expression and back. Rows are ComponentSubExpression objects shown by
 * ComponentSubExpressionTableRow, which gets the form and group so it can offer the form's
 * components.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Expression editor for conditions on the components of a form: each row names a control or
 * control group of the form, one of its properties, an operator and a value. The columns are
 * left parentheses, target, property, operator, value, right parentheses, and/or, new and delete.
 */
public class ComponentExpressionEditor extends ExpressionEditor
{
	/**
	 * Handed to every row built in createSubExpressionTableRow.
	 */
	private final BaseForm _form;
	private final Group _group;

	public ComponentExpressionEditor(BaseForm form, Group group)
	{
		// No business object definition is given, since the left side comes from the form; a
		// DEFAULT attribute child factory is passed all the same.
		super(null, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT), null);
		_form = form;
		_group = group;
	}

	@Override
	protected void addColumns()
	{
		// Column indexes used by the getters below: 0 "(", 1 target, 2 property, 3 operator, 4
		// value, 5 ")", 6 andOr, 7 new, 8 delete.
		addColumn("(", new Message("("), String.class, BaseAlignment.EAST, false);
		addColumn("target", MessageAdministration.GROUP_FIELD, Configurable.class, BaseAlignment.WEST, false);
		addColumn("property", Message.PROPERTY, ConfigurableProperty.class, BaseAlignment.WEST, false);
		addColumn("operator", Message.OPERATOR, Operator.class, BaseAlignment.CENTERED, false);
		addColumn("value", Message.VALUE, String.class, BaseAlignment.WEST, false);
		addColumn(")", new Message(")"), String.class, BaseAlignment.WEST, false);
		addColumn("andOr", MessageAdministration.AND_OR, String.class, BaseAlignment.WEST, false);
		addColumn("new", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
		addColumn("delete", Message.BLANK, FormControl.class, BaseAlignment.WEST, false);
	}

	@Override
	protected int getAndOrIndex()
	{
		// Index 6 is the andOr column added in addColumns, and it must move with that column.
		return 6;
	}

	@Override
	protected Expression createEmptyExpression()
	{
		// An empty expression: no component, no property, EQUAL_TO and no value.
		return new ComponentExpression(null, null, Operator.EQUAL_TO, null);
	}

	@Override
	protected SubExpression createEmptySubExpression()
	{
		// A new row starts with no parentheses, no target or property, and the EQUAL_TO operator.
		return new ComponentSubExpression(0, null, null, Operator.EQUAL_TO, null, 0);
	}

	@Override
	protected List<? extends SubExpression> createSubExpressions(Expression expr)
	{
		// Splits an expression into rows that keep their property, so the property column can show
		// it.
		return ComponentExpressionUtil.INSTANCE.createComponentSubExpressions(expr);
	}

	@Override
	protected TableRow createSubExpressionTableRow(int row, SubExpression sub)
	{
		// The cast holds because every row built in this class, whether empty, split from an
		// expression or read from the table, is a ComponentSubExpression.
		return new ComponentSubExpressionTableRow(this, row, (ComponentSubExpression) sub, _group, _form);
	}

	@Override
	protected Expression createExpression(ArrayList<SubExpression> subExpressions) throws ValidationException
	{
		// A row with no target is rejected in ComponentExpressionUtil and surfaces here as a
		// ValidationException.
		return ComponentExpressionUtil.INSTANCE.createComponentExpression(subExpressions);
	}

	@Override
	protected SubExpression createSubExpression(TableRow row, Object left, Operator oper, Object value)
	{
		// The left side must be a Configurable and column 2 must hold a ConfigurableProperty, or
		// the casts fail; parenthesis counts start at 0.
		return new ComponentSubExpression(0, (Configurable) left, (ConfigurableProperty) row.getValue(2), oper, value, 0);
	}

	/**
	 * The value cell gives values of the property's own type, so nothing is converted.
	 */
	@Override
	protected Type getAttributeType(TableRow row, Object left)
	{
		return null;
	}

	@Override
	protected Object getValue(TableRow row)
	{
		// Reads the value cell, column 4.
		return row.getValue(4);
	}

	@Override
	protected Operator getOperator(TableRow row)
	{
		// Reads the operator cell, column 3, which is declared with type Operator.
		return (Operator) row.getValue(3);
	}

	@Override
	protected String getRightParentheses(TableRow row)
	{
		// Column 5; the text is turned into a count by the caller.
		return (String) row.getValue(5);
	}

	@Override
	protected String getAndOr(TableRow row)
	{
		// Column 6 holds "AND", "OR" or null.
		return (String) row.getValue(6);
	}
}
