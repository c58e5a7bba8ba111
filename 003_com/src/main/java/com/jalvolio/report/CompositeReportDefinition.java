/*
 * Report definition for the two composite styles, built with no name or description of its own.
 * clone copies it through the protected copy constructor, and setFilterDefaults turns prompt
 * values into the filters' defaults.
 */
package com.jalvolio.report;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.filter.ReportFilter;

import java.util.Map;

/**
 * A report made of other reports (see getReports), shown together in a table, or as a drill-down
 * from the first into the others.
 */
public class CompositeReportDefinition extends ReportDefinition
{
    /**
     * @param style COMPOSITE or COMPOSITE_DRILLDOWN
     */
    public CompositeReportDefinition(BusinessObjectDefinition<? extends Persistent> from, ReportStyle style)
    {
        super(from, null, null, style);
    }

    protected CompositeReportDefinition(CompositeReportDefinition report)
    {
        super(report);
    }

    /**
     * Makes the values given to the prompts the defaults of those prompts.
     */
    public void setFilterDefaults(Map<ReportFilter, Expression> filterValuesByFilter)
    {
        for (Map.Entry<ReportFilter, Expression> entry : filterValuesByFilter.entrySet()) {
            // Each filter in the map gets its value as its default; filters not in the map keep
            // theirs, and an empty map changes nothing.
            entry.getKey().setDefault(entry.getValue());
        }
    }

    @Override
    public Object clone()
    {
        return new CompositeReportDefinition(this);
    }
}
