/*
 * Holds one editor row with its parentheses kept as counts; the string getters and setters turn a
 * count into a run of parenthesis characters and back, so a cell can show "((" while expression
 * building uses 2. The AND or OR joiner is set after construction, as the constructor leaves it
 * null.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.or.expression.Operator;

import java.io.Serializable;

/**
 * One row of an expression as the expression editor shows it: opening parentheses, the left side
 * (an attribute), the operator, the value, closing parentheses, and the AND or OR joining it to
 * the next row (null on the last row).
 */
public class SubExpression implements Serializable
{
	private int _leftParenCount;
	/**
	 * Typed Object so that subclasses can put something else on the left, such as the form
	 * component of a ComponentSubExpression.
	 */
	private Object _attribute;
	private Operator _operator;
	private Object _value;
	private int _rightParenCount;
	private String _andOr;

	public SubExpression(int leftParenCount, Object attribute, Operator operator, Object value, int rightParenCount)
	{
		_leftParenCount = leftParenCount;
		_attribute = attribute;
		_operator = operator;
		_value = value;
		_rightParenCount = rightParenCount;
	}

	public Object getAttribute()
	{
		return _attribute;
	}

	public Operator getOperator()
	{
		return _operator;
	}

	public Object getValue()
	{
		return _value;
	}

	public int getLeftParenCount()
	{
		return _leftParenCount;
	}

	public int getRightParenCount()
	{
		return _rightParenCount;
	}

	/**
	 * The opening parentheses as shown, such as "((", or null when there are none.
	 */
	public String getLeftParentheses()
	{
		return parentheses('(', _leftParenCount);
	}

	/**
	 * Takes the count from the given text, such as "((" for two; null or empty for none.
	 */
	public void setLeftParentheses(String leftParentheses)
	{
		// Only the length counts, not the characters: "((" and "ab" both give 2.
		_leftParenCount = leftParentheses == null ? 0 : leftParentheses.length();
	}

	/**
	 * The closing parentheses as shown, such as "))", or null when there are none.
	 */
	public String getRightParentheses()
	{
		return parentheses(')', _rightParenCount);
	}

	public void setRightParentheses(String rightParentheses)
	{
		// As with setLeftParentheses, the length of the text becomes the count.
		_rightParenCount = rightParentheses == null ? 0 : rightParentheses.length();
	}

	public void incrementLeftParentheses()
	{
		_leftParenCount++;
	}

	public void incrementRightParentheses()
	{
		_rightParenCount++;
	}

	/**
	 * "AND", "OR", or null.
	 */
	public String getAndOr()
	{
		return _andOr;
	}

	/**
	 * Stored as given, with no check that it is "AND", "OR" or null.
	 */
	public void setAndOr(String andOr)
	{
		_andOr = andOr;
	}

	public void addAnd()
	{
		_andOr = "AND";
	}

	public void addOr()
	{
		_andOr = "OR";
	}

	private static String parentheses(char c, int count)
	{
		// A count of zero or less gives null rather than an empty string.
		if (count <= 0)
		{
			return null;
		}
		// For example, parentheses(')', 3) appends three times and returns ")))".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++)
		{
			sb.append(c);
		}
		return sb.toString();
	}
}
