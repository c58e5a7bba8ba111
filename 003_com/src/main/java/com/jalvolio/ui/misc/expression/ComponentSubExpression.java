/*
 * Adds the tested property to a row and stores the component as the inherited attribute, so code
 * that works with getAttribute still works on these rows.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.or.expression.Operator;

/**
 * One row of a component expression: its left side is a form component (a control or a control
 * group) together with the property of that component that the row tests.
 */
public class ComponentSubExpression extends SubExpression
{
	private ConfigurableProperty _property;

	public ComponentSubExpression(int leftParenCount, Configurable configurable, ConfigurableProperty property,
			Operator operator, Object value, int rightParenCount)
	{
		super(leftParenCount, configurable, operator, value, rightParenCount);
		_property = property;
	}

	public Configurable getConfigurable()
	{
		// The attribute is the Configurable given to the constructor, so this cast holds for rows
		// built here.
		return (Configurable) getAttribute();
	}

	public ConfigurableProperty getConfigurableProperty()
	{
		return _property;
	}
}
