/*
 * Single shared registry of report definitions that merges three sources. Base reports are
 * registered by the application and kept in registration order. Shared custom reports are loaded
 * lazily from the system group and cached until cleared, while the current user's reports are read
 * from the personal group on every call. Base reports take precedence over custom ones, and shared
 * reports over personal ones with the same ref. The maps are guarded by this instance's lock, but
 * personal reports are read outside it.
 */
package com.jalvolio.report;

import com.jalvolio.log.Logger;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the reports: the base reports the registries define, the shared custom reports (held by
 * the system group) and the current user's own reports (held by the personal group).
 */
public class ReportManager
{
    private static final Logger s_log = Logger.getLogger(ReportManager.class.getName());
    private static final ReportManager s_instance = new ReportManager();

    /**
     * Keyed by ref in insertion order; registering a report with an existing ref replaces the old
     * one in its original place.
     */
    private final Map<String, ReportDefinition> _baseReportsByRef = new LinkedHashMap<String, ReportDefinition>();
    /**
     * Refs of base reports that are hidden from the report lists.
     */
    private final List<String> _internalUseOnlyRefs = new ArrayList<String>();
    /**
     * Null until first needed and again after clearCustomReports; getSharedCustomReports fills it.
     */
    private Map<String, ReportDefinition> _customReportsByRef;

    private ReportManager()
    {
    }

    public static ReportManager getInstance()
    {
        return s_instance;
    }

    /**
     * Registers a report the application defines.
     *
     * @param internalUseOnly whether the report is only used by the application (for example a
     *            dashboard shown on a page) and is left out of the report lists
     */
    public synchronized void addBaseReport(ReportDefinition report, boolean internalUseOnly)
    {
        report.setBase(true);
        _baseReportsByRef.put(report.getRef(), report);
        // The duplicate check keeps one entry per ref. Registering the same ref again with
        // internalUseOnly false does not unhide it.
        if (internalUseOnly && !_internalUseOnlyRefs.contains(report.getRef())) {
            _internalUseOnlyRefs.add(report.getRef());
        }
    }

    /**
     * @return the reports the application defines (also the internal ones)
     */
    public synchronized List<ReportDefinition> getBaseReports()
    {
        return new ArrayList<ReportDefinition>(_baseReportsByRef.values());
    }

    /**
     * The shared custom reports, read from the system group's configuration on first use.
     */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, ReportDefinition> getSharedCustomReports()
    {
        if (_customReportsByRef == null) {
            Map<String, ReportDefinition> reports = new LinkedHashMap<String, ReportDefinition>();
            // Stored reports whose ref matches a base report are skipped, so a stored report
            // cannot shadow one the application defines.
            for (Object o : SystemGroup.getInstance().createInstances(null, null, ReportDefinition.COMPONENT_TYPE)) {
                ReportDefinition report = (ReportDefinition) o;
                if (!_baseReportsByRef.containsKey(report.getRef())) {
                    reports.put(report.getRef(), report);
                }
            }
            _customReportsByRef = reports;
        }
        return _customReportsByRef;
    }

    /**
     * The current user's own reports.
     */
    private List<ReportDefinition> getPersonalReports()
    {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        Application app = Application.getInstance();
        // With no application instance or security manager there is no current user, so the list
        // is empty.
        if (app == null || app.getSecurityManager() == null) {
            return reports;
        }
        PersonalGroup personalGroup = app.getSecurityManager().getPersonalGroup();
        if (personalGroup != null) {
            for (Object o : personalGroup.createInstances(null, null, ReportDefinition.COMPONENT_TYPE)) {
                reports.add((ReportDefinition) o);
            }
        }
        return reports;
    }

    /**
     * @return the custom reports: the shared ones and the current user's own
     */
    private List<ReportDefinition> getCustomReports()
    {
        List<ReportDefinition> reports;
        // The lock covers the copy as well as the load, because addOrUpdate and remove change the
        // same map under this lock.
        synchronized (this) {
            reports = new ArrayList<ReportDefinition>(getSharedCustomReports().values());
        }
        // A personal report whose ref matches a shared report is dropped, so the shared one wins.
        for (ReportDefinition report : getPersonalReports()) {
            if (!containsRef(reports, report.getRef())) {
                reports.add(report);
            }
        }
        return reports;
    }

    private static boolean containsRef(List<ReportDefinition> reports, String ref)
    {
        for (ReportDefinition report : reports) {
            if (ObjectUtil.equals(ref, report.getRef())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the base reports (but the internal ones) and the custom reports
     */
    public List<ReportDefinition> getReports()
    {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        synchronized (this) {
            for (ReportDefinition report : _baseReportsByRef.values()) {
                // Internal reports are left out of lists here, but getReportByRef still finds
                // them.
                if (!_internalUseOnlyRefs.contains(report.getRef())) {
                    reports.add(report);
                }
            }
        }
        // Custom reports come after the base ones, shared reports before personal ones.
        reports.addAll(getCustomReports());
        return reports;
    }

    /**
     * @return the reports filed in the folder
     */
    public List<ReportDefinition> getReports(Folder folder)
    {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        // Folders are compared by ref rather than identity; a null folder is compared as a null
        // ref against each report's folder ref.
        String folderRef = folder == null ? null : folder.getRef();
        for (ReportDefinition report : getReports()) {
            Folder reportFolder = report.getFolder();
            if (ObjectUtil.equals(folderRef, reportFolder == null ? null : reportFolder.getRef())) {
                reports.add(report);
            }
        }
        return reports;
    }

    public List<DashboardDefinition> getDashboards()
    {
        List<DashboardDefinition> dashboards = new ArrayList<DashboardDefinition>();
        for (ReportDefinition report : getReports()) {
            if (report instanceof DashboardDefinition) {
                dashboards.add((DashboardDefinition) report);
            }
        }
        return dashboards;
    }

    /**
     * @return the base or custom report with the ref (also an internal one), or null
     */
    public ReportDefinition getReportByRef(String ref)
    {
        // Base reports, including internal ones, are checked first under the lock. The custom
        // lookup runs after the lock is released because it reads personal reports.
        synchronized (this) {
            ReportDefinition report = _baseReportsByRef.get(ref);
            if (report != null) {
                return report;
            }
        }
        return getCustomReportByRef(ref);
    }

    /**
     * @return the custom report with the ref, or null
     */
    public ReportDefinition getCustomReportByRef(String ref)
    {
        // The merged custom list is rebuilt on every call, so a personal report is found by its
        // ref unless a shared report already uses that ref.
        for (ReportDefinition report : getCustomReports()) {
            if (ObjectUtil.equals(ref, report.getRef())) {
                return report;
            }
        }
        return null;
    }

    /**
     * Adds a custom report that was saved, or replaces the one held with its ref.
     */
    public synchronized void addOrUpdate(ReportDefinition report)
    {
        // A ref that is already registered as a base report replaces that base entry in place
        // rather than becoming a custom report.
        if (_baseReportsByRef.containsKey(report.getRef())) {
            _baseReportsByRef.put(report.getRef(), report);
        } else {
            // Loads the shared reports first if they are not loaded yet, then puts the saved
            // report into the cache, replacing any loaded entry with the same ref.
            getSharedCustomReports().put(report.getRef(), report);
        }
    }

    /**
     * Forgets a custom report that was deleted.
     */
    public synchronized void remove(ReportDefinition report)
    {
        // When nothing is loaded there is nothing to forget; the next load reads the system group
        // afresh.
        if (_customReportsByRef != null) {
            _customReportsByRef.remove(report.getRef());
        }
        // Also drops the ref from the hidden list; a base report itself is never removed here.
        _internalUseOnlyRefs.remove(report.getRef());
    }

    /**
     * Forgets the shared custom reports, so they are read again from the system group.
     */
    public synchronized void clearCustomReports()
    {
        // Personal reports need no clearing because they are read on every call.
        _customReportsByRef = null;
        s_log.debug("Custom reports cleared");
    }

}
