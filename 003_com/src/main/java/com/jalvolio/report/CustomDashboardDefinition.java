/*
 * Dashboard definition named by the user, with no description. clone builds its copy through the
 * protected copy constructor, so a clone stays a CustomDashboardDefinition.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;

/**
 * A dashboard a user made.
 */
public class CustomDashboardDefinition extends DashboardDefinition
{
    public CustomDashboardDefinition(Message name)
    {
        super(name, null);
    }

    protected CustomDashboardDefinition(CustomDashboardDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new CustomDashboardDefinition(this);
    }
}
