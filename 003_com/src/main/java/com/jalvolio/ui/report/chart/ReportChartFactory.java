package com.jalvolio.ui.report.chart;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.Size;

import nextapp.echo2.app.Color;

/**
 * Factory for report charts.
 */
public class ReportChartFactory {

    /**
     * Singleton; the private constructor keeps any other instance from being made.
     */
    private static final ReportChartFactory s_instance = new ReportChartFactory();

    private ReportChartFactory() {
    }

    /**
     * @return the instance.
     */
    public static ReportChartFactory getInstance() {
        return s_instance;
    }

    /**
     * Create a chart.
     * 
     * @param report
     *            the report defn.
     * @param where
     *            the where statement.
     * @param topResults
     *            the maximum number of results.
     * @param style
     *            the style to render the chart in.
     * @param size
     *            the maximum size of the chart.
     * @param backgroundColor
     *            the background color to use for chart
     * @param ignoreCacheSettings
     *            whether to ignore caching setting on the report
     * @return the chart.
     * @throws ReportException
     *             occurred.
     */
    public AbstractReportChart createChart(ChartReportDefinition report, Expression where, int topResults,
            ReportStyle style, Size size, Color backgroundColor, boolean ignoreCacheSettings) throws ReportException {
        // Picks the chart class from the style and the report's category; every branch passes the
        // same arguments through unchanged.
        switch (style) {
        case BAR_CHART:
            // A date category turns a bar chart into a date trend chart, and the same holds for
            // line charts below.
            if (report.getCategory() != null && report.getCategory().isDate()) {
                return new DateTrendReportChart(report, where, topResults, style, size, backgroundColor,
                        ignoreCacheSettings);
            }
            return new BarReportChart(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
        case KPI_CHART:
            String kpiType = report.getKPIType();
            boolean isLineChart;
            // An explicit KPI type decides the chart: only the LINE_CHART name gives a line, so
            // any other value gives a dial. With no KPI type, the presence of a category decides.
            if (kpiType != null) {
                isLineChart = kpiType.equals(ReportStyle.LINE_CHART.name());
            } else {
                isLineChart = report.getCategory() != null;
            }
            if (isLineChart) {
                return new KPILineReportChart(report, where, topResults, style, size, backgroundColor,
                        ignoreCacheSettings);
            } else {
                return new DialReportChart(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
            }
        case LINE_CHART:
            if (report.getCategory() != null && report.getCategory().isDate()) {
                return new DateTrendReportChart(report, where, topResults, style, size, backgroundColor,
                        ignoreCacheSettings);
            }
            return new LineReportChart(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
        case PIE_CHART:
            return new PieReportChart(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
        // Any style without a branch above, such as one added to ReportStyle later, fails here at
        // run time.
        default:
            throw new RMRuntimeException();
        }
    }
}
