/*
 * Shows the reports of a composite report as tabs. The constructor resolves each ref through
 * ReportManager, skips and logs refs that are not found, and adds a ReportTab per report found.
 * Each tab's criteria are narrowed by getExpression. A ReportTab keeps the run settings and makes
 * its chart, table or note only when createContent is called. The first tab is selected when there
 * is one.
 */
package com.jalvolio.ui.report.composite;

import com.jalvolio.log.Logger;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.CompositeReportExpression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.chart.ReportChartFactory;
import com.jalvolio.ui.report.table.ReportTableFactory;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.tab.SimpleTabbedPane;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The reports of a composite drilldown report side by side in tabs, one tab a report (in the order
 * of the refs), each run with its part of the criteria: the expression a composite criteria has
 * for the report, or the criteria as they are.
 */
public class ReportsTabbedPane extends SimpleTabbedPane {
    private static final Logger s_log = Logger.getLogger(ReportsTabbedPane.class.getName());

    private final ReportDefinition _report;
    /**
     * Holds only the refs that resolved, in tab order, so it can be shorter than reportRefs.
     */
    private final List<ReportDefinition> _reports = new ArrayList<ReportDefinition>();

    public ReportsTabbedPane(ReportDefinition report, List<String> reportRefs, Expression where, int topResults,
            boolean ignoreCacheSettings, Size size) {
        _report = report;
        // A null ref list gives a pane with no tabs.
        if (reportRefs != null) {
            for (String ref : reportRefs) {
                ReportDefinition r = ReportManager.getInstance().getReportByRef(ref);
                // An unknown ref is logged and skipped, so the other reports of the composite
                // still get their tabs.
                if (r == null) {
                    s_log.warn("Report " + ref + " of " + report.getRef() + " not found");
                    continue;
                }
                _reports.add(r);
                // The report is not run here; the tab only keeps its narrowed criteria and
                // settings until its content is made.
                addTab(new ReportTab(r, getExpression(where, r), topResults, ignoreCacheSettings, size));
            }
        }
        // The tab that comes first in getTabs() is selected; with no tabs, nothing is selected.
        if (!getTabs().isEmpty()) {
            selectTab(getTabs().iterator().next());
        }
    }

    public ReportDefinition getReport() {
        return _report;
    }

    /**
     * @return the reports shown, in the order of their tabs
     */
    public List<ReportDefinition> getReports() {
        // The list is returned as held, not copied.
        return _reports;
    }

    private static Expression getExpression(Expression where, ReportDefinition report) {
        // A CompositeReportExpression carries an expression for each report and supplies this
        // report's own. Any other criteria, null included, go to every tab unchanged.
        if (where instanceof CompositeReportExpression) {
            return ((CompositeReportExpression) where).getExpression(report);
        }
        return where;
    }

    /**
     * The tab of one report: its chart or table, made when the tab is first shown.
     */
    private static final class ReportTab extends BaseTab {

        private final ReportDefinition _tabReport;
        private final Expression _where;
        private final int _topResults;
        private final boolean _ignoreCacheSettings;
        private final Size _size;

        private ReportTab(ReportDefinition report, Expression where, int topResults, boolean ignoreCacheSettings, Size size) {
            // The tab's title is the report's name.
            super(report.getName());
            _tabReport = report;
            _where = where;
            _topResults = topResults;
            _ignoreCacheSettings = ignoreCacheSettings;
            _size = size;
        }

        @Override
        protected Component createContent() {
            try {
                // Chart reports are drawn in their default style on the tab's background colour,
                // and tabular reports become report tables. A report of any other kind shows only
                // its name.
                if (_tabReport instanceof ChartReportDefinition) {
                    return ReportChartFactory.getInstance().createChart((ChartReportDefinition) _tabReport, _where, _topResults,
                            _tabReport.getDefaultStyle(), _size, BaseColor.TAB, _ignoreCacheSettings);
                }
                if (_tabReport instanceof TabularReportDefinition) {
                    return ReportTableFactory.getInstance().createReportTable((TabularReportDefinition) _tabReport, _where, _topResults,
                            _size, _ignoreCacheSettings);
                }
                return new NoteLabel(_tabReport.getName());
            } catch (ReportException e) {
                // A failing report is logged, and its error message is shown inside its own tab,
                // so the pane and the other tabs still build.
                s_log.error(e.getMessage(), e);
                return new NoteLabel(ErrorDialog.getMessage(e));
            }
        }
    }
}
