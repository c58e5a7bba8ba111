/*
 * User-made SQL report definition that clones through its copy constructor, so the copy keeps this
 * class.
 */
package com.jalvolio.report;

/**
 * An SQL report a user made.
 */
public class CustomSQLReportDefinition extends SQLReportDefinition
{
    public CustomSQLReportDefinition()
    {
        // The cast selects the String constructor; a bare null would be ambiguous with the copy
        // constructor.
        super((String) null);
    }

    protected CustomSQLReportDefinition(CustomSQLReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new CustomSQLReportDefinition(this);
    }
}
