/*
 * Declares the dashletSizes string property on the report definition component type, holding the
 * dashboard's sizes as plain text with no parsing of its own.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.StringProperty;
import com.jalvolio.report.ReportDefinition;

/**
 * The sizes of the dashlets (the reports) of a dashboard, as the dashboard stores them.
 */
public class DashletSizesProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    public DashletSizesProperty() {
        super(ReportDefinition.COMPONENT_TYPE, "dashletSizes");
    }
}
