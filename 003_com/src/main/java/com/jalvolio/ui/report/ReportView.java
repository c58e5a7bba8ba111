package com.jalvolio.ui.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.Size;

import java.io.InputStream;
import java.util.Date;

/**
 * The component showing the results of a report (table, chart, composite report), as made by
 * ExecuteReportForm and kept by the report cache and the report jobs.
 */
public interface ReportView {

    /**
     * @return the title the view shows, or null when it shows none of its own
     */
    Message getTitle();

    /**
     * @return the results shown, serialized (for the report cache and report jobs)
     */
    InputStream serialize();

    /**
     * @return whether the results were read from the report cache instead of the database
     */
    boolean isFetchedFromCache();

    /**
     * @return when the cached results were made (meaningful when isFetchedFromCache())
     */
    Date getCachedDate();

    /**
     * Shows the results again in another style or size.
     *
     * @return the view now showing the report: this one, or one made in its place
     */
    ReportView refresh(ReportStyle style, Size size);

    /**
     * @return the criteria the report was run with (filters and drill), or null
     */
    Expression getWhere();
}
