/*
 * Builds a report filter by handing the ref and all stored values to ReportFilter.newInstance,
 * which decides the filter's kind.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.filter.ReportFilter;

/**
 * Builds a filter (a prompt) of a report that a group configured. The kind of filter is known to
 * the filters themselves, so the values are handed to ReportFilter, which builds the filter of the
 * right kind for the report.
 */
public class ReportFilterFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    public ReportFilterFactory(String ref) {
        super("filter", ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        // The parent is cast to ReportDefinition without a check, so any other non-null parent
        // throws ClassCastException.
        return ReportFilter.newInstance((ReportDefinition) parent, getRef(), getValuesByProperty());
    }
}
