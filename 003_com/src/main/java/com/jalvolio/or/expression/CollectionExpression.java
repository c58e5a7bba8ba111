/*
 * Evaluates a condition over the elements of a collection reached from an object. evaluate() reads
 * the collection through the left-side attribute. It then either sums a value over the elements
 * and compares the total, or applies the inner expression to each element and combines the results
 * by the operator. Elements are persistent objects, whose attributes the inner expression reads,
 * or plain values when the collection ends the path.
 */
package com.jalvolio.or.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

/**
 * An expression over the elements of a collection attribute, made by Expression when it
 * evaluates a comparison whose left side runs through a collection (e.g. A.B.C with B a
 * collection): the left side is the path to the collection (A.B), the operator tells how the
 * elements combine and the right side is the comparison made on each element (C = value).
 * <ul>
 * <li>ANY_EQUAL_TO: true when at least one element matches the inner expression.</li>
 * <li>ALL_EQUAL_TO: true when every element matches it (an empty collection matches).</li>
 * <li>NONE_EQUAL_TO: the inner expression already carries the negated comparison (NOT_EQUAL_TO
 * for "none are equal to"), so every element must match it.</li>
 * <li>SUM_*: the inner expression's attribute is summed over the elements and the total is
 * compared with its right side.</li>
 * </ul>
 */
public class CollectionExpression extends Expression {

	private static final long serialVersionUID = 6180476389431062731L;

	/**
	 * @param collectionAttribute - the collection attribute, or the path that ends with it
	 * @param operator - ANY_EQUAL_TO, ALL_EQUAL_TO, NONE_EQUAL_TO or one of the SUM_* operators
	 * @param innerExpression - the expression applied to each element
	 */
	public CollectionExpression(Attribute collectionAttribute, Operator operator, Expression innerExpression) {
		super(collectionAttribute, operator, innerExpression);
	}

	public Attribute getCollectionAttribute() {
		return (Attribute) getLeft();
	}

	public Expression getInnerExpression() {
		return (Expression) getRight();
	}

	@Override
	protected boolean evaluate(Persistent object, boolean createExpressionToEvaluate) {
		// A missing object or collection yields no elements, so ANY gives false while ALL and NONE
		// give true.
		Collection<?> elements = getElements(object);
		Operator operator = getOperator();
		Expression inner = getInnerExpression();

		// Sums are handled first; for them the inner expression supplies only the summed attribute
		// and the value to compare with, and its own operator is not applied.
		if (operator.isSum()) {
			return evaluateSum(elements, inner);
		}
		if (operator == Operator.ANY_EQUAL_TO) {
			for (Object element : elements) {
				if (matches(inner, element)) {
					return true;
				}
			}
			return false;
		}
		// ALL and NONE share this loop because NONE's inner comparison is already negated; both
		// stop at the first element that fails.
		if (operator == Operator.ALL_EQUAL_TO || operator == Operator.NONE_EQUAL_TO) {
			for (Object element : elements) {
				if (!matches(inner, element)) {
					return false;
				}
			}
			return true;
		}
		throw new RMRuntimeException("Unexpected collection operator: " + operator);
	}

	/**
	 * The elements of the collection reached from the object; none when the object or the
	 * collection is missing.
	 */
	private Collection<?> getElements(Persistent object) {
		if (object == null) {
			return Collections.emptyList();
		}
		Object value = object.getValue(getCollectionAttribute());
		if (value == null) {
			return Collections.emptyList();
		}
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		// A single non-collection value is treated as a one-element collection.
		return Collections.singletonList(value);
	}

	/**
	 * Evaluates the inner expression against one element. When the collection is the last
	 * attribute of the path the inner expression has no left side and the element itself is the
	 * value compared.
	 */
	private static boolean matches(Expression inner, Object element) {
		if (inner.getLeft() == null) {
			return inner.evaluateAgainstValue(element);
		}
		// Any other element type stops the evaluation with an exception.
		if (!(element instanceof Persistent)) {
			throw new RMRuntimeException("Collection element is not a persistent object: " + element);
		}
		return inner.evaluate((Persistent) element, false);
	}

	private boolean evaluateSum(Collection<?> elements, Expression inner) {
		BigDecimal total = BigDecimal.ZERO;
		// A null left side means the elements themselves are summed.
		Attribute summed = (Attribute) inner.getLeft();
		for (Object element : elements) {
			Object value = element;
			if (summed != null) {
				if (!(element instanceof Persistent)) {
					throw new RMRuntimeException("Collection element is not a persistent object: " + element);
				}
				value = ((Persistent) element).getValue(summed);
			}
			// A currency amount is unwrapped to its amount before summing.
			if (value instanceof CurrencyAmount) {
				value = ((CurrencyAmount) value).getAmount();
			}
			if (value instanceof Number) {
				// Going through toString keeps a double's short decimal form, so 0.1 adds as 0.1
				// instead of its binary expansion. Null values are skipped.
				total = total.add(new BigDecimal(value.toString()));
			}
			else if (value != null) {
				throw new RMRuntimeException("Can't sum the non-numeric value " + value + " of " + summed);
			}
		}

		Object right = inner.getRight();
		if (right instanceof CurrencyAmount) {
			right = ((CurrencyAmount) right).getAmount();
		}
		// A missing right value matches no sum.
		if (right == null) {
			return false;
		}
		if (!(right instanceof Number)) {
			throw new RMRuntimeException("Can't compare the sum of " + summed + " with the non-numeric value " + right);
		}
		// compareTo ignores scale, so 12.50 equals 12.5. Example: amounts 10, 2.5 and null with
		// SUM_GREATER_THAN 12 give total 12.5 and comparison 1, so the result is true.
		int comparison = total.compareTo(new BigDecimal(right.toString()));
		Operator operator = getOperator();
		if (operator == Operator.SUM_EQUAL_TO) return comparison == 0;
		if (operator == Operator.SUM_GREATER_THAN) return comparison > 0;
		if (operator == Operator.SUM_GREATER_THAN_OR_EQUAL_TO) return comparison >= 0;
		if (operator == Operator.SUM_LESS_THAN) return comparison < 0;
		if (operator == Operator.SUM_LESS_THAN_OR_EQUAL_TO) return comparison <= 0;
		throw new IllegalArgumentException("Expecting a SUM_* operator, got " + operator);
	}
}
