package com.jalvolio.or.expression;

import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * An Expression is made of a left-hand side, an operator and a right-hand
 * side. Expressions are refined by invoking methods on them, each returning
 * a new Expression with this one on the left, and combined with
 * {@link #and(Expression)} and {@link #or(Expression)}.
 * </p>
 * <p>
 * Expressions can be evaluated in memory against a domain object and
 * exported to and created from XML.
 * </p>
 */
public class Expression implements Serializable, Exportable {

	private static final long serialVersionUID = -3873694036648393135L;

	private static final Logger s_log = Logger.getLogger(Expression.class.getName());

	/**
	 * Shared instance with null left, operator and right. export(Expression) checks for it by
	 * identity and writes an empty "e" element for it.
	 */
	public static final Expression EVERYTHING = new Expression(null, null, null);

	/**
	 * The left hand side may or may not be an Attribute.
	 * For example, one could construct an Expression with
	 * an Expression on the left-hand side. The left-hand
	 * side may also be nothing at all.
	 */
	private Object _left;

	private Operator _operator;

	/**
	 * On the right hand side we may find an Expression,
	 * an Attribute, RuntimeParameter, or a value which could be
	 * a String, a Long, a Date, or similar.
	 */
	private Object _right;

	/**
	 * Creates a new Expression.
	 * 
	 * @param left
	 *            - the left-hand side
	 * @param operator
	 *            - the operator
	 * @param right
	 *            - the right-hand side
	 */
	public Expression(Object left, Operator operator, Object right){
		_left = left;
		_operator = operator;
		_right = right;
	}

	public Expression and(Expression expression) {
		return new Expression(this, Operator.AND, expression);
	}

	public Expression or(Expression expression) {
		return new Expression(this, Operator.OR, expression);
	}

	/**
	 * Builds a new Expression with an EQUAL_TO operator.
	 * 
	 * @param obj
	 *            - the value to compare with
	 * @return a new Expression testing this expression for equality
	 */
	public Expression isEqualTo(Object obj) {
		return new Expression(this, Operator.EQUAL_TO, obj);
	}

	/**
	 * Builds a new Expression with an EQUAL_TO_IGNORE_CASE operator.
	 * 
	 * @param obj
	 *            - the value to compare with
	 * @return a new Expression testing this expression for case-insensitive
	 *         equality
	 */
	public Expression isEqualToIgnoreCase(Object obj) {
		return new Expression(this, Operator.EQUAL_TO_IGNORE_CASE, obj);
	}

	public Expression isBefore(Date date) {
		return new Expression(this, Operator.LESS_THAN, date);
	}

	public Expression isAfter(Date date) {
		return new Expression(this, Operator.GREATER_THAN, date);
	}

	/**
	 * Builds a new Expression with a LESS_THAN operator.
	 * 
	 * @param obj -
	 *            the value to compare with
	 * @return a new Expression testing this expression with less than
	 */
	public Expression isLessThan(Object obj) {
		return new Expression(this, Operator.LESS_THAN, obj);
	}

	/**
	 * Builds a new Expression with a LESS_THAN_OR_EQUAL_TO operator.
	 * 
	 * @param obj -
	 *            the value to compare with
	 * @return a new Expression testing this expression with less than or
	 *         equal to
	 */
	public Expression isLessThanOrEqualTo(Object obj) {
		return new Expression(this, Operator.LESS_THAN_OR_EQUAL_TO, obj);
	}

	/**
	 * Builds a new Expression with a GREATER_THAN operator.
	 * 
	 * @param obj
	 *            - the value to compare with
	 * @return a new Expression testing this expression with greater than
	 */
	public Expression isGreaterThan(Object obj) {
		return new Expression(this, Operator.GREATER_THAN, obj);
	}

	/**
	 * Builds a new Expression with a GREATER_THAN_OR_EQUAL_TO operator.
	 * 
	 * @param obj -
	 *            the value to compare with
	 * @return a new Expression testing this expression with greater than or
	 *         equal to
	 */
	public Expression isGreaterThanOrEqualTo(Object obj) {
		return new Expression(this, Operator.GREATER_THAN_OR_EQUAL_TO, obj);
	}

	/**
	 * Builds a new Expression with a STARTS_WITH operator.
	 * 
	 * @param startsWith -
	 *            the text to look for at the beginning
	 * @return a new Expression with a STARTS_WITH test
	 */
	public Expression startsWith(String startsWith) {
		return new Expression(this, Operator.STARTS_WITH, startsWith);
	}

	/**
	 * Builds a new Expression with an ENDS_WITH operator.
	 * 
	 * @param endsWith -
	 *            the text to look for at the end
	 * @return a new Expression with an ENDS_WITH test
	 */
	public Expression endsWith(String endsWith) {
		return new Expression(this, Operator.ENDS_WITH, endsWith);
	}

	/**
	 * Builds a new Expression with a CONTAINS operator. In memory the values
	 * are compared as strings.
	 * 
	 * @param contains -
	 *            the text to look for
	 * @return a new Expression with a CONTAINS test
	 */
	public Expression contains(String contains) {
		return new Expression(this, Operator.CONTAINS, contains);
	}

	/**
	 * Builds a new Expression with a CONTAINS_IGNORE_CASE operator. In memory
	 * the values are compared as strings.
	 * 
	 * @param contains -
	 *            the text to look for
	 * @return a new Expression with a CONTAINS_IGNORE_CASE test
	 */
	public Expression containsIgnoreCase(String contains) {
		return new Expression(this, Operator.CONTAINS_IGNORE_CASE, contains);
	}

	/**
	 * Builds a new Expression with a NOT_EQUAL_TO operator.
	 * 
	 * @param datatype -
	 *            the value to compare with
	 * @return a new Expression with a NOT_EQUAL_TO test
	 */
	public Expression isNotEqualTo(Object datatype) {
		return new Expression(this, Operator.NOT_EQUAL_TO, datatype);
	}

	/**
	 * Builds a new Expression with a NOT_EQUAL_TO_IGNORE_CASE operator.
	 * 
	 * @param datatype
	 *            - the value to compare with
	 * @return a new Expression with a NOT_EQUAL_TO_IGNORE_CASE test
	 */
	public Expression isNotEqualToIgnoreCase(Object datatype) {
		return new Expression(this, Operator.NOT_EQUAL_TO_IGNORE_CASE, datatype);
	}

	/**
	 * Creates an Expression with an IS_NULL operation.
	 */
	public Expression isNull() {
		return new Expression(this, Operator.IS_NULL, null);
	}

	/**
	 * Creates an Expression with an IS_NOT_NULL operation.
	 */
	public Expression isNotNull() {
		return new Expression(this, Operator.IS_NOT_NULL, null);
	}

	/**
	 * Creates an Expression with an IN operation against a collection of values.
	 * 
	 * @param list
	 *            - the values to look in
	 * @return a new Expression with an IN test
	 */
	public Expression isContainedIn(Collection list) {
		return new Expression(this, Operator.IN, list);
	}

	public Expression isContainedInIgnoreCase(Collection list) {
		return new Expression(this, Operator.IN_IGNORE_CASE, list);
	}

	/**
	 * Invert the Expression.
	 * 
	 * @return a new Expression that reverse logic of this one
	 */
	public Expression not() {
		return new Expression(this, Operator.NOT, null);
	}

	public Object getLeft() {
		return _left;
	}

	public Operator getOperator() {
		return _operator;
	}

	public Object getRight() {
		return _right;
	}

	public Expression replace(String replace, String with) {
		return new ReplaceFunction(this, replace, with);
	}

	public Expression substring(int start, int end) {
		return new SubstringFunction(this, start, end);
	}

	/**
	 * Left sides that are expressions are compared with equals. Attribute definitions and runtime
	 * parameters are compared by name, and attribute paths by their string form. A left side of
	 * any other type is not compared.
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}

		if (!(obj instanceof Expression)) {
			return false;
		}

		Expression that = (Expression) obj;
		if (_left instanceof Expression) {
			if (!_left.equals(that.getLeft())) {
				return false;
			}
		} else if (_left instanceof AttributeDefinition) {
			AttributeDefinition ad = (AttributeDefinition) _left;
			if (!(that.getLeft() instanceof AttributeDefinition)) {
				return false;
			}
			AttributeDefinition thatAd = (AttributeDefinition) that.getLeft();
			if (!ad.getName().equals(thatAd.getName())) {
				return false;
			}
		} else if (_left instanceof AttributePath) {
			AttributePath ap = (AttributePath) _left;
			if (!(that.getLeft() instanceof AttributePath)) {
				return false;
			}
			AttributePath thatAp = (AttributePath) that.getLeft();
			if (!ap.toString().equals(thatAp.toString())) {
				return false;
			}
		} else if (_left instanceof RuntimeParameter) {
			RuntimeParameter rp = (RuntimeParameter) _left;
			if (!(that.getLeft() instanceof RuntimeParameter)) {
				return false;
			}
			RuntimeParameter thatRp = (RuntimeParameter) that.getLeft();
			if (!rp.getName().equals(thatRp.getName())) {
				return false;
			}
		}

		if (!ObjectUtil.equals(_operator, that.getOperator())) {
			return false;
		}

		// Check right hand side
		if (_right == null && that.getRight() == null) {
			return true;
		} else if (_right != null && that.getRight() != null && _right.equals(that.getRight())) {
			return true;
		}
		return false;
	}

	public final boolean evaluate(Persistent object) {
		return evaluate(object, true);
	}

	/**
	 * Evaluates the expression to true or false given the supplied
	 * domain object.
	 * @param object - the domain object to evaluate
	 * @param createExpressionToEvaluate - true to first rewrite collection references into an equivalent expression to evaluate.
	 * @return true if the object matches, false otherwise.
	 */
	protected boolean evaluate(Persistent object, boolean createExpressionToEvaluate) {
		// Evaluation walks AND, OR and NOT nodes. Every other node is treated as a single comparison of
		// the left value against the right.
		Expression expr = this;

		if (createExpressionToEvaluate) {
			// Rewrite collection references into collection expressions, then evaluate those.
			expr = createExpressionToEvaluate(this);
			// The tree is rewritten once at the top level. The recursive calls pass false so
			// sub-expressions are not rewritten again.
			return expr.evaluate(object, false);
		}
		Operator oper = expr.getOperator();

		if (oper == Operator.AND) {
			// && and || short-circuit, so the right branch is skipped when the left already
			// decides the result.
			if (((Expression) expr.getLeft()).evaluate(object, createExpressionToEvaluate)
					&& ((Expression) expr.getRight()).evaluate(object, createExpressionToEvaluate)) {
				return true;
			} else {
				return false;
			}
		}

		if (oper == Operator.OR) {
			if (((Expression) expr.getLeft()).evaluate(object, createExpressionToEvaluate)
					|| ((Expression) expr.getRight()).evaluate(object, createExpressionToEvaluate)) {
				return true;
			} else {
				return false;
			}
		}

		if (oper == Operator.NOT) {
			return !((Expression) expr.getLeft()).evaluate(object, createExpressionToEvaluate);
		}

		// It must be a simple comparison of some sort...
		Object objectValue = null;
		// With no left side, the comparison is made against a null value.
		if (expr.getLeft() != null) {
			objectValue = getObjectValue(expr, object);
		}

		return expr.evaluateAgainstValue(objectValue);
	}

	/**
	 * Gets the value of the left-hand side of an expression for a domain object.
	 * @param expr - the expression whose left-hand side is resolved.
	 * @param object - the domain object to read the value from.
	 * @return the resolved value.
	 */
	protected Object getObjectValue(Expression expr, Persistent object) {
		// Get valueToCompare
		Object objectValue = null;
		if (expr.getLeft() instanceof RuntimeParameter) {
			RuntimeParameter left = (RuntimeParameter) expr.getLeft();
			try {
				objectValue = left.resolve();
			}
			catch (RMException e) {
				throw new RMRuntimeException(e);
			}
		}
		else if (expr.getLeft() instanceof ReplaceFunction) {
			objectValue = ((ReplaceFunction) expr.getLeft()).apply(getObjectValue((Expression) expr.getLeft(), object));
		}
		else if (expr.getLeft() instanceof SubstringFunction) {
			objectValue = ((SubstringFunction) expr.getLeft()).apply(getObjectValue((Expression) expr.getLeft(), object));
		}
		else if (expr.getLeft() instanceof Attribute && object != null) {
			Attribute left = (Attribute) expr.getLeft();
			objectValue = object.getValue(left);

			// A currency attribute can come back as a Double. It is wrapped in a CurrencyAmount so
			// comparison against currency values in the expression works on the same type.
			if (left.isCurrency() && objectValue instanceof Double) {
				objectValue = new CurrencyAmount((Double) objectValue);
			}
		}
		else {
			// A left side that is neither a RuntimeParameter nor an Attribute fails here. So does
			// an Attribute when no object is supplied.
			throw new RMRuntimeException();
		}
		return objectValue;
	}

	/**
	 * Gets the type of the runtime parameter that corresponds to the left hand side of the expression
	 * @return The type of the runtime parameter.
	 */
	protected Type getRuntimeParameterType() {
		// When the left is an attribute, its type is used. Subclasses may determine the type differently.
		if (getLeft() instanceof Attribute) {
			return ((Attribute) getLeft()).getType();
		}
		return null;
	}

	public boolean evaluateAgainstValue(Object objectValue) {
		Operator oper = getOperator();
		Object expressionValue = getRight();

		// A RuntimeParameter on the right is resolved on every evaluation. It uses the left
		// attribute's type when getRuntimeParameterType gives one, otherwise null.
		if (expressionValue instanceof RuntimeParameter) {
			// Resolve the runtime parameter on the right hand side before comparing.
			Type type = getRuntimeParameterType();

			try {
				expressionValue = ((RuntimeParameter) expressionValue).resolve(type);
			}
			catch (RMException e) {
				throw new RMRuntimeException(e);
			}
		}

		boolean result = false;

		// IS_NULL and IS_NOT_NULL carry a null right-hand side. Plain equality against null gives
		// the null test.
		if (oper == Operator.EQUAL_TO || oper == Operator.IS_NULL) {
			result = ObjectUtil.equals(objectValue, expressionValue);
		}
		else if (oper == Operator.EQUAL_TO_IGNORE_CASE) {
			result = ObjectUtil.equalsIgnoreCase(objectValue, expressionValue);
		}
		else if (oper == Operator.NOT_EQUAL_TO || oper == Operator.IS_NOT_NULL) {
			result = !ObjectUtil.equals(objectValue, expressionValue);
		}
		else if (oper == Operator.NOT_EQUAL_TO_IGNORE_CASE) {
			result = !ObjectUtil.equalsIgnoreCase(objectValue, expressionValue);
		}
		else if (oper == Operator.LESS_THAN) {
			// Ordering comparisons are false whenever either side is null. They never throw for
			// null.
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) < 0);
			}
		}
		else if (oper == Operator.LESS_THAN_OR_EQUAL_TO) {
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) <= 0);
			}
		}
		else if (oper == Operator.GREATER_THAN) {
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) > 0);
			}
		}
		else if (oper == Operator.GREATER_THAN_OR_EQUAL_TO) {
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) >= 0);
			}
		}
		else if (oper == Operator.NOT_GREATER_THAN) {
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) <= 0);
			}
		} 
		else if (oper == Operator.NOT_LESS_THAN) {
			if (objectValue != null && expressionValue != null) {
				result = ( ObjectUtil.compareTo(objectValue, expressionValue) >= 0);
			}
		}		
		else if (oper == Operator.CONTAINS) {
			if (objectValue != null && expressionValue != null) {
				result = (objectValue.toString().indexOf(expressionValue.toString()) != -1);
			}
		}
		else if (oper == Operator.CONTAINS_IGNORE_CASE) {
			if (objectValue != null && expressionValue != null) {
				// Both sides are upper-cased before searching. So "Abc" contains "b" is true.
				result = (objectValue.toString().toUpperCase().indexOf(expressionValue.toString().toUpperCase()) != -1);
			}
		}
		// IN clauses...
		else if (oper == Operator.IN) {
			// TODO: Precompile this instead of resolving each time
			if (expressionValue instanceof Collection == false) {
				throw new RMRuntimeException("Expression used an IN clause but did not provide a Collection: " + this);
			}
			for (Iterator iterator = ((Collection) expressionValue).iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				// Matching stops at the first element equal to the value.
				if (ObjectUtil.equals(objectValue, element)) {
					result = true;
					break;
				}
			}
		}
		else if (oper == Operator.IN_IGNORE_CASE) {
			// TODO: Precompile this instead of resolving each time
			if (expressionValue instanceof Collection == false) {
				throw new RMRuntimeException("Expression used an IN clause but did not provide a Collection: " + this);
			}
			for (Iterator iterator = ((Collection) expressionValue).iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				if (ObjectUtil.equalsIgnoreCase(objectValue, element)) {
					result = true;
					break;
				}
			}
		}
		// NOT IN clauses....
		else if (oper == Operator.NOT_IN) {
			// TODO: Precompile this instead of resolving each time
			if (expressionValue instanceof Collection == false) {
				throw new RMRuntimeException("Expression used an IN clause but did not provide a Collection: " + this);
			}
			// NOT_IN starts true and turns false on the first match. An empty collection gives
			// true.
			result = true;
			for (Iterator iterator = ((Collection) expressionValue).iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				if (ObjectUtil.equals(objectValue, element)) {
					result = false;
					break;
				}
			}

		}
		else if (oper == Operator.STARTS_WITH) {
			if (objectValue != null && expressionValue != null) {
				result = (objectValue.toString().startsWith(expressionValue.toString()));
			}
		}
		else if (oper == Operator.ENDS_WITH) {
			if (objectValue != null && expressionValue != null) {
				result = (objectValue.toString().endsWith(expressionValue.toString()));
			}
		}
		else if (oper == Operator.NOT_CONTAINS) {
			if (objectValue != null && expressionValue != null) {
				result = (objectValue.toString().indexOf(expressionValue.toString()) == -1);
			}
		}
		else if (oper == Operator.NOT_CONTAINS_IGNORE_CASE) {
			if (objectValue != null && expressionValue != null) {
				result = (objectValue.toString().toUpperCase().indexOf(expressionValue.toString().toUpperCase()) == -1);
			}
		}
		else if (oper == Operator.NOT_STARTS_WITH) {
			if (objectValue != null && expressionValue != null) {
				result = (!objectValue.toString().startsWith(expressionValue.toString()));
			}
		}
		else if (oper == Operator.NOT_ENDS_WITH) {
			if (objectValue != null && expressionValue != null) {
				result = (!objectValue.toString().endsWith(expressionValue.toString()));
			}
		}
		else {
			// Any operator without an in-memory branch, including the collection operators, ends
			// here.
			throw new UnsupportedOperationException("In-memory evaluation of " + oper + " is not yet supported.");
		}

		// Only true results are logged, and only at debug level.
		if (result && s_log.isDebugEnabled()) {
			s_log.debug(this + " evaluates to true");
		}

		return result;
	}

	private static Expression createExpressionToEvaluate(Expression expr) {
		if (expr.getOperator() == Operator.AND) {

			// Create expressions for both sides of the "AND"
			Expression left = createExpressionToEvaluate((Expression) expr.getLeft());
			Expression right = createExpressionToEvaluate((Expression) expr.getRight());

			// Two collection expressions over the same collection with the same operator
			// are merged into one whose inner expressions are combined with "AND".
			if (left instanceof CollectionExpression && right instanceof CollectionExpression) {
				Attribute collectionAttr1 = (Attribute) left.getLeft();
				Attribute collectionAttr2 = (Attribute) right.getLeft();

				// Merging needs both the same collection attribute (by equals) and the same
				// operator. Otherwise the two sides are kept apart and joined with AND.
				if (collectionAttr1.equals(collectionAttr2)
						&& left.getOperator() == right.getOperator()) {

					// Smash exprs together and return
					Expression leftExpr = (Expression) left.getRight();
					Expression rightExpr = (Expression) right.getRight();
					return new CollectionExpression(collectionAttr1,
							left.getOperator(), leftExpr.and(rightExpr));
				}
			}

			return left.and(right);
		}
		else if (expr.getOperator() == Operator.OR) {
			return createExpressionToEvaluate((Expression) expr.getLeft()).or(
					createExpressionToEvaluate((Expression) expr.getRight()));
		}
		else if (expr.getLeft() instanceof Attribute && ((Attribute) expr.getLeft()).isCollection()) {
			// Handle collection expression.  They will always be a comparison, e.g. A.B = 10
			Attribute attr = (Attribute) expr.getLeft();

			// Find first collection...
			ArrayList<Attribute> attributes = getAttributes(attr);

			int numAttributes = attributes.size();

			// Traverse down the tree looking for the next collection
			for (int i = 0; i < attributes.size(); i++) {
				Attribute anAttr = attributes.get(i);
				if (anAttr.isCollection()) {
					// We found the collection.  Build a path to it.
					Attribute collectionAttribute = null;
					// With the collection at the root, its own attribute is used. Otherwise a path
					// is built from attributes 0 through i. For A.B.C with B the collection, that
					// path is A.B.
					if (i == 0) {
						// It's near the root
						collectionAttribute = anAttr;
					}
					else {
						collectionAttribute = new AttributePath();
						for (int j = 0; j <= i; j++) {
							collectionAttribute = new AttributePath((AttributePath)collectionAttribute, attributes.get(j));
						}
					}

					// Now after the collection, build the expression attribute
					Attribute remainingAttribute = null;
					// Worked case: for A.B.C there are 3 attributes. A collection B at i = 1
					// equals 3 - 2, so the remaining attribute is just C. If the collection is the
					// last attribute, neither branch runs and the remaining attribute stays null.
					if (i == numAttributes - 2) {
						// The collection is just above the leaf, e.g. A.B for A.B.C
						remainingAttribute = attributes.get(i + 1);

						// A second collection after the first is rejected here, and in the loop
						// below for longer paths.
						if (remainingAttribute.isCollection()) {
							throw new RMRuntimeException(
									"Can't reference more than two collections! "
											+ attr);
						}
					}
					else if (i < numAttributes - 2) {
						// There is at least one more attribute after the collection, so build out an attribute path for it
						remainingAttribute = new AttributePath();
						// Builds the path of every attribute after the collection, from i + 1 to
						// the end. For A.B.C.D with B the collection, that is C.D.
						for (int j = i + 1; j < numAttributes; j++) {
							// Make sure it's not a collection, because we don't support references to more than one collection
							if (attributes.get(j).isCollection()) {
								throw new RMRuntimeException(
										"Can't reference more than two collections! "
												+ attr);
							}
							remainingAttribute = new AttributePath((AttributePath)remainingAttribute, attributes.get(j));
						}
					}
					// Convert to a non-collection operator
					Operator operator = expr.getOperator().getEquivalentNonCollectionOperator();

					// The inner comparison keeps the original right-hand side but uses the
					// equivalent non-collection operator. It is applied to each collection element
					// through the remaining attribute.
					Expression expressionToEvaluate = new Expression(remainingAttribute, operator, expr.getRight());

					// Sum operators keep their own operator. The any, all and none families are
					// each reduced to their EQUAL_TO form over the inner comparison.
					if (expr.getOperator().isSum()) {
						// For a sum, we can evaluate this expression
						return new CollectionExpression(collectionAttribute, expr.getOperator(), expressionToEvaluate);
					}
					else if (expr.getOperator().isAny()) {
						// Any ANY_ operator becomes ANY_EQUAL_TO over the inner comparison
						return new CollectionExpression(collectionAttribute, Operator.ANY_EQUAL_TO, expressionToEvaluate);
					}
					else if (expr.getOperator().isAll()) {
						// Any ALL_ operator becomes ALL_EQUAL_TO over the inner comparison
						return new CollectionExpression(collectionAttribute, Operator.ALL_EQUAL_TO, expressionToEvaluate);
					}
					else if (expr.getOperator().isNone()) {
						// Any NONE_ operator becomes NONE_EQUAL_TO over the inner comparison
						return new CollectionExpression(collectionAttribute, Operator.NONE_EQUAL_TO, expressionToEvaluate);
					}
					// Reached when a collection operator is none of sum, any, all or none.
					throw new RMRuntimeException();
				}
			}
		}


		// Nothing to do.  Just return the expression.
		return expr;
	}

	/**
	 * Flattens a path into its attributes in order. A single definition gives a one-element list.
	 * Any other Attribute type throws.
	 */
	private static ArrayList<Attribute> getAttributes(Attribute attr) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		if (attr instanceof AttributePath) {
			attributes.addAll(((AttributePath) attr).getAttributes());
		} else if (attr instanceof AttributeDefinition) {
			attributes.add(attr);
		} else {
			throw new IllegalArgumentException("Unexpected attribute type: "
					+ attr.getClass().getName());
		}
		return attributes;
	}

	public boolean uses(Attribute attribute) {
		return includes(attribute, this);
	}

	private boolean includes(Attribute attribute, Expression expr) {
		// If this is a compound expression or not...
		if (expr.getOperator() == Operator.AND
				|| expr.getOperator() == Operator.OR) {
			// AND and OR nodes report true if either branch uses the attribute. Leaf nodes compare
			// only their left side, using equals.
			if (includes(attribute, (Expression) expr.getLeft())) {
				return true;
			}

			if (includes(attribute, (Expression) expr.getRight())) {
				return true;
			}

		} else {
			if (expr.getLeft().equals(attribute)) {
				return true;
			}
		}

		return false;
	}

	public List<Expression> getExpressions() {
		return getExpressions(this);
	}

	/**
	 * Returns the leaf comparisons of all nested AND/OR nodes, left to right. A node that is
	 * neither AND nor OR is returned by itself.
	 */
	private static List<Expression> getExpressions(Expression expr) {

		ArrayList<Expression> expressions = new ArrayList<Expression>();

		if (expr.getOperator() == Operator.AND
				|| expr.getOperator() == Operator.OR) {
			// An "AND" or "OR"
			expressions.addAll(getExpressions((Expression) expr.getLeft()));
			expressions.addAll(getExpressions((Expression) expr.getRight()));
		} else {
			expressions.add(expr);
		}
		return expressions;
	}

	public static Expression fromXML(BusinessObjectDefinition bod, String xml)
			throws InvalidExpressionException {
		return fromXML(bod, xml, RuntimeParameter.getRuntimeParameters());
	}

	/**
	 * Creates an expression instance based on the specified XML. If the root
	 * element is "rule", its first child is used.
	 * 
	 * @param bod
	 *            the business object definition to serve as a context for
	 *            the expression
	 * @param xml
	 *            the XML that represents an expression
	 * @param runtimeParameters
	 *            the runtime parameters available to the expression
	 * @return the expression instance, or null if the XML is null or blank
	 */
	public static Expression fromXML(BusinessObjectDefinition bod, String xml,
			List<RuntimeParameter> runtimeParameters)
			throws InvalidExpressionException {
		// Null, empty or whitespace-only XML gives null, not an exception.
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		Expression expression = null;
		try {
			XMLDocument doc = new XMLDocument(xml);
			// A "rule" wrapper is skipped, and its first child is parsed as the expression.
			if (doc.getRoot().toString().equals("rule")) {
				expression = ExpressionUtil.createExpression(bod,
						runtimeParameters, doc.getRoot().getChild(0));
			} else {
				expression = ExpressionUtil.createExpression(bod,
						runtimeParameters, doc.getRoot());
			}
		} catch (InvalidXMLException e) {
			// XML parse failures are reported as InvalidExpressionException.
			throw new InvalidExpressionException(e);
		}
		return expression;
	}

	/**
	 * Gets the attributes referenced on each side of the expression, without
	 * duplicates.
	 * 
	 * @return A list of referenced attributes.
	 */
	public List<Attribute> getReferencedAttributes() {
		// Left-side attributes come first, then right-side ones. The first occurrence of each is
		// kept, using equals.
		List<Attribute> referencedAttributes = new ArrayList<Attribute>();
		for (Attribute attribute : getReferencedAttributes(getLeft())) {
			addAttribute(referencedAttributes, attribute);
		}
		for (Attribute attribute : getReferencedAttributes(getRight())) {
			addAttribute(referencedAttributes, attribute);
		}
		return referencedAttributes;
	}

	/**
	 * Returns the attributes referenced by the specified object.
	 * 
	 * @param o
	 *            an expression, an attribute or any other value
	 * @return the list of referenced attributes
	 */
	private static List<Attribute> getReferencedAttributes(Object o) {
		List<Attribute> referencedAttributes = new ArrayList<Attribute>();
		if (o != null) {
			// Nested expressions are searched on both sides. Values that are neither expressions
			// nor attributes add nothing.
			if (o instanceof Expression) {
				referencedAttributes.addAll(getReferencedAttributes(((Expression) o)
						.getLeft()));
				referencedAttributes.addAll(getReferencedAttributes(((Expression) o)
						.getRight()));
			} else if (o instanceof Attribute) {
				Attribute attribute = (Attribute) o;
				referencedAttributes.add(attribute);
			}
		}
		return referencedAttributes;
	}

	/**
	 * Adds the specified attribute to the list of attributes. Doesn't add
	 * duplicates.
	 * 
	 * @param attributes
	 *            the list of attributes
	 * @param attribute
	 *            the attribute to add
	 */
	private static void addAttribute(List<Attribute> attributes,
			Attribute attribute) {
		if (!attributes.contains(attribute)) {
			attributes.add(attribute);
		}
	}

	/**
	 * Splits IN, IN_IGNORE_CASE and NOT_IN clauses whose list holds more than
	 * 1000 values into smaller clauses.
	 */
	public void chunkGinormousInClauses() {
		// AND and OR nodes recurse into both branches. Only leaf IN, IN_IGNORE_CASE and NOT_IN
		// clauses are rewritten.
		if (_operator == Operator.AND || _operator == Operator.OR) {
			// Recurse first
			((Expression) _left).chunkGinormousInClauses();
			((Expression) _right).chunkGinormousInClauses();
		} else {
			// Find all "ginormous" in clauses and break them up
			if (_operator == Operator.IN
					|| _operator == Operator.IN_IGNORE_CASE
					|| _operator == Operator.NOT_IN) {
				// Only List values with more than 1000 elements are split. Other collections, and
				// lists of 1000 or fewer, are left as they are.
				if (_right != null && _right instanceof List
						&& ((List<?>) _right).size() > 1000) {
					Expression newExpr = null;
					if (_operator == Operator.IN) {
						newExpr = QueryUtil.createInClause((Attribute) _left,
								(List<?>) _right);
					} else if (_operator == Operator.NOT_IN) {
						newExpr = QueryUtil.createNotInClause(
								(Attribute) _left, (List<?>) _right);
					} else if (_operator == Operator.IN_IGNORE_CASE) {
						newExpr = QueryUtil.createInIgnoreCaseClause(
								(Attribute) _left, (List<?>) _right);
					}
					// This expression is changed in place. It takes over the operator and both
					// sides of the generated clause, so existing references to it see the split
					// form.
					_operator = newExpr.getOperator();
					_left = newExpr.getLeft();
					_right = newExpr.getRight();
				}
			}
		}
	}

	/**
	 * Adapts the attributes in the expression to be applied to an anchor
	 * attribute: each attribute's full name is prefixed with the anchor
	 * attribute's full name.
	 * 
	 * @param anchorAttribute
	 *            the anchor attribute
	 */
	public void adapt(Attribute anchorAttribute) {

		if (_operator == Operator.AND || _operator == Operator.OR) {
			// Recurse
			((Expression) getLeft()).adapt(anchorAttribute);
			((Expression) getRight()).adapt(anchorAttribute);
		} else {
			// Leaves whose left side is not an Attribute are left unchanged.
			if(_left instanceof Attribute) {
				// Example: anchor "owner" and left "name" give "owner.name". That name is looked
				// up on the definition that declares the anchor. This changes the expression in
				// place.
				String newAttributeSpec = anchorAttribute.getFullName() + "."
					+ ((Attribute) _left).getFullName();
				_left = anchorAttribute.getDeclaredBy().getAttribute(
					newAttributeSpec);
			}
		}
	}

	// ****************** EXPORT************************//
	public String toXML() {
		// The XML string carries no references element.
		return export(false).toXML(-1);
	}

	/**
	 * @see com.jalvolio.config.importexport.Exportable#export()
	 */
	public Element export() {
		return export(true);
	}

	/**
	 * @see com.jalvolio.config.importexport.Exportable#export()
	 */
	public Element export(boolean exportReferences) {
		Element root = null;

		// With references, the expression is wrapped in an "expression" element. Every attribute
		// definition used is exported, including each definition inside an attribute path. The
		// "references" element is added only when it has children.
		if (exportReferences) {
			root = new Element("expression");
			root.addChild(export(this));
			Element references = new Element("references");
			for (Attribute attribute : this.getReferencedAttributes()) {
				if (attribute instanceof AttributePath) {
					for (Attribute a : ((AttributePath) attribute)
							.getAttributes()) {
						if (a instanceof AttributeDefinition) {
							references.addChild(((AttributeDefinition) a)
									.export());
						}
					}
				} else if (attribute instanceof AttributeDefinition) {
					references.addChild(((AttributeDefinition) attribute)
							.export());
				}
			}
			// No empty "references" element is written.
			if (references.getChildCount() > 0) {
				root.addChild(references);
			}
		} else {
			root = export(this);
		}

		return root;
	}
	
	/**
	 * Return the appropriate left-side text to export.
	 * <p>
	 * This is defined separately so that subclasses can override it.
	 * </p>
	 * @param root The root expression
	 * @param left An attribute or a runtime parameter
	 * @return the left-side to export
	 */
	protected String getLeftText(Expression root, Object left) {
		if (left instanceof Attribute) {
			return ((Attribute)left).getFullName();
		} else if (left instanceof RuntimeParameter) {
			return ((RuntimeParameter)left).getName();
		} else {
			// Left sides other than Attribute or RuntimeParameter cannot be exported as text.
			throw new RMRuntimeException("Unexpected left: " + left.getClass().getName());
		}
	}

	protected Element export(Expression root) {
		Element e = new Element("e");
		// Identity check on the shared EVERYTHING instance. Another expression with all-null parts
		// is exported with empty "l" and "r" children.
		if (root == Expression.EVERYTHING) {
			return e;
		}
		Element l = e.addChild("l");

		Object left = root.getLeft();
		if (left != null) {
			if (left instanceof Expression) {
				l.addChild(export((Expression)left));
			} else {
				l.setText(getLeftText(root, left));
			}
		}

		Element o = e.addChild("o");
		o.setText(root.getOperator().toString());

		Element r = e.addChild("r");
		Object right = root.getRight();
		if (right != null) {
			if (right instanceof Expression) {
				r.addChild(export((Expression)right));
			} else if (right instanceof PersistentProxy) {
				r.setText(((PersistentProxy) right).getKey().toString());
			} else if (right instanceof RuntimeParameter) {
				r.setText(((RuntimeParameter) right).getName());
			} else if (right instanceof Persistent) {
				r.setText(((Persistent) right).getPrimaryKey().toString());
			} else if (right instanceof Date) {
				// Dates are written as milliseconds since the epoch.
				r.setText(((Date) right).getTime());
			} else if (right instanceof CurrencyAmount) {
				r.setText(((CurrencyAmount) right).getAmount());
			}
			else {
				r.setText(right.toString());
			}
		}
		
		return e;
	}
	
	
	
	@Override
	public String toString() {
		return toString(false);
	}
	
	public String toString(boolean resolveRuntimeParameters) {
	    return toString(resolveRuntimeParameters, false);
	}
	public String toString(boolean resolveRuntimeParameters, boolean shouldTranslate) {
	    
		StringBuffer sb = new StringBuffer();
		
		if (_left != null) {
			// Both operands of AND and OR are wrapped in parentheses so nesting shows in the text.
			if (_operator == Operator.AND || _operator == Operator.OR) {
				sb.append("(");	
				if (_left instanceof Expression) {			    
					sb.append(((Expression) _left).toString( resolveRuntimeParameters, shouldTranslate));
				}
				else {
					sb.append(_left.toString());
				}
				sb.append(")");				
			}
			else {
			    // The translated form uses the column label of a definition, or the display name
			    // of a path.
			    if( shouldTranslate ) {
			        if( _left instanceof AttributeDefinition ) {
			            sb.append(((AttributeDefinition)_left).getColumnLabel().getTranslatedText());
			        }else if( _left instanceof AttributePath) {
			            sb.append(((AttributePath)_left).getFullNameDisplay().getTranslatedText());
			        }else {
			            sb.append(_left.toString());
			        }
			    }else {
			        sb.append(_left.toString());
			    }
			}
		}
		sb.append(" ");
	    if( shouldTranslate ) {
	        sb.append(_operator.getLabel().getTranslatedText());
	    }else {
	        sb.append(_operator);
	    }
		
		if (_right != null) {
			sb.append(" ");
			if (_operator == Operator.AND || _operator == Operator.OR) {				
				sb.append("(");
				if (_right instanceof Expression) {
					sb.append(((Expression) _right).toString(resolveRuntimeParameters, shouldTranslate));
				}
				else {
				    sb.append(_right.toString());
				}
				sb.append(")");
			}
			else {
				// String values are shown in double quotes. Other values go through the
				// validation-value lookup below.
				if(_right instanceof String) {
					sb.append("\"");
					sb.append(_right);
					sb.append("\"");
				}
				else {
				    Object rightObject = _right;
				    // Show the display value of a matching validation value
				    if( _left instanceof Attribute ) {
		                Attribute leftAttribute = (Attribute) _left;
		                // If the right value matches one of the left attribute's validation
		                // values, its display value is shown instead.
		                List<ValidationValue> validationValues = leftAttribute.getValidationValues();
		                if( null != validationValues ) {
		                    for( ValidationValue validationValue : validationValues ) {
		                        if( validationValue.getValue().equals(_right) ) {
		                            rightObject = validationValue.getDisplayValue();
		                            break;
		                        }
		                    }
		                }
				    }
				    // Runtime parameters are resolved only when resolveRuntimeParameters is true.
				    // The type comes from the left attribute or left parameter when there is one.
				    if( rightObject instanceof PersistentProxy || resolveRuntimeParameters && rightObject instanceof RuntimeParameter) {
	                    Type type = null;
	                    if( _left instanceof Attribute  ) {
	                        type = ((Attribute) _left).getType();
	                    }else if(_left instanceof RuntimeParameter  ) {
	                        type = ((RuntimeParameter) _left).getType();
	                    }
	                    // If resolution fails, the unresolved value is printed.
	                    try {
                            rightObject = 
                                ((RuntimeParameter) rightObject).resolve(type);
                        } catch (RMException e) {
                            // keep the unresolved value
                        }
				    }
					sb.append(rightObject);
				}
			}
		}		
		
		return sb.toString();
	}
	
	/**
	 * Gives the same text as toString with the same flags.
	 */
	public String toDisplay(boolean resolveRuntimeParameters, boolean shouldTranslate) {
		return toString(resolveRuntimeParameters, shouldTranslate);
	}
}
