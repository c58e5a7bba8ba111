package com.jalvolio.or.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for creating expressions
 */
public class ExpressionUtil
{
    // Constants

    /**
     * Logging
     */
    private static final Logger s_log = Logger.getLogger(ExpressionUtil.class.getName());

    // Globals

    /**
     * The instance
     */
    private static ExpressionUtil s_instance = new ExpressionUtil();

    /**
     * Singleton access
     * @return the instance
     */
    public static ExpressionUtil getInstance()
    {
        // A single shared instance is created when the class loads; subclasses can supply their
        // own.
        return s_instance;
    }

    /**
     * Constructor, protected so that only subclasses can create further instances
     */
    protected ExpressionUtil()
    {
    }

    /**
     * Returns the left side: a runtime parameter for this context, or else an attribute
     *
     * @param bodOrBaseForm the object that knows how to resolve an attribute.  This could be a BOD or
     *                      a BaseForm, or anything else that can map string to attribute
     * @param runtimeParameters the runtime parameters for this context
     * @param leftNode the left node
     * @return the left object, usually an Attribute
     */
    protected Object getLeft(final Object bodOrBaseForm, final List<RuntimeParameter> runtimeParameters,
            final Element leftNode) throws InvalidExpressionException
    {
        // This may return a runtime parameter or a definition
        Object left = null;

        String attributeName = leftNode.getText();

        // If this is a runtime parameter for this context, resolve it now
        if (attributeName.startsWith("@"))
        {
            for (RuntimeParameter parameter : runtimeParameters)
            {
                if (parameter.getName().equals(attributeName))
                {
                    left = parameter;
                    break;
                }
            }

            // An unknown parameter is only logged, and the name then goes through the normal
            // attribute lookup below.
            if (left == null)
            {
                s_log.warn(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(attributeName)
                    .getUnTranslatedText());
            }
        }

        // If no runtime parameter resolved, try the normal route
        if (left == null)
        {
            // Legacy attribute name, mapped to its replacement
            if (attributeName.equalsIgnoreCase("billFormat"))
            {
                attributeName = "invoiceFormatString";
            }

            // On this route the resolver must be a BusinessObjectDefinition, or the cast throws,
            // which the caller reports as an invalid expression.
            left = ((BusinessObjectDefinition) bodOrBaseForm).getAttribute(attributeName);
        }

        return left;
    }

    /**
     * Returns the type for the left side
     * @param left the left
     * @param leftNode the left node
     * @return the type for the left
     */
    protected Type getType(final Object left, final Element leftNode)
    {
        if (left instanceof Attribute)
        {
            return ((Attribute) left).getType();
        }

        return null;
    }

    /**
     * Creates the expression instance
     * @param left the left
     * @param operator the operator
     * @param right the right node
     * @param leftNode the left XML node
     * @return the new expression
     */
    protected Expression createExpressionInstance(final Object left, final Operator operator,
            final Object right, final Element leftNode)
    {
        return new Expression(left, operator, right);
    }

    /**
     * Entry point for parsing a chunk of expression XML
     *
     * @param bodOrBaseForm the object that knows how to resolve by mapping strings to names
     * @param runtimeParameters the runtime parameters for this context
     * @param expressionNode the XML we are parsing
     * @return the compiled Expression
     */
    public static Expression createExpression(final Object bodOrBaseForm, final List<RuntimeParameter> runtimeParameters,
            final Element expressionNode) throws InvalidExpressionException
    {
        return getInstance().createExpressionInternal(bodOrBaseForm, runtimeParameters, expressionNode);
    }

    /**
     * Parses a chunk of expression XML
     *
     * @param bodOrBaseForm the object that knows how to resolve by mapping strings to names
     * @param runtimeParameters the runtime parameters for this context
     * @param expressionNode the XML we are parsing
     * @return the compiled Expression
     */
    protected Expression createExpressionInternal(final Object bodOrBaseForm,
            final List<RuntimeParameter> runtimeParameters, final Element expressionNode)
        throws InvalidExpressionException
    {
        // An empty node means no expression and yields null, so callers must handle a null
        // sub-expression.
        if (expressionNode.getChildCount() == 0)
        {
            return null;
        }

        // Any other node must have exactly three children: left, operator and right, in that
        // order.
        if (expressionNode.getChildCount() != 3)
        {
            throw new InvalidExpressionException(
                MessageAdministration.EXPECTING_EXPRESSION_NODE_TO_HAVE_3_CHILD_EXPRESSIONS_BUT_IT_HAS
                .args(Integer.valueOf(expressionNode.getChildCount()),
                      expressionNode).getTranslatedText());
        }

        try
        {
            // Start with the left side
            Element leftNode = expressionNode.getChild(0);

            Object left = null;

            if (!leftNode.getName().equals("l"))
            {
                throw new InvalidExpressionException("Expecting left node to have a node " +
                    "name of 'l' but found '" + leftNode.getName() + "', instead: " + leftNode);
            }

            // If the node had children, that's an expression so create it, and be recursive
            if (leftNode.hasChildren())
            {
                if (leftNode.getChildCount() != 1)
                {
                    throw new InvalidExpressionException("Expecting left node to have exactly " +
                        "one child, found " + leftNode.getChildCount() + ", instead: " + leftNode);
                }

                Element leftExpr = leftNode.getChild(0);

                left = createExpressionInternal(bodOrBaseForm, runtimeParameters, leftExpr);
            }
            else
            {
                left = getLeft(bodOrBaseForm, runtimeParameters, leftNode);
            }

            // Get the operator
            Element operatorNode = expressionNode.getChild(1);

            // The operator is decoded before any right side is read, because the collection
            // rewrite and the null checks below depend on it.
            Operator operator = Operator.decode(operatorNode.getText());

            // If the operator is not an 'all' operator but you have a collection, turn it into one
            if ((left instanceof Attribute) && ((Attribute) left).isCollection() &&
                !operator.isAll() && !operator.isAny() && !operator.isNone() &&
                !operator.equals(Operator.IN) && !operator.equals(Operator.IN_IGNORE_CASE))
            {
                operator = operator.getEquivalentCollectionOperator();
            }

            // IS_NULL and IS_NOT_NULL take no right value, so the third child is never read for
            // them.
            if (operator.equals(Operator.IS_NULL) || operator.equals(Operator.IS_NOT_NULL))
            {
                return createExpressionInstance(left, operator, null, leftNode);
            }

            // Get the right side
            Element rightNode = expressionNode.getChild(2);

            Object right = null;

            if (!rightNode.getName().equals("r"))
            {
                throw new InvalidExpressionException("Expecting right node to have a node " +
                    "name of 'r' but found '" + rightNode.getName() + "', instead: " + rightNode);
            }

            // If the right hand side has more children, treat it like an expression
            if (rightNode.hasChildren())
            {
                if (rightNode.getChildCount() != 1)
                {
                    throw new InvalidExpressionException("Expecting right node to have exactly " +
                        "one child, found " + rightNode.getChildCount() + ", instead: " + rightNode);
                }

                Element rightExpr = rightNode.getChild(0);

                right = createExpressionInternal(bodOrBaseForm, runtimeParameters, rightExpr);
            }
            else // Simple string
            {
                String stringValue = rightNode.getText();

                // If this is a runtime parameter for our lookup resolve it now
                if ((stringValue != null) && (stringValue.startsWith("@")))
                {
                    for (RuntimeParameter parameter : runtimeParameters)
                    {
                        if (parameter.getName().equals(stringValue))
                        {
                            right = parameter;
                            break;
                        }
                    }

                    if (right == null)
                    {
                        s_log.warn("Could not find runtime parameter for " + stringValue);
                    }
                }

                if (right == null)
                {
                    // List operators take a comma separated list of values
                    if (operator.equals(Operator.IN) || operator.equals(Operator.NOT_IN) ||
                        operator.equals(Operator.IN_IGNORE_CASE))
                    {
                        stringValue = stringValue.replace("[", "");
                        stringValue = stringValue.replace("]", "");
                        stringValue = stringValue.replace(", ", ","); // replace comma + space with comma
                        right = StringUtil.toList(stringValue, ",");
                    }
                    else
                    {
                        // Convert stringValue to correct data type
                        Type attributeType = getType(left, leftNode);

                        if (attributeType != null)
                        {
                            // A list-typed left keeps the raw string, with no conversion.
                            if (attributeType == SimpleType.LIST)
                            {
                                right = stringValue;
                            }
                            else if (attributeType instanceof BusinessObjectDefinition)
                            {
                                BusinessObjectDefinition bod = (BusinessObjectDefinition) attributeType;

                                // A reference to a business object is turned into a proxy over its
                                // key, converted with the key attribute's type, so the object is
                                // not loaded here.
                                Serializable key = (Serializable)
                                    bod.getKeyAttribute().getType().toValue(stringValue);

                                right = new PersistentProxy(bod, key);
                            }
                            else
                            {
                                right = attributeType.toValue(stringValue);
                            }
                        }
                        else
                        {
                            // We have no idea what to do with this, we will have issues
                            // doing anything intelligent later, but what else can we do?
                            // Just leave it as a string.
                            right = stringValue;
                        }
                    }

                    // The right is ALWAYS currency if the left is currency, so convert
                    // it if we need to
                    boolean isLHSCurrency = isLeftCurrency(left, leftNode);

                    // A plain number compared with a currency attribute is wrapped as a currency
                    // amount, so both sides compare as currency.
                    if (isLHSCurrency && !(right instanceof CurrencyAmount) && right instanceof Number)
                    {
                        right = new CurrencyAmount((Number) right);
                    }
                }
            }

            return createExpressionInstance(left, operator, right, leftNode);
        }
        catch (Throwable t)
        {
            // Parse errors are passed on as they are, and any other failure, including
            // ClassCastException and NullPointerException, is wrapped so callers see a single
            // exception type.
            if (t instanceof InvalidExpressionException)
            {
                throw (InvalidExpressionException) t;
            }
            else
            {
                throw new InvalidExpressionException(t);
            }
        }
    }

    /**
     * @param left the left hand side of the expression
     * @param leftNode the unparsed left node from the expression XML
     * @return true if the left is a currency attribute
     */
    protected boolean isLeftCurrency(final Object left, final Element leftNode)
    {
        boolean isCurrency = false;

        if (left instanceof Attribute)
        {
            if (((Attribute) left).isCurrency())
            {
                isCurrency = true;
            }
        }

        return isCurrency;
    }

    /**
     * @param objects the objects to include
     * @return the expression that creates the list
     */
    public static Expression createIncludesExpression(final List objects)
    {
        return createExpression(objects, true);
    }

    /**
     * @param objects the objects to exclude
     * @return the expression that creates the list
     */
    public static Expression createExcludesExpression(final List objects)
    {
        return createExpression(objects, false);
    }

    /**
     * The list must be non-empty, and every element must be a Persistent of the first element's
     * definition, because only the first decides the key layout.
     */
    private static Expression createExpression(final List objects, final boolean inclusive)
    {
        if ((objects == null) || objects.isEmpty())
        {
            return null;
        }

        Persistent firstObject = (Persistent) objects.get(0);

        // With one key column, keys go into a single IN list; with a composite key, each object
        // becomes an AND of key equalities, and these are joined by OR.
        boolean singleKey = (firstObject.getDefinition().getKeyAttributes().size() == 1);

        ArrayList<Serializable> keyValues = new ArrayList<Serializable>();

        Expression expr = null;

        for (Object o : objects)
        {
            Persistent object = (Persistent) o;

            if (singleKey)
            {
                keyValues.add(object.getIdentifier());
            }
            else // There are multiple key attributes
            {
                Expression keyExpr = null;

                for (Attribute attribute : object.getDefinition().getKeyAttributes())
                {
                    Expression subExpr = attribute.isEqualTo(object.getValue(attribute));

                    if (keyExpr == null)
                    {
                        keyExpr = subExpr;
                    }
                    else
                    {
                        keyExpr = keyExpr.and(subExpr);
                    }
                }

                if (expr == null)
                {
                    expr = keyExpr;
                }
                else
                {
                    expr = expr.or(keyExpr);
                }
            }
        }

        if (singleKey)
        {
            if (inclusive)
            {
                return firstObject.getDefinition().getKeyAttribute().isContainedIn(keyValues);
            }

            // Exclusion uses NOT IN for single keys.
            return firstObject.getDefinition().getKeyAttribute().isNotContainedIn(keyValues);
        }

        if (inclusive)
        {
            return expr;
        }

        // For composite keys exclusion negates the whole OR, so it matches rows that equal none of
        // the objects.
        return expr.not();
    }
}
