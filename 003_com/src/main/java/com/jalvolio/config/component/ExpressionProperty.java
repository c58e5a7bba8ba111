/*
 * A property holding an Expression, read from and written as XML, and edited with an
 * ExpressionControl over the business object found for the configurable. When two values meet in
 * reconcileValue, the reconcile mode chosen at construction decides whether they are joined with
 * OR or left to the base class.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionControl;

/**
 * A configurable property whose value is an expression over the attributes of a business object,
 * such as the where clause of a query; it is stored as the expression's XML.
 */
public class ExpressionProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * When the groups of a user give different expressions, the first one given is used.
     */
    public static final int RECONCILE_EXPRESSIONS_WITH_FIRST = 0;

    /**
     * When the groups of a user give different expressions, they are joined with OR, so what any
     * group allows is allowed.
     */
    public static final int RECONCILE_EXPRESSIONS_WITH_OR = 1;

    private final AttributeSelectionMode _mode;
    /**
     * One of the RECONCILE_EXPRESSIONS_ constants; any other number behaves like WITH_FIRST, since
     * only WITH_OR is tested.
     */
    private final int _reconcileMode;

    public ExpressionProperty(String componentType, String name, AttributeSelectionMode mode) {
        // Callers that give no mode get WITH_FIRST, which leaves reconciling to the base class.
        this(componentType, name, mode, RECONCILE_EXPRESSIONS_WITH_FIRST);
    }

    public ExpressionProperty(String componentType, String name, AttributeSelectionMode mode, int reconcileMode) {
        super(componentType, name, null, ControlType.EXPRESSION_CONTROL);
        _mode = mode;
        _reconcileMode = reconcileMode;
    }

    public AttributeSelectionMode getAttributeSelectionMode() {
        return _mode;
    }

    /**
     * Reads the stored XML as an expression over the business object of the row.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String xml = configured.getValue();
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            // XML that fails to parse stops the read with an RMRuntimeException instead of
            // returning null.
            return Expression.fromXML(configured.getBusinessObjectDefinition(), xml);
        } catch (InvalidExpressionException e) {
            throw new RMRuntimeException(e);
        }
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Expression) {
            return ((Expression) value).toXML();
        }
        // Values that are not expressions are written with toString, so a String that already
        // holds XML passes through unchanged.
        return value.toString();
    }

    @Override
    public Object reconcileValue(Object offeredValue, Object currentValue) {
        // Both sides must be expressions. For example, if the current value is x and another group
        // offers y, the result is current.or(offered), that is x OR y. In every other case,
        // including a null current value, the base class decides.
        if (_reconcileMode == RECONCILE_EXPRESSIONS_WITH_OR && offeredValue instanceof Expression
                && currentValue instanceof Expression) {
            return ((Expression) currentValue).or((Expression) offeredValue);
        }
        return super.reconcileValue(offeredValue, currentValue);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // Offers all runtime parameters to the control and uses the same attribute selection mode
        // the property was built with.
        return new ExpressionControl(getLabel(), false, getBusinessObjectDefinition(configurable), _mode,
                RuntimeParameter.getRuntimeParameters());
    }

    /**
     * The business object whose attributes the expression of the configurable is about.
     */
    protected BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(Configurable configurable) {
        // Being protected, this can be overridden to point the expression at another business
        // object.
        return BusinessObjectLookup.of(configurable);
    }
}
