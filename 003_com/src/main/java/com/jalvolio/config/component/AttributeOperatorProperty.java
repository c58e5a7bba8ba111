/*
 * Converts between stored operator names and the five AttributeOperator values in OPERATORS, and
 * offers the same five in a select. The array fixes both which operators are accepted and the
 * order of the options.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The aggregate a chart or crosstab report applies to its values (count, sum, average, maximum or
 * minimum); stored as its SQL name, such as "SUM".
 */
public class AttributeOperatorProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Operators left out of this array can neither be chosen in the control nor read back by
     * toValue.
     */
    private static final AttributeOperator[] OPERATORS = { AttributeOperator.COUNT, AttributeOperator.SUM,
            AttributeOperator.AVERAGE, AttributeOperator.MAX, AttributeOperator.MIN };

    public AttributeOperatorProperty(String name) {
        super(ReportDefinition.COMPONENT_TYPE, name, Message.OPERATOR, ControlType.SELECT);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        if (value == null) {
            return null;
        }
        for (AttributeOperator operator : OPERATORS) {
            // Matching ignores case and surrounding blanks, so a stored " sum " matches the
            // operator whose toString is "SUM".
            if (operator.toString().equalsIgnoreCase(value.trim())) {
                return operator;
            }
        }
        // Unknown text gives null rather than an error, so a row holding an unlisted name leaves
        // the property unset.
        return null;
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        for (AttributeOperator operator : OPERATORS) {
            ctrl.addOption(operator, new Message(operator.toString()));
        }
        return ctrl;
    }
}
