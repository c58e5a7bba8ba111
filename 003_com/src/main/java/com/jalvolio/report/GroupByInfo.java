/*
 * Ways a grouping report can treat a column, each value carrying its label message. toString
 * returns the translated label, so the enum shows in the user's language wherever it is printed.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * What a grouping report does with a column: group by it, aggregate it, or leave it out of the
 * grouping.
 */
public enum GroupByInfo
{
    GROUP_BY(MessageReport.GROUP_BY_LABEL),
    COUNT(MessageReport.COUNT_OPERATOR),
    SUM(MessageReport.SUM_OPERATOR),
    AVG(MessageReport.AVG_OPERATOR),
    MIN(MessageReport.MIN_OPERATOR),
    MAX(MessageReport.MAX_OPERATOR),
    NO_GROUPING(Message.NONE);

    private final Message _label;

    private GroupByInfo(Message label)
    {
        _label = label;
    }

    public Message getLabel()
    {
        return _label;
    }

    @Override
    public String toString()
    {
        return _label.getTranslatedText();
    }
}
