/*
 * Draws a report as a bar chart. The constructor hands every run setting to AbstractReportChart,
 * and createChart turns the key/values it receives into a BarChart. The chart's labels, number
 * format and currency code are all derived through ReportChartSupport.
 */
package com.jalvolio.ui.report.chart;

import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.chart.BaseChart;
import com.jalvolio.ui.chart.BarChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.misc.Size;

import java.util.List;

import nextapp.echo2.app.Color;

/**
 * Report shown as a bar chart of the amount by category (and series).
 */
class BarReportChart extends AbstractReportChart {

    BarReportChart(ChartReportDefinition report, Expression where, int topResults, ReportStyle style, Size size, Color backgroundColor,
            boolean ignoreCacheSettings) throws ReportException {
        super(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
    }

    @Override
    protected BaseChart createChart(ChartReportDefinition report, ReportStyle style, Size size, Color backgroundColor, List<KeyValue> keyValues) {
        // The style is not passed on, so the bars look the same in every style. For a count, the
        // amount label is COUNT, the format is Format.NUMBER and the currency code is null.
        return new BarChart(keyValues, size, ReportChartSupport.getCategoryLabel(report), ReportChartSupport.getAmountLabel(report), ReportChartSupport.getAmountFormat(report), backgroundColor, ReportChartSupport.getCurrencyCode(report));
    }
}
