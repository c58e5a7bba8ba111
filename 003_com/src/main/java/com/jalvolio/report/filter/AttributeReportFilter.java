package com.jalvolio.report.filter;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.ui.report.filtercontrol.AttributeReportFilterControl;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;

/**
 * A prompt for one or more values of an attribute.
 */
public class AttributeReportFilter extends ReportFilter
{
    private static final long serialVersionUID = 1L;

    public AttributeReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                 boolean required)
    {
        super(report, from, attribute, ReportFilterType.SINGLE_VALUE, required);
    }

    protected AttributeReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                    ReportFilterType type, boolean required)
    {
        super(report, from, attribute, type, required);
    }

    public AttributeReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(report, filter);
    }

    @Override
    public ReportFilterControl createControl() throws ReportException
    {
        return new AttributeReportFilterControl(this);
    }
}
