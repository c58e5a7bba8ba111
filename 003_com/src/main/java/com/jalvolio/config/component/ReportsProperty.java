/*
 * Turns the reports chosen for a dashboard or composite report into the comma-joined text that is
 * stored. It also makes the custom ReportsControl the reports are chosen with. That control is
 * given the configurable cast to ReportDefinition, so the property is only usable on report
 * definitions.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Collection;

/**
 * The reports a dashboard or composite report is made of, stored as their refs joined by commas.
 */
public class ReportsProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    public ReportsProperty() {
        super(ReportDefinition.COMPONENT_TYPE, "reports", Message.REPORTS, ControlType.CUSTOM);
    }

    /**
     * The reports chosen in the control are written as their refs.
     */
    @Override
    public String toString(Object value) {
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object report : (Collection<?>) value) {
                // The comma goes before every element except the first, so a collection of refs a
                // and b becomes "a,b" and an empty collection gives an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // Elements that are not report definitions are written as their String.valueOf
                // text.
                sb.append(report instanceof ReportDefinition ? ((ReportDefinition) report).getRef() : String.valueOf(report));
            }
            return sb.toString();
        }
        // Any value that is not a collection, null included, is left to the conversion of
        // StringProperty.
        return super.toString(value);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        return new ReportsControl((ReportDefinition) configurable);
    }
}
