/*
 * Extends ExpressionUtil's conversion between editor rows and expressions so that each leaf keeps
 * the component's property. Rows become an expression through createIntermediateExpression, which
 * wraps each row in a ComponentIntermediateExpression, and createExpression, which rebuilds the
 * tree as ComponentExpression nodes; going the other way builds ComponentSubExpression rows. It is
 * used through the shared INSTANCE.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows-to-expression conversion of ExpressionUtil for component expressions, whose leaves
 * carry the tested property of their component as well.
 */
class ComponentExpressionUtil extends ExpressionUtil
{
	static final ComponentExpressionUtil INSTANCE = new ComponentExpressionUtil();

	/**
	 * Private, so code outside this class goes through INSTANCE.
	 */
	private ComponentExpressionUtil()
	{
	}

	ComponentExpression createComponentExpression(ArrayList<SubExpression> subExpressions) throws ValidationException
	{
		// The rows are first combined into an intermediate tree and then converted; the cast holds
		// because createExpression here returns only ComponentExpression.
		return (ComponentExpression) createExpression(createIntermediateExpression(subExpressions));
	}

	@SuppressWarnings("unchecked")
	List<ComponentSubExpression> createComponentSubExpressions(Expression expr)
	{
		// The unchecked raw cast relies on every row being a ComponentSubExpression, which the
		// four-argument override below produces.
		return (List) createSubExpressionsInternal(expr);
	}

	@Override
	protected Expression createExpression(IntermediateExpression intermedExpr)
	{
		Object left = intermedExpr.getLeft();
		Object right = intermedExpr.getRight();
		Operator oper = intermedExpr.getOperator();
		// AND and OR nodes convert both sides recursively and carry no property; for example (a
		// AND b) becomes a ComponentExpression with a null property whose sides are the converted
		// a and b.
		if (oper == Operator.AND || oper == Operator.OR)
		{
			return new ComponentExpression(createExpression((IntermediateExpression) left), null, oper,
					createExpression((IntermediateExpression) right));
		}
		// A leaf that is not a ComponentIntermediateExpression gets a null property.
		Object property = intermedExpr instanceof ComponentIntermediateExpression
				? ((ComponentIntermediateExpression) intermedExpr)._property : null;
		return new ComponentExpression(left, property, oper, right);
	}

	@Override
	protected IntermediateExpression createIntermediateExpression(SubExpression sub) throws ValidationException
	{
		// Only a row without a component is rejected here; a missing property, operator or value
		// is not checked in this method.
		if (sub.getAttribute() == null)
		{
			throw new ValidationException(Message.INVALID_EXPRESSION);
		}
		return new ComponentIntermediateExpression(sub.getLeftParenCount(), sub.getAttribute(),
				((ComponentSubExpression) sub).getConfigurableProperty(), sub.getOperator(), sub.getValue(),
				sub.getRightParenCount());
	}

	@Override
	protected SubExpression createSubExpressionsInternal(Expression expr, Object left, Operator oper, Object right)
	{
		// Only a ComponentExpression carries a property; any other expression gives a row with a
		// null property and no parentheses.
		Object property = expr instanceof ComponentExpression ? ((ComponentExpression) expr).getProperty() : null;
		return new ComponentSubExpression(0, (com.jalvolio.config.Configurable) left, (ConfigurableProperty) property,
				oper, right, 0);
	}

	/**
	 * A leaf that keeps the tested property of its component.
	 */
	private static final class ComponentIntermediateExpression extends IntermediateExpression
	{
		/**
		 * Read directly by createExpression above, which can reach this private field because it
		 * is in the enclosing class.
		 */
		private final Object _property;

		private ComponentIntermediateExpression(int leftParenCount, Object left, Object property, Operator operator,
				Object right, int rightParenCount)
		{
			super(leftParenCount, left, operator, right, rightParenCount);
			_property = property;
		}
	}
}
