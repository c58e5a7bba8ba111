/*
 * DASHBOARD-style report definition with no business object, only a name and a description. clone
 * builds its copy through the protected constructor.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;

/**
 * A page of reports shown side by side (see getReports and getDashletSizes).
 */
public class DashboardDefinition extends ReportDefinition
{
    public DashboardDefinition(Message name, Message description)
    {
        super(null, name, description, ReportStyle.DASHBOARD);
    }

    protected DashboardDefinition(DashboardDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new DashboardDefinition(this);
    }
}
