/*
 * Turns the leaf nodes of form rules into ComponentExpressions by overriding ExpressionUtil's
 * hooks for the left side. getLeft() resolves the left text to a runtime parameter or to a control
 * or group of the form, and checks that the named property exists. getType(), isLeftCurrency() and
 * createExpressionInstance() then parse the same text again through splitLeftText() and
 * getProperty() to find that property. The static lookups can also be used on their own.
 */
package com.jalvolio.or.expression;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.DateProperty;
import com.jalvolio.config.DoubleProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.xml.Element;

import java.util.List;

/**
 * Reads component expressions (the rules of a form) from XML. Their left sides name a control or
 * a control group of the form and one of its configurable properties, written by
 * {@link ComponentExpression#getLeftText} as "ref.componentType.propertyName" (the ref followed by
 * the property's toString()), e.g. "supplier.General.name.control.value".
 */
public class ComponentExpressionUtil extends ExpressionUtil
{
    private static final Logger s_log = Logger.getLogger(ComponentExpressionUtil.class.getName());

    /**
     * One shared instance; the class keeps no per-instance state.
     */
    private static final ComponentExpressionUtil s_instance = new ComponentExpressionUtil();

    /**
     * @return the shared instance
     */
    public static ComponentExpressionUtil getInstance()
    {
        return s_instance;
    }

    /**
     * Protected, so only subclasses and classes of the package create instances.
     */
    protected ComponentExpressionUtil()
    {
    }

    /**
     * Finds the control group or the form control of the form that has the ref.
     * @param baseForm the form
     * @param ref the ref of the group or control
     * @return the group or control, or null when the form has none with that ref
     */
    public static Configurable getGroupOrFieldByRef(final BaseForm baseForm, final String ref)
    {
        if ((baseForm == null) || (ref == null))
        {
            return null;
        }

        // Groups are searched in order, each before its own controls, and the first match wins. A
        // group that is not Configurable is skipped as a match, but its controls are still
        // searched.
        for (ControlGroup group : baseForm.getControlGroups())
        {
            if (ref.equals(group.getRef()) && (group instanceof Configurable))
            {
                return (Configurable) group;
            }

            for (FormControl control : group.getControls())
            {
                if (ref.equals(control.getRef()))
                {
                    return control;
                }
            }
        }

        return null;
    }

    /**
     * Finds a configurable property of the component by its name.
     * @param configurable the control or group
     * @param name the property name, with or without the component type before it
     * @return the property, or null when the component has no property of that name
     */
    public static ConfigurableProperty getConfiguredPropertyByName(final Configurable configurable, final String name)
    {
        if ((configurable == null) || (name == null))
        {
            return null;
        }

        String componentType = configurable.getComponentType();
        String propertyName = name;

        // The property's toString() is "componentType.name"
        if (name.startsWith(componentType + "."))
        {
            propertyName = name.substring(componentType.length() + 1);
        }

        try
        {
            return ConfigurableProperty.getProperty(componentType, propertyName);
        }
        catch (RMException e)
        {
            // An unknown property is logged and reported as null, leaving the caller to reject it.
            s_log.warn("No property " + name + " for " + configurable.getRef() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The type of the values of a component's property: the attribute's type for the value of a
     * form control, else the type of the property kind; text when unknown.
     * @param configurable the control or group, may be null
     * @param property the property, may be null
     * @return the type, never null
     */
    public static Type getType(final Configurable configurable, final ConfigurableProperty property)
    {
        // Checked before the property kind, so a control's value never falls through to the
        // kind-based types below.
        if ((configurable instanceof FormControl) && (property == FormControl.VALUE))
        {
            FormControl control = (FormControl) configurable;

            if ((control.getAttribute() != null) && (control.getAttribute().getType() != null))
            {
                return control.getAttribute().getType();
            }
            return SimpleType.STRING;
        }

        if (property instanceof BooleanProperty)
        {
            return SimpleType.BOOLEAN;
        }
        if (property instanceof IntProperty)
        {
            return SimpleType.INTEGER;
        }
        if (property instanceof DoubleProperty)
        {
            return SimpleType.DOUBLE;
        }
        if (property instanceof DateProperty)
        {
            return SimpleType.DATE;
        }

        return SimpleType.STRING;
    }

    /**
     * Splits the left text into the ref and the property text ("componentType.name").
     * @return {ref, property text}, or null when the text has fewer than three parts
     */
    private static String[] splitLeftText(final String text)
    {
        if (text == null)
        {
            return null;
        }
        // The text is split from the right, so the ref may itself contain dots. Example:
        // "supplier.General.name.control.value" gives ref "supplier.General.name" and property
        // text "control.value".
        int nameDot = text.lastIndexOf('.');
        int typeDot = (nameDot > 0) ? text.lastIndexOf('.', nameDot - 1) : -1;

        // Null for fewer than two dots, or when the second-to-last dot is at the start and would
        // leave an empty ref: "a.b" and ".b.c" both give null.
        if (typeDot <= 0)
        {
            return null;
        }

        return new String[] { text.substring(0, typeDot), text.substring(typeDot + 1) };
    }

    /**
     * The property named by the left node of a component leaf, or null.
     */
    private static ConfigurableProperty getProperty(final Object left, final Element leftNode)
    {
        // A runtime parameter or a missing node has no property.
        if (!(left instanceof Configurable) || (leftNode == null))
        {
            return null;
        }
        // The left text is parsed again here, since the parts are not kept between hooks.
        String[] parts = splitLeftText(leftNode.getText());

        return (parts == null) ? null : getConfiguredPropertyByName((Configurable) left, parts[1]);
    }

    /**
     * The left side is a runtime parameter, or the control or group of the form with the ref.
     */
    @Override
    protected Object getLeft(final Object bodOrBaseForm, final List<RuntimeParameter> runtimeParameters,
            final Element leftNode) throws InvalidExpressionException
    {
        String text = leftNode.getText();

        // A text starting with "@" is matched by exact name against the runtime parameters; when
        // none matches, it is parsed as a component reference like any other text.
        if ((text != null) && text.startsWith("@"))
        {
            for (RuntimeParameter parameter : runtimeParameters)
            {
                if (parameter.getName().equals(text))
                {
                    return parameter;
                }
            }
        }

        String[] parts = splitLeftText(text);

        if (parts == null)
        {
            throw new InvalidExpressionException("Expecting the left node to read ref.componentType.property but found '"
                + text + "', instead: " + leftNode);
        }

        // The context must be a BaseForm, as the cast requires.
        Configurable configurable = getGroupOrFieldByRef((BaseForm) bodOrBaseForm, parts[0]);

        if (configurable == null)
        {
            throw new InvalidExpressionException("The form has no control or group with the ref '" + parts[0] + "'");
        }

        // The property is checked only to reject the rule early; the configurable itself is
        // returned, and the property is found again later by getProperty.
        if (getConfiguredPropertyByName(configurable, parts[1]) == null)
        {
            throw new InvalidExpressionException("The component '" + parts[0] + "' has no property '" + parts[1] + "'");
        }

        return configurable;
    }

    @Override
    protected Type getType(final Object left, final Element leftNode)
    {
        if (left instanceof Configurable)
        {
            return getType((Configurable) left, getProperty(left, leftNode));
        }

        // Runtime parameters and other left sides take the base class's type.
        return super.getType(left, leftNode);
    }

    @Override
    protected Expression createExpressionInstance(final Object left, final Operator operator,
            final Object right, final Element leftNode)
    {
        // The property is null when the left side is a runtime parameter.
        return new ComponentExpression(left, getProperty(left, leftNode), operator, right);
    }

    /**
     * The value of a currency control is a currency amount.
     */
    @Override
    protected boolean isLeftCurrency(final Object left, final Element leftNode)
    {
        if (left instanceof CurrencyControl)
        {
            // Only the value property of a currency control is a currency amount; its other
            // properties are not.
            return getProperty(left, leftNode) == FormControl.VALUE;
        }

        return super.isLeftCurrency(left, leftNode);
    }
}
