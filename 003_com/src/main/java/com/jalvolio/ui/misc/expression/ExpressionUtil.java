/*
 * Converts between flat rows of conditions (SubExpression objects, each with opening and closing
 * parenthesis counts and a trailing AND/OR) and a tree of Expression nodes. Building a tree starts
 * by turning rows into leaf IntermediateExpression nodes. It then repeatedly merges the two
 * adjacent entries at the deepest parenthesis level until two remain, and joins those. That result
 * is converted recursively into Expression objects. The reverse direction flattens an Expression
 * tree into rows and adds parentheses wherever left-to-right grouping would change its meaning.
 * The static entry points delegate to one shared instance.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionUtil
{
	//
	// Static Methods
	//
	
	private static ExpressionUtil s_instance = new ExpressionUtil();
	
	/**
	 * Returns the same instance the static entry points use.
	 */
	public static ExpressionUtil getInstance()
	{
		return s_instance;
	}


	//
	// Constructor
	//
	
	protected ExpressionUtil() {}



	//
	// Create Expression Methods
	//
	
	public static Expression createExpression(ArrayList<SubExpression> subExpressions)
	throws ValidationException
	{
		// The list passed in is reduced in place by the merging step, so the caller's list no
		// longer holds its original rows afterwards.
		IntermediateExpression intermediateExpression = s_instance.createIntermediateExpression(subExpressions);
		return s_instance.createExpression(intermediateExpression);
	}
	

	/**
	 * AND and OR nodes always hold IntermediateExpression children and are converted recursively.
	 * Any other operator is a leaf whose attribute and value pass into the Expression unchanged.
	 */
	protected Expression createExpression(IntermediateExpression intermedExpr)
	{
		Object left = intermedExpr.getLeft();
		Object right = intermedExpr.getRight();
		Operator oper = intermedExpr.getOperator();
		
		if (oper == Operator.AND || oper == Operator.OR)
		{
			return new Expression(createExpression((IntermediateExpression)left), oper, createExpression((IntermediateExpression)right));
		}
		
		return new Expression(left, oper, right);
	}


	/**
	 * Accepts a mix of SubExpression rows and already merged IntermediateExpression nodes, and
	 * returns one node covering all of them. Lists of three or more merge one adjacent pair per
	 * call and recurse with one entry fewer.
	 */
	protected IntermediateExpression createIntermediateExpression(ArrayList list)
	throws ValidationException
	{
		// An empty list is a programming error rather than a user input error, so it raises a
		// runtime exception instead of a validation message.
		if (list.isEmpty())
		{
			throw new RMRuntimeException();
		}
		
		// A lone row must balance its own parentheses and must not end with a connective that has
		// nothing after it.
		if (list.size() == 1)
		{
			SubExpression sub = (SubExpression)list.get(0);
			if (sub.getLeftParenCount() != sub.getRightParenCount())
			{
				throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			}
			else if (null != sub.getAndOr())
			{
				throw new ValidationException(Message.INVALID_EXPRESSION_YOU_HAVE_SPECIFIED_AND_OR_BUT_NO_SUBSEQUENT_EXPRESSION);
			}
			return createIntermediateExpression(sub);
		}
		else if (list.size() == 2)
		{
			// Two entries are joined directly. The first entry supplies the connective, and the
			// parentheses of both together must net to zero.
			IntermediateExpression intermedExpr1 = null;
			// Stays AND if the first row's text is neither "AND" nor "OR".
			Operator oper = Operator.AND;
			IntermediateExpression intermedExpr2 =  null;
			int leftParenCount = 0;
			int rightParenCount = 0;
			
			if (list.get(0) instanceof SubExpression)
			{
				SubExpression sub1 = (SubExpression)list.get(0);
				leftParenCount = sub1.getLeftParenCount();
				rightParenCount = sub1.getRightParenCount();
				intermedExpr1 = createIntermediateExpression(sub1);
				if (sub1.getAndOr() == null)
				{
					throw new ValidationException(Message.INVALID_EXPRESSION);
				}
				else
				{
					if (sub1.getAndOr().equals("AND"))
					{
						oper = Operator.AND;
					}
					if (sub1.getAndOr().equals("OR"))
					{
						oper = Operator.OR;
					}
				}
			}
			else
			{
				intermedExpr1 = (IntermediateExpression)list.get(0);
				leftParenCount = intermedExpr1.getLeftParenCount();
				rightParenCount = intermedExpr1.getRightParenCount();
				oper = intermedExpr1.getRightOperator();
				if (oper == null)
				{
					throw new ValidationException(Message.INVALID_EXPRESSION);
				}
			}
			
			// A negative count means the first entry closes more than it opens, which cannot be
			// balanced by what follows.
			int parenCount = leftParenCount - rightParenCount;
			if (parenCount < 0)
				throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			
			if (list.get(1) instanceof SubExpression)
			{
				SubExpression sub2 = (SubExpression)list.get(1);
				leftParenCount = sub2.getLeftParenCount();
				rightParenCount = sub2.getRightParenCount();
				intermedExpr2 = createIntermediateExpression(sub2);
				if (sub2.getAndOr() != null)
				{
					throw new ValidationException(Message.INVALID_EXPRESSION);
				}
			}
			else
			{
				intermedExpr2 = (IntermediateExpression)list.get(1);
				leftParenCount = intermedExpr2.getLeftParenCount();
				rightParenCount = intermedExpr2.getRightParenCount();
				if (intermedExpr2.getRightOperator() != null)
				{
					throw new ValidationException(Message.INVALID_EXPRESSION);
				}
			}
			
			// Adds the second entry's net count. For example, "(a AND" followed by "b)" gives 1
			// then 1 - 1 = 0.
			parenCount += leftParenCount;
			parenCount -= rightParenCount;
			if (parenCount != 0)
			{
				throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			}
			
			// The pair balances exactly, so the joined node needs no parentheses of its own.
			return createIntermediateExpression(0, intermedExpr1, oper, intermedExpr2, 0);
		}
		
		
		// Tracks running depth to find the row where it first peaks. That row opens the innermost
		// group, and it is merged with the row after it.
		int highestLeftParenRow = 0;
		int highestLeftParenCount = 0;
		int currentCount = 0;
		for (int i = 0; i < list.size(); ++i)
		{
			int leftParenCount = 0;
			int rightParenCount = 0;
			
			if (list.get(i) instanceof SubExpression)
			{
				SubExpression sub = (SubExpression)list.get(i);
				leftParenCount = sub.getLeftParenCount();
				rightParenCount = sub.getRightParenCount();
			}
			else if (list.get(i) instanceof IntermediateExpression)
			{
				IntermediateExpression intermedExpr = (IntermediateExpression)list.get(i);
				leftParenCount = intermedExpr.getLeftParenCount();
				rightParenCount = intermedExpr.getRightParenCount();
			}
			else
			{
				throw new RMRuntimeException();
			}
			
			currentCount += leftParenCount;
			
			// The strict comparison keeps the earliest row at the peak depth. With no parentheses,
			// the peak stays at row 0, so rows merge left to right with no AND-over-OR precedence.
			// For example, "a AND", "b OR", "c" becomes (a AND b) OR c.
			if (currentCount > highestLeftParenCount)
			{
				highestLeftParenCount = currentCount;
				highestLeftParenRow = i;
			}
			currentCount -= rightParenCount;
		}
		
		
		// A non-zero final depth means the opens and closes across all rows do not balance.
		if (currentCount != 0)
		{
			throw new ValidationException(Message.LEFT_AND_RIGHT_PARENTHESES_DON_T_MATCH);
		}
		
		// The deepest group cannot open on the last row, because no following row exists to merge
		// with it.
		if ((highestLeftParenCount > 0) && (highestLeftParenRow == (list.size() - 1)))
		{
			throw new ValidationException(Message.INVALID_EXPRESSION);
		}
		
		
		// The left side of the pair carries its connective as its right operator, and that
		// connective becomes the merged node's operator.
		IntermediateExpression left = null;
		if (list.get(highestLeftParenRow) instanceof IntermediateExpression)
		{
			left = (IntermediateExpression)list.get(highestLeftParenRow);
		}
		else
		{
			SubExpression leftSub = (SubExpression)list.get(highestLeftParenRow);
			left = createIntermediateExpression(leftSub);
			if (leftSub.getAndOr() == null)
			{
				throw new ValidationException(Message.INVALID_EXPRESSION);
			}
			else
			{
				if (leftSub.getAndOr().equals("AND"))
				{
					left.setRightOperator(Operator.AND);
				}
				else if (leftSub.getAndOr().equals("OR"))
				{
					left.setRightOperator(Operator.OR);
				}
			}
		}


		if (left.getLeftParenCount() < 0)
		{
			throw new ValidationException(Message.UNMATCHED_PARENTHESES);
		}
		
		
		IntermediateExpression right = null;
		Operator rightOperator = null;
		// The right side's own connective is kept aside and later becomes the trailing connective
		// of the merged node.
		if (list.get(highestLeftParenRow + 1) instanceof IntermediateExpression)
		{
			right = (IntermediateExpression)list.get(highestLeftParenRow + 1);
			rightOperator = right.getRightOperator();
		}
		else
		{
			SubExpression rightSub = (SubExpression)list.get(highestLeftParenRow + 1);
			right = createIntermediateExpression(rightSub);
			if (rightSub.getAndOr() != null)
			{
				if (rightSub.getAndOr().equals("AND"))
				{
					rightOperator = Operator.AND;
				}
				else if (rightSub.getAndOr().equals("OR"))
				{
					rightOperator = Operator.OR;
				}
			}
			else
			{
				// A row without a connective must be the final row. Otherwise the rows after it
				// have nothing joining them.
				if (list.size() != (highestLeftParenRow + 2))
				{
					throw new ValidationException(Message.INVALID_EXPRESSION);
				}
			}
		}
		
		if (right.getRightParenCount() < 0)
		{
			throw new ValidationException(Message.UNMATCHED_PARENTHESES);
		}
		
		
		int newLeftParenCount = 0;
		int newRightParenCount = 0;
		// Net opens across the pair. If the right side also closes, one matched pair is absorbed
		// by the merged node. For example, "(a AND" and "b) OR" give merged count 1 and right
		// close 1, so the new node has 0 and 0.
		int mergedLeftParenCount = left.getLeftParenCount() - left.getRightParenCount() + right.getLeftParenCount();
		if ((mergedLeftParenCount > 0) && (right.getRightParenCount() > 0))
		{
			newLeftParenCount = mergedLeftParenCount -1;
			newRightParenCount = right.getRightParenCount() -1;
		}
		else
		{
			if (mergedLeftParenCount > 0)
			{
				newLeftParenCount = mergedLeftParenCount;
			}
			if (right.getRightParenCount() > 0)
			{
				newRightParenCount = right.getRightParenCount();
			}
		}
		
		IntermediateExpression newIntermedExpr =
			createIntermediateExpression(newLeftParenCount, left, left.getRightOperator(), right, newRightParenCount);
		// Only the merged node stays in the list, so it alone carries the connective to the next
		// row. The children's copies are cleared.
		newIntermedExpr.setRightOperator(rightOperator);
		left.setRightOperator(null);
		right.setRightOperator(null);
		if (list.size() == 2)
		{
			if (newIntermedExpr.getRightOperator() != null)
			{
				throw new ValidationException(Message.INVALID_EXPRESSION);
			}
			return newIntermedExpr;
		}
		// Removes the higher index first so the lower index still points at the left entry. The
		// merged node then takes the left entry's place.
		list.remove(highestLeftParenRow + 1);
		list.remove(highestLeftParenRow);
		list.add(highestLeftParenRow, newIntermedExpr);
		
		// Each pass shortens the list by one, so the recursion ends at the two-entry case.
		return createIntermediateExpression(list);
	}

	
	protected IntermediateExpression createIntermediateExpression(int newLeftParenCount, IntermediateExpression left,
	Operator operator, IntermediateExpression right, int newRightParenCount)
	{
		return new IntermediateExpression(newLeftParenCount, left, operator, right, newRightParenCount);
	}

	/**
	 * Builds a leaf node from one row, keeping its parenthesis counts and normalizing the
	 * attribute first. A null attribute is reported as an invalid expression.
	 */
	protected IntermediateExpression createIntermediateExpression(SubExpression sub)
	throws ValidationException
	{
		Object left = getAttributeOrPath(sub.getAttribute());
		
		return new IntermediateExpression(sub.getLeftParenCount(), left, sub.getOperator(), sub.getValue(),
			sub.getRightParenCount());
	}


	private Object getAttributeOrPath(Object attribute)
	throws ValidationException
	{
		if (attribute == null)
		{
			throw new ValidationException(Message.INVALID_EXPRESSION);
		}
		
		// A path starting at the root is reduced to its right-hand attribute.
		Object attributeOrPathToReturn = attribute;
		if (attribute instanceof AttributePath)
		{
			AttributePath path = (AttributePath)attribute;
			if (path.getLeft() != null && path.getLeft().isRoot())
			{
				attributeOrPathToReturn = path.getRight(); 
			}
		}
		
		return attributeOrPathToReturn;
	}


	//
	// Create Sub Expressions Methods
	//
	
	public static List<SubExpression> createSubExpressions(Expression expr)
	{
		return s_instance.createSubExpressionsInternal(expr);
	}
	
	/**
	 * Inverse of the build step. It produces one row per leaf, in left-to-right order, with the
	 * connectives and parentheses needed to rebuild the same tree.
	 */
	protected List<SubExpression> createSubExpressionsInternal(Expression expr)
	{
		List<SubExpression> subExpressions = new ArrayList<SubExpression>();
		
		//~ We get a single SubExpression when the original expression contains no and's or or's ---------------------------------------------------
		Object left = expr.getLeft();
		Operator oper = expr.getOperator();
		Object right = expr.getRight();
		
		// Any operator other than AND or OR is a comparison leaf and becomes exactly one row.
		if (oper != Operator.AND && oper != Operator.OR)
		{
			subExpressions.add(createSubExpressionsInternal(expr, left, oper, right));
		}
		else	//if the expression contains an and or an or condition we recurse ---------------------------------------------------------------------------
		{
			List<SubExpression> leftSubExpressions = createSubExpressionsInternal((Expression)left);
			List<SubExpression> rightSubExpressions = createSubExpressionsInternal((Expression)right);
			
			
			// Each side yields at least one row, so the connective is attached to the last row of
			// the left side.
			SubExpression lastLeft = leftSubExpressions.get(leftSubExpressions.size() - 1);
			if (oper == Operator.AND)
			{
				lastLeft.addAnd();

				// Because rows are regrouped left to right, an AND side that contains OR must be
				// bracketed. For example, a AND (b OR c) would otherwise rebuild as (a AND b) OR
				// c.
				if (containsOrConditions(leftSubExpressions))
				{
					SubExpression firstLeft = leftSubExpressions.get(0);
					firstLeft.incrementLeftParentheses();
					
					lastLeft.incrementRightParentheses();
				}
				
				if (containsOrConditions(rightSubExpressions))
				{
					SubExpression firstRight = rightSubExpressions.get(0);
					firstRight.incrementLeftParentheses();
					
					SubExpression lastRight = rightSubExpressions.get(rightSubExpressions.size() - 1);
					lastRight.incrementRightParentheses();
				}
			}
			else	//oper == Operator.OR ---------------------------------------------------------------------------------------------------------------------
			{
				lastLeft.addOr();
				
				// Under OR, any side with more than one row is bracketed, whatever connectives it
				// contains.
				if (leftSubExpressions.size() > 1)
				{
					SubExpression firstLeft = leftSubExpressions.get(0);
					firstLeft.incrementLeftParentheses();
					
					lastLeft.incrementRightParentheses();
				}
				
				if (rightSubExpressions.size() > 1)
				{
					SubExpression firstRight = rightSubExpressions.get(0);
					firstRight.incrementLeftParentheses();
					
					SubExpression lastRight = rightSubExpressions.get(rightSubExpressions.size() - 1);
					lastRight.incrementRightParentheses();
				}
			}
			subExpressions.addAll(leftSubExpressions);
			subExpressions.addAll(rightSubExpressions);
		}
		
		return subExpressions;
	}
	
	
	/**
	 * True as soon as any row's connective text equals "OR". Rows with no connective are skipped.
	 */
	protected boolean containsOrConditions(List<SubExpression> subExpressions)
	{
		for (SubExpression sub : subExpressions)
		{
			if ((sub.getAndOr() != null) && (sub.getAndOr().equals("OR")))
			{
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * A bare AttributeDefinition is wrapped in a path whose left part is a no-argument
	 * AttributePath. A null left side gives a row with a null path, and any other left value is
	 * stored as is.
	 */
	protected SubExpression createSubExpressionsInternal(Expression expr, Object left, Operator oper, Object right)
	{
		AttributePath attributePath = null;
		if (left == null || (left instanceof AttributeDefinition || left instanceof AttributePath)) 
		{
			if (left instanceof AttributePath)
			{
				attributePath = (AttributePath)left;
			}
			else if (left != null)
			{
				attributePath = new AttributePath(new AttributePath(), (AttributeDefinition)left);
			}
			
			return new SubExpression(0, attributePath, oper, right, 0);
		}

		return new SubExpression(0, left, oper, right, 0);
	}

	
	/****************************************************************************************
	 * Inner classes
	 ****************************************************************************************/
	
	protected static class IntermediateExpression
	{
		private int _leftParenCount;
		private Object _left;
		private Operator _operator;
		private Object _right;
		private int _rightParenCount;
		/**
		 * The connective to the next entry in a row list, separate from the operator joining this
		 * node's own left and right.
		 */
		private Operator _rightOperator;
		
		protected IntermediateExpression(int leftParenCount, Object left, Operator operator, Object right,
		int rightParenCount)
		{
			_leftParenCount = leftParenCount;
			_left = left;
			_operator = operator;
			_right = right;
			_rightParenCount = rightParenCount;
		}
		
		protected void setRightOperator(Operator rightOperator)
		{
			_rightOperator = rightOperator;
		}
		
		protected Operator getRightOperator()
		{
			return _rightOperator;
		}
		
		
		protected int getLeftParenCount()
		{
			return _leftParenCount;
		}
		
		protected Object getLeft()
		{
			return _left;
		}
		
		protected Operator getOperator()
		{
			return _operator;
		}
		
		protected Object getRight()
		{
			return _right;
		}
		
		protected int getRightParenCount()
		{
			return _rightParenCount;
		}
		
		
		/**
		 * Renders the node in row form: opening parentheses, left, operator, right, closing
		 * parentheses, then any trailing connective.
		 */
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getLeftParenCount(); ++i)
			{
				sb.append("(");
			}
			sb.append(getLeft());
			sb.append(" ");
			sb.append(getOperator());
			sb.append(" ");
			sb.append(getRight());
			for (int i = 0; i < getRightParenCount(); ++i)
			{
				sb.append(")");
			}
			sb.append(" ");
			if (getRightOperator() != null)
			{
				sb.append(getRightOperator());
			}
			return sb.toString();
		}
	}
}
