/*
 * Builds an SQL-style report whose business object is the shared definition for its ref. clone
 * copies the report through the protected copy constructor.
 */
package com.jalvolio.report;

/**
 * A report over the rows an SQL query returns (see getSQL). Its business object is the
 * SQLReportBusinessObjectDefinition of its ref, whose attributes are the query's columns.
 */
public class SQLReportDefinition extends ReportDefinition
{
    /**
     * @param ref the ref of the report ("Persistent.&lt;id&gt;"), or null for a new report
     */
    public SQLReportDefinition(String ref)
    {
        super(null, null, null, ReportStyle.SQL);
        if (ref == null) {
            // A new report gets a ref made of the prefix plus the current time in milliseconds, so
            // the definition lookup below always has a key.
            ref = SQLReportBusinessObjectDefinition.PREFIX + System.currentTimeMillis();
        }
        setRef(ref);
        setFrom(SQLReportBusinessObjectDefinition.getInstanceForRef(ref));
    }

    protected SQLReportDefinition(SQLReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new SQLReportDefinition(this);
    }
}
