/*
 * Report prompt whose input is an ExpressionControl placed in a Column. The constructor builds
 * that control from the filter's label, required flag and from-object, and the inherited value
 * methods read and write the condition through it. Whatever attribute is asked for, getExpression
 * returns the one condition entered, so each report of a composite report gets the same condition.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.filter.ExpressionReportFilter;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionControl;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * Prompt in which the user builds a condition over the objects the report lists (the filter's
 * "from" business object); the condition entered is the prompt's value.
 */
public class ExpressionFilterControl extends ReportFilterControl {

    private final ExpressionControl _expression;

    public ExpressionFilterControl(ExpressionReportFilter filter) {
        super(filter, new Column());
        // The condition is built in advanced search mode, and the runtime parameters are offered
        // so the user can pick them as values.
        _expression = new ExpressionControl(filter.getLabel(), filter.isRequired(), filter.getFrom(),
                AttributeSelectionMode.ADVANCED_SEARCH, RuntimeParameter.getRuntimeParameters());
        // Edit mode is set once here and never changed, because the base class shows the same
        // component in every mode.
        _expression.setMode(FormMode.EDIT);
        ((Column) getControl()).add(_expression.getControl());
    }

    /**
     * @return the condition entered (it is over the objects of the report, whatever the attribute)
     */
    @Override
    public Expression getExpression(Attribute attribute) {
        Object value = _expression.getValue();
        // Any other value, including null, gives null, which the base class treats as nothing
        // entered.
        return value instanceof Expression ? (Expression) value : null;
    }

    @Override
    protected void setExpression(Expression expression) {
        _expression.setValue(expression);
    }

    @Override
    protected Component[] getTargetControls() {
        return new Component[] { _expression };
    }
}
