/*
 * Defines tabular reports. The constructors fix the style to TABULAR over a given business object,
 * and one of them also sets the columns. clone returns a copy made by the protected copy
 * constructor, so the copy's runtime type stays tabular.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.List;

/**
 * A report that lists objects as rows of a table (optionally grouped, totalled or cross-tabbed).
 */
public class TabularReportDefinition extends ReportDefinition
{
    public TabularReportDefinition(BusinessObjectDefinition<? extends Persistent> from, Message name, Message description)
    {
        super(from, name, description, ReportStyle.TABULAR);
    }

    public TabularReportDefinition(BusinessObjectDefinition<? extends Persistent> from, Message name, Message description,
                                   List<Attribute> columns)
    {
        // The columns are set only after the delegated constructor has set up the report.
        this(from, name, description);
        setColumns(columns);
    }

    protected TabularReportDefinition(TabularReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new TabularReportDefinition(this);
    }
}
