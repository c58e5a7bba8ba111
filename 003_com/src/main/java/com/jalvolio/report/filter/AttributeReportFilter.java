/*
 * Prompts for values of an attribute, reads its limit on chosen values from MAX_VALUES, and gives
 * the user a control built around the filter itself. The public constructor always starts as a
 * single value prompt. Subclasses pass their own type through the protected constructor, and the
 * copying constructor takes over another filter's settings.
 */
package com.jalvolio.report.filter;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.i18n.MessageCommon;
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

    /** The most values the user may choose; 0 (not set) for no limit, or 1 for a single value filter. */
    public static final ConfigurableProperty MAX_VALUES = new IntProperty(COMPONENT_TYPE, "maxValues", MessageCommon.MAX_VALUES);

    public AttributeReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                 boolean required)
    {
        super(report, from, attribute, ReportFilterType.SINGLE_VALUE, required);
    }

    /**
     * Lets subclasses such as the date range prompt give their own type.
     */
    protected AttributeReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                    ReportFilterType type, boolean required)
    {
        super(report, from, attribute, type, required);
    }

    public AttributeReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(report, filter);
    }

    /**
     * @return the most values the user may choose, 0 for any number
     */
    public int getMaxValues()
    {
        int maxValues = getInt(MAX_VALUES);
        // An unset limit reads as 0, and a single value prompt turns that into 1. For example,
        // SINGLE_VALUE with nothing set gives 1, while MULTI_VALUE with nothing set gives 0,
        // meaning any number.
        if (maxValues == 0 && getType() == ReportFilterType.SINGLE_VALUE)
            return 1;
        return maxValues;
    }

    @Override
    public ReportFilterControl createControl() throws ReportException
    {
        return new AttributeReportFilterControl(this);
    }
}
