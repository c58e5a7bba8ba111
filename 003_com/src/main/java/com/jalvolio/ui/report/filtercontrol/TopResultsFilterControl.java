/*
 * Top results prompt: a text field in a Column whose text is parsed into a positive whole number.
 * getTopResults does the parsing, and getExpression wraps that number as an equality condition.
 * setExpression shows the right side of a stored condition as text. validateValue rejects text
 * that does not parse before the inherited checks run.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.filter.TopResultsReportFilter;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.TextFieldControl;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * Prompt for the number of top results a sorted report shows. Its condition is "= n", read by
 * ExecuteReportForm from the right side; it has no attribute and is named after its filter type
 * (TOP_RESULTS), as report jobs store it.
 */
public class TopResultsFilterControl extends ReportFilterControl {

    private final TextFieldControl _number;

    public TopResultsFilterControl(TopResultsReportFilter filter) {
        super(filter, new Column());
        // Replaces the name the base constructor took from the filter; it must run after super so
        // that the type name wins.
        setName(filter.getType().toString());
        _number = new TextFieldControl(filter.getLabel(), filter.isRequired(), 6);
        // Extent(60) is in pixels, so the text component is fixed at 60 pixels wide.
        _number.getTextComponent().setWidth(new Extent(60));
        _number.setMode(FormMode.EDIT);
        ((Column) getControl()).add(_number.getControl());
    }

    /**
     * @return the number entered, or null
     */
    public Integer getTopResults() {
        Object text = _number.getValue();
        if (text == null) {
            return null;
        }
        try {
            // Because of trim, " 10 " counts as 10; text such as "ten" or "1.5" throws and gives
            // null.
            int n = Integer.parseInt(text.toString().trim());
            // Zero and negative numbers also give null, so "0" looks like nothing entered to
            // callers; only validateValue tells the two cases apart.
            return n > 0 ? Integer.valueOf(n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public Expression getExpression(Attribute attribute) {
        Integer n = getTopResults();
        if (n == null) {
            return null;
        }
        // The attribute passed in is used as it is and may be null, since the prompt has none; the
        // number sits on the right side, where setExpression reads it back.
        return new Expression(attribute, Operator.EQUAL_TO, n);
    }

    @Override
    protected void setExpression(Expression expression) {
        if (expression == null || expression.getRight() == null) {
            _number.setValue(null);
        } else {
            // The right side is shown through toString, so a stored 10 shows as "10" and is parsed
            // again when read.
            _number.setValue(expression.getRight().toString());
        }
    }

    /**
     * A number must be a whole number above 0.
     */
    @Override
    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        Object text = _number.getValue();
        // Text that is present but gives no number fails here, for example "0", "-3" or "abc"; a
        // null value passes on to the required check in the superclass.
        if (text != null && getTopResults() == null) {
            throw new ValidationException(MessageAdministration.SHOULD_BE_GREATER_THAN_0.args(getFilter().getLabel()));
        }
        super.validateValue(skipRequiredFieldsValidation);
    }

    @Override
    protected Component[] getTargetControls() {
        return new Component[] { _number };
    }
}
