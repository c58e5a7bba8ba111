/*
 * A single shared instance maps each report ref to a map from criteria key to cached results.
 * cache turns a table view's rows or a chart view's key values into a list and stores it under the
 * view's criteria. getCache looks results up with a key built the same way from the criteria, and
 * invalidate drops every entry of a report at once.
 */
package com.jalvolio.report.cache;

import com.jalvolio.log.Logger;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.report.chart.AbstractReportChart;
import com.jalvolio.ui.report.table.AbstractReportTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the results of reports that have caching enabled, by report and criteria, so that they
 * are shown without running the report again until the cache is refreshed (see ReportCacheJob) or
 * invalidated.
 */
public class ReportCacheManager
{
    private static final Logger s_log = Logger.getLogger(ReportCacheManager.class.getName());
    private static final ReportCacheManager s_instance = new ReportCacheManager();

    /**
     * The outer key is the report ref and the inner key is the criteria XML from getKey; both
     * levels are concurrent maps.
     */
    private final Map<String, Map<String, ReportCache>> _cachesByReportRef = new ConcurrentHashMap<String, Map<String, ReportCache>>();

    private ReportCacheManager()
    {
    }

    public static ReportCacheManager getInstance()
    {
        return s_instance;
    }

    private static String getKey(Expression where)
    {
        // No criteria map to the empty key, so a report run without criteria has one entry of its
        // own; otherwise equal XML means the same key.
        return where == null ? "" : where.toXML();
    }

    /**
     * @param where the criteria (with row level security) the report runs with
     * @return the cached results of the report for the criteria, or null
     */
    public ReportCache getCache(ReportDefinition report, Expression where)
    {
        Map<String, ReportCache> caches = _cachesByReportRef.get(report.getRef());
        return caches == null ? null : caches.get(getKey(where));
    }

    /**
     * Caches the results the view shows, for the criteria it was run with.
     */
    public void cache(ReportDefinition report, ReportView view) throws ReportException
    {
        Serializable data;
        if (view instanceof AbstractReportTable) {
            AbstractReportTable table = (AbstractReportTable) view;
            ArrayList<Object> rows = new ArrayList<Object>();
            // The cache gets a list of its own; the row objects in it are those the table returns.
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(table.getRow(i));
            }
            data = rows;
        } else if (view instanceof AbstractReportChart) {
            data = new ArrayList<Object>(((AbstractReportChart) view).getKeyValues());
        } else {
            throw new ReportException(new com.jalvolio.i18n.Message("Report results of this kind cannot be cached: " + view));
        }
        Map<String, ReportCache> caches = _cachesByReportRef.get(report.getRef());
        // The inner map is created the first time a report is cached.
        if (caches == null) {
            caches = new ConcurrentHashMap<String, ReportCache>();
            _cachesByReportRef.put(report.getRef(), caches);
        }
        // Stored with the current time, replacing any earlier results for the same report and
        // criteria.
        caches.put(getKey(view.getWhere()), new ReportCache(data, new Date()));
        s_log.debug("Cached report " + report.getRef());
    }

    /**
     * Forgets the cached results of the report.
     */
    public void invalidate(ReportDefinition report)
    {
        _cachesByReportRef.remove(report.getRef());
    }
}
