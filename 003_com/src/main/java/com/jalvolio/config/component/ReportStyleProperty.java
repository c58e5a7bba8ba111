/*
 * Converts a report's defaultStyle setting between its stored name and a ReportStyle, and builds a
 * select control listing every style. toValue trims the text before the lookup, and toString
 * writes name(), so a stored value survives a round trip.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The style of a report (tabular, chart, SQL, dashboard...), stored as the style's name, such as
 * "TABULAR".
 */
public class ReportStyleProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public ReportStyleProperty() {
        super(ReportDefinition.COMPONENT_TYPE, "defaultStyle", Message.STYLE, ControlType.SELECT);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Blank text means no style, so null is returned.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // valueOf needs an exact constant name, so lower-case "tabular" throws
        // IllegalArgumentException.
        return ReportStyle.valueOf(value.trim());
    }

    @Override
    public String toString(Object value) {
        if (value instanceof ReportStyle) {
            return ((ReportStyle) value).name();
        }
        return value == null ? null : value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The options carry the ReportStyle constants as their values, each labeled with its
        // style's label, in declaration order.
        SelectControl ctrl = new SelectControl(getLabel(), true);
        for (ReportStyle style : ReportStyle.values()) {
            ctrl.addOption(style, style.getLabel());
        }
        return ctrl;
    }
}
