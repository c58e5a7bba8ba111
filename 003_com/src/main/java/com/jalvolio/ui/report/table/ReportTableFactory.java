/*
 * Singleton factory that picks the report table class from a tabular report definition. It tests
 * in a fixed order: composite, then crosstab, then grouping, with a subtotalling listing as the
 * fallback. The order matters, because a definition that passes several tests gets the first
 * match; a composite report that also has a crosstab category still gets a CompositeReportTable.
 * Only the crosstab table is built without topResults.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

/**
 * Makes the table showing a tabular report, of the kind its definition calls for: a composite
 * table for a report over other reports, a crosstab table when a crosstab category is set, a
 * grouping table when the rows are grouped, otherwise a listing with subtotals.
 */
public class ReportTableFactory {

    /**
     * Created eagerly, once. The protected constructor allows subclasses, but getInstance always
     * returns this instance.
     */
    private static final ReportTableFactory s_instance = new ReportTableFactory();

    protected ReportTableFactory() {
    }

    public static ReportTableFactory getInstance() {
        return s_instance;
    }

    /**
     * @param report              the report
     * @param where               the criteria of the prompts (and of a drill), or null
     * @param topResults          the number of rows wanted, or less than 1 for all
     * @param size                the room the table has
     * @param ignoreCacheSettings whether the report is run even when its results are cached
     */
    public BaseTable createReportTable(TabularReportDefinition report, Expression where, int topResults, Size size,
            boolean ignoreCacheSettings) throws ReportException {
        List<String> reportRefs = report.getReportRefs();
        // Either the composite style or a non-empty list of report references makes the report
        // composite; a null or empty list alone does not.
        if (report.getDefaultStyle() == ReportStyle.COMPOSITE || (reportRefs != null && !reportRefs.isEmpty())) {
            return new CompositeReportTable(report, where, topResults, size, ignoreCacheSettings);
        }
        if (report.getCrosstabCategory() != null) {
            return new CrosstabReportTable(report, where, size, ignoreCacheSettings);
        }
        if (report.getGroupBy() != null && !report.getGroupBy().isEmpty()) {
            return new GroupingReportTable(report, where, topResults, size, ignoreCacheSettings);
        }
        // a listing is read a page at a time unless all its rows are needed for subtotals or top
        // results
        boolean pageQuery = (report.getTotalBy() == null || report.getTotalBy().isEmpty()) && topResults < 1;
        return new SubtotalingReportTable(report, where, topResults, size, ignoreCacheSettings, pageQuery);
    }
}
