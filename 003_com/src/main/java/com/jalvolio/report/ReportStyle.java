/*
 * Lists the styles a report can take, each pairing a translatable label with the name of the icon
 * shown for it. toString returns the translated label, so a style shows as its label wherever it
 * is turned into text.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * How a report shows its results.
 */
public enum ReportStyle
{
    TABULAR(Message.TABULAR, "report_table"),
    BAR_CHART(Message.BAR_CHART, "report_bar_chart"),
    LINE_CHART(Message.LINE_CHART, "report_line_chart"),
    PIE_CHART(Message.PIE_CHART, "report_pie_chart"),
    KPI_CHART(Message.KPI, "report_kpi"),
    /**
     * COMPOSITE and COMPOSITE_DRILLDOWN share one icon name, so only their labels tell them apart.
     */
    COMPOSITE(MessageReport.COMPOSITE_TABULAR, "report_composite"),
    COMPOSITE_DRILLDOWN(MessageReport.COMPOSITE_DRILLDOWN, "report_composite"),
    SQL(Message.SQL, "report_sql"),
    CUSTOM(Message.CUSTOM, "report_custom"),
    DASHBOARD(Message.DASHBOARD, "dashboard");

    private final Message _label;
    private final String _iconName;

    private ReportStyle(Message label, String iconName)
    {
        _label = label;
        _iconName = iconName;
    }

    public Message getLabel()
    {
        return _label;
    }

    /**
     * @return the name of the icon shown for reports of this style
     */
    public String getIconName()
    {
        return _iconName;
    }

    @Override
    public String toString()
    {
        return _label.getTranslatedText();
    }
}
