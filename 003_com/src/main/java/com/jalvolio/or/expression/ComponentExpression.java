/*
 * Pairs a form component or collapsible control group on the left with one of its configurable
 * properties, an operator and a right value, so that rules compare component state instead of
 * business-object attributes. getObjectValue reads the chosen property from the left component
 * when the rule is evaluated. getRuntimeParameterType reports the matching metadata type, but only
 * for form controls. toString writes the left, the property, the operator and the right, recursing
 * into both sides of AND/OR, quoting strings and substituting display values or resolved
 * parameters. fromXML builds the expression tree from rule XML, and getRight stamps a currency
 * control's currency onto currency amounts.
 */
package com.jalvolio.or.expression;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.xml.XMLDocument;

import java.util.Iterator;
import java.util.List;

/**
 *  A specialized expression for printing out expressions using the configuration property labels
 *  instead of the underlying attribute names that control the attribute
 */
public class ComponentExpression extends Expression
{
    // Constants

    /**
     * Set to long to make serializable happy
     */
    private static final long serialVersionUID = 2200414288153809781L;

    // Member Variables

    /**
     * The property
     */
    private Object _property;

    /**
     * Creates a new expression
     * @param left the left expression
     * @param property the property of the left side
     * @param operator the operator
     * @param right the right intended attribute value
     */
    public ComponentExpression(final Object left, final Object property, final Operator operator,
            final Object right)
    {
        // The base Expression stores only left, operator and right, so the property is kept in its
        // own field below.
        super(left, operator, right);

        _property = property;
    }

    /**
     * @return The property for this control
     */
    public Object getProperty()
    {
        return _property;
    }

    /**
     * @param property The property to set
     */
    public void setProperty(final Object property)
    {
        _property = property;
    }

    /*
       PROTECTED INTERFACE
    */

    /**
     * @see com.jalvolio.or.expression.Expression#getObjectValue(com.jalvolio.or.expression.Expression, com.jalvolio.or.Persistent)
     */
    @Override
    protected Object getObjectValue(final Expression expr, final Persistent object)
    {
        Object objectValue = null;

        // The stored property must be a ConfigurableProperty or null; any other object fails this
        // cast with a ClassCastException.
        ConfigurableProperty property = (ConfigurableProperty) getProperty();

        // The left comes from the expression passed in, while the property always comes from this
        // instance.
        Object left = expr.getLeft();

        // Hyperlinks are tested first, and for them the property is ignored: the value is the XML
        // of their hyperlink action.
        if (left instanceof HyperlinkControl)
        {
            objectValue = ((HyperlinkControl) left).getHyperlinkAction().toXML();
        }
        else if (left instanceof FormControl)
        {
            FormControl ctrl = (FormControl) left;

            // Properties are matched by reference against the FormControl constants, so an equal
            // but distinct property object falls through to the generic lookup below.
            if (property == FormControl.VALUE)
            {
                objectValue = ctrl.getValue();
            }
            else if (property == FormControl.VALUE_LENGTH)
            {
                // The length of the value's string form, for example 12345 gives 5; a null value
                // counts as 0 rather than failing.
                if (ctrl.getValue() != null)
                {
                    objectValue = ctrl.getValue().toString().length();
                }
                else
                {
                    objectValue = 0;
                }
            }
            else
            {
                // Any other property is read through the control's own property lookup.
                objectValue = ctrl.getValue(property);
            }
        }
        else if (left instanceof CollapsableControlGroup)
        {
            CollapsableControlGroup controlGroup = (CollapsableControlGroup) left;

            if (property == CollapsableControlGroup.INITIALLY_COLLAPSED)
            {
                // This property is answered from the group's current collapsed state, not from a
                // stored property value.
                objectValue = controlGroup.isCollapsed();
            }
            else
            {
                objectValue = controlGroup.getValue(property);
            }
        }
        else
        {
            // Any other left, including null, is rejected, because only components carry these
            // properties.
            throw new RMRuntimeException("The left should be a form control or CollapsableControlGroup");
        }

        return objectValue;
    }

    /**
     * Returns the type of the runtime parameter for this expression's property.
     * @return the type, or null if the left is not a form control
     */
    @Override
    protected Type getRuntimeParameterType()
    {
        // Only form controls have a known parameter type; a collapsible group or any other left
        // gives null.
        if (getLeft() instanceof FormControl)
        {
            FormControl ctrl = (FormControl) getLeft();

            ConfigurableProperty property = (ConfigurableProperty) getProperty();

            if (property == FormControl.VALUE)
            {
                // For the value itself, the type comes from the control's bound attribute rather
                // than from the property.
                return ctrl.getAttribute().getType();
            }
            else if (property == FormControl.VALUE_LENGTH)
            {
                return SimpleType.INTEGER;
            }
            else if (property instanceof BooleanProperty)
            {
                return SimpleType.BOOLEAN;
            }
            else if (property instanceof IntProperty)
            {
                return SimpleType.INTEGER;
            }
            else
            {
                return SimpleType.STRING;
            }
        }

        return null;
    }

    /**
     * @see com.jalvolio.or.expression.Expression#toString(boolean)
     */
    @Override
    public String toString(boolean resolveRuntimeParameters)
    {
        // Delegates with translation turned off, so labels print untranslated.
        return toString(resolveRuntimeParameters, false);
    }

    /**
     * @see com.jalvolio.or.expression.Expression#toString(boolean, boolean)
     */
    @Override
    public String toString(final boolean resolveRuntimeParameters, final boolean shouldTranslate)
    {
        // Output is the left text, a space, the property, a space, the operator, and then a space
        // and the right when a right exists.
        StringBuffer sb = new StringBuffer();

        Object _left = getLeft();
        Object _operator = getOperator();
        Object _right = getRight();

        if (_left != null)
        {
            // For AND/OR each side is a sub-expression, so it is rendered recursively inside
            // parentheses; the cast requires these sub-expressions to be ComponentExpressions.
            if ((_operator == Operator.AND) || (_operator == Operator.OR))
            {
                // Add start paren
                sb.append("(");

                // Set the left side
                if (_left instanceof Expression)
                {
                    sb.append(((ComponentExpression) _left).toString(resolveRuntimeParameters, shouldTranslate));
                }
                else
                {
                    sb.append(_left.toString());
                }

                // Add end paren
                sb.append(")");
            }
            else
            {
                if (shouldTranslate)
                {                    
                    // When translating, attribute definitions print their translated column label.
                    // Attribute paths print nothing, which leaves only the following space.
                    if (_left instanceof AttributeDefinition)
                    {
                        sb.append(((AttributeDefinition) _left).getColumnLabel().getTranslatedText());
                    }                    
                    else if (_left instanceof AttributePath)
                    {
                        // Skip paths that we have no idea how to translate
                    }                    
                    else
                    {
                        sb.append(_left.toString());
                    }
                }
                else
                {
                    sb.append(_left.toString());
                }
            }
        }

        sb.append(" ");

        // A null property is omitted, but both surrounding spaces are still written, giving two
        // adjacent spaces.
        if (getProperty() != null)
        {
            sb.append(getProperty());
        }

        sb.append(" ");

        if (shouldTranslate)
        {
            sb.append(getOperator());
        }
        else
        {
            sb.append(_operator);
        }

        // Null-check operators are built without a right, so for them the output ends after the
        // operator.
        if (_right != null)
        {
            sb.append(" ");

            // The right side of AND/OR is rendered the same way as the left side: recursively and
            // in parentheses.
            if ((_operator == Operator.AND) || (_operator == Operator.OR))
            {
                // Add start paren
                sb.append("(");

                // Set the right side
                if (_right instanceof Expression)
                {
                    sb.append(((ComponentExpression) _right).toString(resolveRuntimeParameters, shouldTranslate));
                }
                else
                {
                    sb.append(_right.toString());
                }

                // Add end paren
                sb.append(")");
            }
            else
            {
                // Strings are wrapped in double quotes, so Bob becomes "Bob". Other values are
                // printed through toString after the substitutions below.
                if (_right instanceof String)
                {
                    sb.append("\"");
                    sb.append(_right);
                    sb.append("\"");
                }
                else
                {
                    Object rightObject = _right;

                    // If the left attribute has validation values, the first one whose stored
                    // value equals the right replaces the right with its display value. When
                    // nothing matches, the raw right is kept.
                    if (_left instanceof Attribute)
                    {
                        Attribute leftAttribute = (Attribute) _left;

                        List<ValidationValue> validationValues = leftAttribute.getValidationValues();

                        if (validationValues != null)
                        {
                            for (ValidationValue validationValue : validationValues)
                            {
                                if (validationValue.getValue().equals(_right))
                                {
                                    rightObject = validationValue.getDisplayValue();
                                    break;
                                }
                            }
                        }
                    }

                    // Proxies are always resolved, and runtime parameters only when resolution is
                    // requested. The type passed in is the left's type, or null when the left is
                    // neither an attribute nor a runtime parameter.
                    if ((rightObject instanceof PersistentProxy) || (resolveRuntimeParameters && (rightObject instanceof RuntimeParameter)))
                    {
                        Type type = null;

                        if (_left instanceof Attribute)
                        {
                            type = ((Attribute) _left).getType();
                        }
                        else if (_left instanceof RuntimeParameter)
                        {
                            type = ((RuntimeParameter) _left).getType();
                        }

                        // If resolution fails, the error is swallowed and the unresolved object is
                        // printed instead, so toString never throws from this step.
                        try
                        {
                            rightObject = ((RuntimeParameter) rightObject).resolve(type);
                        }
                        catch (RMException e)
                        {
                            // expressions don't throw exceptions
                        }
                    }

                    sb.append(rightObject);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Creates an expression for the BaseForm from an XML string
     * @param baseForm our form
     * @param xml the XML
     * @return the expression, or null if the XML is empty
     * @throws InvalidExpressionException if the XML cannot be parsed
     */
    public static ComponentExpression fromXML(final BaseForm baseForm, final String xml) throws InvalidExpressionException
    {
        // Null, empty or whitespace-only XML yields null instead of an error.
        if ((xml == null) || (xml.trim().length() == 0))
        {
            return null;
        }

        Expression expression = null;

        try
        {
            // XML that cannot be parsed raises InvalidXMLException, which is rethrown below
            // wrapped as InvalidExpressionException.
            XMLDocument doc = new XMLDocument(xml);

            // Under a 'rule' root, the expression is its first child; any other root is treated as
            // the expression node itself.
            if (doc.getRoot().toString().equals("rule"))
            {
                expression = ComponentExpressionUtil.getInstance().
                    createExpressionInternal(baseForm,
                                             RuntimeParameter.getRuntimeParameters(),
                                             doc.getRoot().getChild(0));

            }
            else
            {
                expression = ComponentExpressionUtil.getInstance().
                    createExpressionInternal(baseForm,
                                             RuntimeParameter.getRuntimeParameters(),
                                             doc.getRoot());

            }
        }
        catch (InvalidXMLException e)
        {
            throw new InvalidExpressionException(e);
        }

        // This cast requires the builder to return a ComponentExpression, or null.
        return (ComponentExpression) expression;
    }

    /**
     * @see com.jalvolio.or.expression.Expression#getLeftText(com.jalvolio.or.expression.Expression, java.lang.Object)
     */
    @Override
    protected String getLeftText(final Expression root, final Object left)
    {
        // The text is the component's ref, a dot and the root expression's property, for example
        // ref amount with property p gives amount.p.
        if (left instanceof Configurable)
        {
            Object property = ((ComponentExpression) root).getProperty();

            return  ((Configurable) left).getRef() + "." + property.toString();
        }
        else
        {
            // Lefts that are not configurable are rejected, and the message names their class.
            throw new RMRuntimeException("Unexpected left: " + left.getClass().getName());
        }
    }

    /**
     * @see com.jalvolio.or.expression.Expression#getRight()
     */
    @Override
    public Object getRight()
    {
        Object right = super.getRight();

        // For a currency control, the amount returned by the base getter is given the control's
        // currency on every call before it is returned.
        if ((right != null) && (right instanceof CurrencyAmount) && (getLeft() instanceof CurrencyControl))
        {
            Currency currency = ((CurrencyControl) getLeft()).getCurrency();

            ((CurrencyAmount) right).setCurrency(currency);
        }

        return right;
    }
}
