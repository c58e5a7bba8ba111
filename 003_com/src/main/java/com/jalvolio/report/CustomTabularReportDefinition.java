/*
 * Tabular report definition for user-made reports. A new one can start with the business object's
 * top-level attributes as its columns, while one rebuilt from configuration skips this and gets
 * its columns afterwards. clone copies through the protected constructor.
 */
package com.jalvolio.report;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;

/**
 * A tabular report a user made.
 */
public class CustomTabularReportDefinition extends TabularReportDefinition
{
    /**
     * A new report, listing the top-level attributes of the business object.
     */
    public CustomTabularReportDefinition(BusinessObjectDefinition<? extends Persistent> from)
    {
        this(from, true);
    }

    /**
     * @param defaultColumns whether the report starts with the top-level attributes as columns
     *            (a report read from its configuration gets its own columns)
     */
    public CustomTabularReportDefinition(BusinessObjectDefinition<? extends Persistent> from, boolean defaultColumns)
    {
        super(from, null, null);
        // A null business object leaves the columns unset; the attribute list is copied so later
        // column edits do not change the list returned by getTopLevelAttributes.
        if (defaultColumns && from != null) {
            setColumns(new ArrayList<Attribute>(from.getTopLevelAttributes()));
        }
    }

    protected CustomTabularReportDefinition(CustomTabularReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new CustomTabularReportDefinition(this);
    }
}
