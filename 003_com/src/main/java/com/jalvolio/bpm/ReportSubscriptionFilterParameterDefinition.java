/*
 * Builds a job parameter in memory from a report filter. It takes the filter's name and label, and
 * is always optional and of the expression data type.
 */
package com.jalvolio.bpm;

import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.filter.ReportFilter;

/**
 * The job parameter that passes the value of a filter of a report (an expression) to the report
 * subscription job a process step runs. Not stored.
 */
public class ReportSubscriptionFilterParameterDefinition extends JobDefinitionParameter
{
    private static final long serialVersionUID = 1L;

    public ReportSubscriptionFilterParameterDefinition(ReportFilter filter)
    {
        // Defaults are set first, so the values set after them win.
        setDefaults();
        setParamName(filter.getName());
        setDescription(filter.getLabel());
        setDataType(Double.valueOf(DATA_TYPE_EXPRESSION));
        setRequired(Boolean.FALSE);
    }

    /**
     * A definition of its own class is not in the metadata; it is one of JobDefinitionParameter.
     */
    public BusinessObjectDefinition<? extends Persistent> getDefinition()
    {
        // Returns JobDefinitionParameter's DEFINITION, not a lookup for this class.
        return DEFINITION;
    }
}
