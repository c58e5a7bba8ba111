/*
 * Report definition fixed to the CUSTOM style, with no name or description passed. clone copies it
 * through the protected constructor, so the copy keeps this class.
 */
package com.jalvolio.report;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * A report whose results a Java class makes (see getImplementation).
 */
public class CustomReportDefinition extends ReportDefinition
{
    public CustomReportDefinition(BusinessObjectDefinition<? extends Persistent> from)
    {
        super(from, null, null, ReportStyle.CUSTOM);
    }

    protected CustomReportDefinition(CustomReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new CustomReportDefinition(this);
    }
}
