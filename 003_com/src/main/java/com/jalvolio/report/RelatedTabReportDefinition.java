/*
 * Tabular report definition that is set to run immediately as soon as it is built. clone copies it
 * through the protected constructor, so the copy keeps this class.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * A tabular report shown on a tab of an object's form, listing the objects related to it; it runs
 * at once, without criteria or buttons.
 */
public class RelatedTabReportDefinition extends TabularReportDefinition
{
    public RelatedTabReportDefinition(BusinessObjectDefinition<? extends Persistent> from, Message name, Message description)
    {
        super(from, name, description);
        // Set here rather than left to callers, so each new related-tab report opens with its
        // results.
        setExecuteImmediate(true);
    }

    protected RelatedTabReportDefinition(RelatedTabReportDefinition report)
    {
        super(report);
    }

    @Override
    public Object clone()
    {
        return new RelatedTabReportDefinition(this);
    }
}
