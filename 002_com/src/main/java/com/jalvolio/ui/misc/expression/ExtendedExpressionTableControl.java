/*
 * Expression table control that renders Expression values as readable, translated text instead of
 * the default display. getExpressionDisplayName walks an expression tree recursively, translating
 * attribute names, operators and constant values. It uses getValueForDisplay to turn raw values of
 * select-type attributes into their display form through one lazily created cache shared by all
 * instances.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.List;

public class ExtendedExpressionTableControl extends ExpressionTableControl
{
	// cache for display values of select controls (for better performance)
	private static DisplayValueCache _displayValueCache = null;
	
	public ExtendedExpressionTableControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode selectionMode)
	{
		super(bod, selectionMode);
	}
	
	@Override
	public Message getDisplayValue(Object value)
	{
		if (value instanceof Expression)
		{
			return new Message(getExpressionDisplayName((Expression) value));
		}
		return super.getDisplayValue(value);
	}
	
	/**
	 * Builds the text left to right: left side, translated operator, right side, separated by
	 * single spaces. For AND and OR both sides are wrapped in parentheses, so an AND of two
	 * comparisons becomes "(left comparison) AND (right comparison)", with the operator text
	 * translated.
	 */
	public static String getExpressionDisplayName(Expression expr)
	{
	    StringBuffer sb = new StringBuffer();
	    Operator operator = expr.getOperator();
	
	    if (operator == Operator.AND || operator == Operator.OR)
	    {
	        sb.append('(');
	    }
	    

		// The left operand must be non-null, since the last branch calls toString on it.
		if (expr.getLeft() instanceof Expression) 
		{
			sb.append(getExpressionDisplayName((Expression) expr.getLeft()));
		} 
		else if (expr.getLeft() instanceof Attribute) 
		{
			sb.append((new Message(expr.getLeft().toString()).getTranslatedText()));
		}
		else 
		{
			sb.append(expr.getLeft().toString());
		}
	    
	    if (operator == Operator.AND || operator == Operator.OR)
	    {
	        sb.append(')');
	    }
	    
	    sb.append(' ');
	    sb.append((new Message(expr.getOperator().toString())).getTranslatedText());
	    sb.append(' ');
	    
	    if (operator == Operator.AND || operator == Operator.OR)
	    {
	        sb.append('(');
	    }
	 	
	    if (expr.getRight() instanceof Expression)
	    {
	        sb.append(getExpressionDisplayName((Expression) expr.getRight()));
	    }
	    else if (expr.getRight() instanceof Boolean) 
	    {
			// Booleans print as the translated yes or no messages rather than true or false.
			if ((Boolean)expr.getRight()) {
				sb.append(Message.YES_BIG_Y.getTranslatedText());
			} else {
				sb.append(Message.NO_BIG_N.getTranslatedText());
			}
		}
	    else if (expr.getRight() instanceof Attribute)
	    {
	    	sb.append((new Message(expr.getRight().toString())).getTranslatedText());
	    }
		else if (expr.getRight() instanceof List)
		{
			// Value lists print as bracketed, comma-separated translated entries with no spaces,
			// e.g. [A,B].
			List valueSet = (List) expr.getRight();
			sb.append('[');
		    for (int i = 0; i < valueSet.size(); ++i)
		    {
		    	sb.append((new Message(valueSet.get(i).toString())).getTranslatedText());
		    	if (i < valueSet.size() - 1)
		        {
		            sb.append(',');
		        }
		    }
		    sb.append(']');
		}
	    else if (expr.getRight() instanceof String) {
	    	// A string compared with an attribute goes through getValueForDisplay; if that does
	    	// not yield a Message, the returned value is appended as-is for the right side.
	    	if (expr.getLeft() != null && expr.getLeft() instanceof Attribute)
			{
	    		Object displayValue = getValueForDisplay((Attribute)expr.getLeft(), expr.getRight());
	    		if (displayValue instanceof Message)
	    			sb.append(((Message) displayValue).getTranslatedText());
	    		else if (displayValue != null)
	    			sb.append(displayValue.toString());
			}
	    	else
	    		sb.append((new Message(expr.getRight().toString())).getTranslatedText());
	    } 
	    else if (expr.getRight() != null)
	    {
	    	// Other non-null values follow the same attribute-aware path as strings; a null right
	    	// side adds nothing after the operator.
	    	if (expr.getLeft() != null && expr.getLeft() instanceof Attribute)
			{
	    		Object displayValue = getValueForDisplay((Attribute)expr.getLeft(), expr.getRight());
	    		if (displayValue instanceof Message)
	    			sb.append(((Message) displayValue).getTranslatedText());
	    		else if (displayValue != null)
	    			sb.append(displayValue.toString());
			}
	    	else 
	    		sb.append(expr.getRight().toString());
	    }


	    if (operator == Operator.AND || operator == Operator.OR)
	    {
	        sb.append(')');
	    }

	    return sb.toString();
	}
	
	/**
	 * Only SELECT attributes whose type is not a business object definition are mapped through the
	 * cache. Every other value is returned unchanged, so callers may receive either a Message or
	 * the raw value.
	 */
	public static Object getValueForDisplay(Attribute attribute, Object value) {
		ControlType controlType = attribute.getDefaultControlType();
		Object displayValue = null;
		if (controlType == ControlType.SELECT) {
			if (!(attribute.getType() instanceof BusinessObjectDefinition)) {
				if (_displayValueCache == null) {
					_displayValueCache = new DisplayValueCache();
				}
				displayValue = _displayValueCache.getDisplayValue(attribute, value);
			} else {
				displayValue = value;
			}
		} else {
			displayValue = value;
		}
		return displayValue;
	}
}
