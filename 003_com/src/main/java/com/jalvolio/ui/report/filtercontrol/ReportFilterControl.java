/*
 * Base of the report prompt controls. It ties a FormControl to a ReportFilter, taking the filter's
 * label, required flag and name, and turns the form's generic value into a condition.
 * getControlValue asks the subclass's getExpression for the prompt's own attribute.
 * setControlValue turns whatever value arrives into a condition or null before it hands it to the
 * subclass's setExpression. The width is only stored here and is not applied to any component.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * The control of a report prompt (ReportFilter.createControl()). Its value is the condition the
 * value entered gives (an Expression, null when nothing is entered); it is named like its filter,
 * and stands for the filter's attribute.
 */
public abstract class ReportFilterControl extends FormControl {

    private final ReportFilter _filter;
    /**
     * Kept only so getWidth can return it; setting it resizes nothing in this class.
     */
    private Extent _width;

    /**
     * @param filter  the prompt
     * @param control the component the subclass fills with its input components
     */
    protected ReportFilterControl(ReportFilter filter, Component control) {
        super(ControlType.CUSTOM, control, filter.getLabel(), filter.isRequired());
        _filter = filter;
        // The name is the key under which the prompt's value is read and stored; a subclass may
        // set another name after this call, as TopResultsFilterControl does.
        setName(filter.getName());
    }

    public ReportFilter getFilter() {
        return _filter;
    }

    /**
     * @return the attribute of the prompt, null for prompts without one (top results)
     */
    @Override
    public Attribute getAttribute() {
        return _filter.getAttribute();
    }

    /**
     * @param attribute the attribute the condition is for: the prompt's own, or the matching one
     *        of a report of a composite report
     * @return the condition the value entered gives for the attribute, or null when nothing is
     *         entered
     */
    public abstract Expression getExpression(Attribute attribute);

    /**
     * Shows the value of a condition (a stored value of the prompt, its default); null clears the
     * control.
     */
    protected abstract void setExpression(Expression expression);

    @Override
    protected Object getControlValue() {
        // Passes the prompt's own attribute, which is null for prompts without one.
        return getExpression(getAttribute());
    }

    /**
     * Takes a condition; a bare value (e.g. a stored job parameter) is read as "attribute
     * operator value" with the prompt's operator.
     */
    @Override
    protected void setControlValue(Object value) {
        if (value == null || value instanceof Expression) {
            // A null clears the control, and a condition is shown as it is.
            setExpression((Expression) value);
        } else if (value instanceof String && ((String) value).length() == 0) {
            // An empty text counts as no value, so "" clears the control instead of making a
            // condition such as attribute = "".
            setExpression(null);
        } else {
            // Any other value is wrapped with the prompt's attribute and operator; for example, a
            // stored 5 with a greater-than operator becomes attribute > 5, which the subclass then
            // shows.
            setExpression(new Expression(getAttribute(), _filter.getOperator(), value));
        }
    }

    /**
     * The prompt's components are shown as they are in every mode.
     */
    @Override
    protected Component createViewModeComponent() {
        // Returns the edit component itself, so no separate read-only component is built.
        return getControl();
    }

    @Override
    public void setWidth(Extent width) {
        _width = width;
    }

    @Override
    public Extent getWidth() {
        return _width;
    }
}
