/*
 * Draws a report as a pie chart of each category's share of the amount. All run settings go to
 * AbstractReportChart, and createChart turns the key/values it receives into a PieChart.
 */
package com.jalvolio.ui.report.chart;

import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.chart.BaseChart;
import com.jalvolio.ui.chart.PieChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.misc.Size;

import java.util.List;

import nextapp.echo2.app.Color;

/**
 * Report shown as a pie chart of the shares of the categories in the amount.
 */
class PieReportChart extends AbstractReportChart {

    PieReportChart(ChartReportDefinition report, Expression where, int topResults, ReportStyle style, Size size, Color backgroundColor,
            boolean ignoreCacheSettings) throws ReportException {
        super(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
    }

    @Override
    protected BaseChart createChart(ChartReportDefinition report, ReportStyle style, Size size, Color backgroundColor, List<KeyValue> keyValues) {
        // A pie has no axes, so neither the category label nor the amount label is passed, only
        // the amount format and, for currency amounts, the currency code.
        return new PieChart(keyValues, size, ReportChartSupport.getAmountFormat(report), backgroundColor, ReportChartSupport.getCurrencyCode(report));
    }
}
