/*
 * Builds report definitions from a report element of an import file, steered by three flags that
 * are all off by default. The flags say whether the report keeps the file's folder, whether it is
 * only for internal use, and whether referenced reports keep their refs. newInstance() and
 * createBaseReport() both go through createReport(), which delegates to the superclass and may
 * then move the report into the "Imported" folder. createDashboard() first builds and registers
 * the referenced reports that are not yet known, then rewrites the dashboard's report refs to
 * their new values. getReferences() passes the ref and internal-use settings down to each
 * referenced importable.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report or dashboard from an import file (a "report" element). Besides being saved like other
 * configurables, it can be built as a base report of the application ({@link #createBaseReport()},
 * {@link #createDashboard()}) or as a private copy ({@link #newInstance(boolean)}).
 * <p>
 * By default an imported report is put into the "Imported" folder of the user's own reports, gets
 * a new ref, and the reports it refers to (for a dashboard, the reports under its "references"
 * element) get new refs too.
 */
public class ImportableReport extends ImportableConfigurable {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(ImportableReport.class.getName());

    // All flags are false by default, also while the superclass constructor runs.
    private boolean _keepFolder;
    private boolean _internalUseOnly;
    /**
     * Stored negated, like _keepFolder, so that its false default means references get new refs.
     */
    private boolean _keepReferenceRefs;

    ImportableReport(Group group, Element root) {
        super(group, root);
    }

    /**
     * @param createImportFolder whether the report is put into the "Imported" folder (else it
     *                           keeps the folder named in the file)
     */
    public void setCreateImportFolder(boolean createImportFolder) {
        // Stored inverted so that the false default of _keepFolder means the import folder is
        // used.
        _keepFolder = !createImportFolder;
    }

    public boolean isCreateImportFolder() {
        return !_keepFolder;
    }

    /**
     * @param internalUseOnly whether the report is only used by the application itself (such as
     *                        a report run by a job); such reports do not save the reports they
     *                        refer to
     */
    public void setInternalUseOnly(boolean internalUseOnly) {
        _internalUseOnly = internalUseOnly;
    }

    public boolean isInternalUseOnly() {
        return _internalUseOnly;
    }

    /**
     * @param generateNewRefForReferences whether the reports this one refers to get refs of their
     *                                    own when they are created
     */
    public void setGenerateNewRefForReferences(boolean generateNewRefForReferences) {
        _keepReferenceRefs = !generateNewRefForReferences;
    }

    public boolean isGenerateNewRefForReferences() {
        return !_keepReferenceRefs;
    }

    public boolean isDashboard() {
        // Only the defaultStyle attribute decides, and case is ignored, so "Dashboard" also
        // counts.
        return getRoot().hasAttribute("defaultStyle")
                && "DASHBOARD".equalsIgnoreCase(getRoot().getAttribute("defaultStyle").getValue());
    }

    /**
     * Builds the report as a base report, which the caller registers; the folder is the one in the
     * file.
     */
    public ReportDefinition createBaseReport() throws PersistenceException {
        // useImportFolder is false here, so the report keeps the file's folder whatever
        // setCreateImportFolder said, and its references are not ensured to exist.
        ReportDefinition report = createReport(false, shouldGenerateNewRef(), false);
        report.setBase(true);
        return report;
    }

    /**
     * Builds the dashboard as a base report, which the caller registers. The reports it refers to
     * that are given in the file and not known yet are built and registered as base reports first
     * (with new refs only when {@link #setGenerateNewRefForReferences(boolean)} says so), and the
     * dashboard is pointed at them.
     */
    public ReportDefinition createDashboard() throws PersistenceException {
        // Maps each referenced report's ref in the file to the ref it got when created; the
        // LinkedHashMap applies the replacements in file order.
        Map<String, String> newRefsByOldRef = new LinkedHashMap<String, String>();
        for (Element reference : getReportReferences()) {
            String oldRef = reference.getAttribute("ref").getValue();
            // A report already known under its old ref is reused as it is, and the dashboard keeps
            // pointing at that ref.
            if (ReportManager.getInstance().getReportByRef(oldRef) != null) {
                continue;
            }
            try {
                // The reference element itself becomes the root of a new importable, which keeps
                // the file's folder and inherits this report's internal-use flag.
                ImportableReport importable = new ImportableReport(getImportGroup(), reference);
                importable.setGenerateNewRef(isGenerateNewRefForReferences());
                importable.setCreateImportFolder(false);
                importable.setInternalUseOnly(_internalUseOnly);
                ReportDefinition report = importable.createBaseReport();
                // Each referenced report is registered before the dashboard is built, so the
                // rewritten refs point to reports the manager already holds.
                ReportManager.getInstance().addBaseReport(report, _internalUseOnly);
                newRefsByOldRef.put(oldRef, report.getRef());
            } catch (RuntimeException e) {
                // A failing referenced report is logged and skipped, keeping its old ref in the
                // dashboard. Only RuntimeException is caught, so a PersistenceException aborts the
                // whole dashboard.
                s_log.error("Unable to create the report " + oldRef + " of dashboard " + getRef(), e);
            }
        }
        ReportDefinition dashboard = createReport(false, shouldGenerateNewRef(), false);
        String reportRefs = (String) dashboard.getValue(ReportDefinition.REPORTS);
        // Each old ref in the REPORTS value is replaced by its new one: with A mapped to B, a
        // value "A,C" becomes "B,C". Nothing changes when the value is null or no report was
        // created.
        if (reportRefs != null && !newRefsByOldRef.isEmpty()) {
            for (Map.Entry<String, String> entry : newRefsByOldRef.entrySet()) {
                reportRefs = StringUtil.replace(reportRefs, entry.getKey(), entry.getValue());
            }
            dashboard.setValue(ReportDefinition.REPORTS, reportRefs);
        }
        dashboard.setBase(true);
        return dashboard;
    }

    /**
     * The report elements directly under "references" elements of the file.
     */
    private java.util.List<Element> getReportReferences() {
        java.util.List<Element> references = new java.util.ArrayList<Element>();
        collectReportReferences(getRoot(), references);
        return references;
    }

    /**
     * Walks the element tree depth first. A child is taken when its parent is named "references",
     * it is a report element and it has a ref. A taken child is not searched further, so reports
     * nested inside a referenced report are not collected.
     */
    private void collectReportReferences(Element e, java.util.List<Element> references) {
        for (Element child : e.getChildren()) {
            if ("references".equals(e.getName()) && ReportDefinition.COMPONENT_TYPE.equals(child.getName()) && child.hasAttribute("ref")) {
                references.add(child);
            } else {
                collectReportReferences(child, references);
            }
        }
    }

    /**
     * Reports for internal use do not save the reports they refer to.
     */
    @Override
    protected Object newInstance(boolean ensureReferencesExist, boolean generateNewRef) throws PersistenceException {
        // Internal-use reports never ask for their references to be ensured. The import folder
        // applies unless setCreateImportFolder(false) was called.
        return createReport(ensureReferencesExist && !_internalUseOnly, generateNewRef, isCreateImportFolder());
    }

    private ReportDefinition createReport(boolean ensureReferencesExist, boolean generateNewRef, boolean useImportFolder) throws PersistenceException {
        ReportDefinition report = (ReportDefinition) super.newInstance(ensureReferencesExist, generateNewRef);
        // Dashboards are never moved into the import folder, even when useImportFolder is true.
        if (useImportFolder && !(report instanceof DashboardDefinition)) {
            report.setFolder(getImportFolder());
        }
        return report;
    }

    /**
     * References get new refs unless {@link #setGenerateNewRefForReferences(boolean)} said
     * otherwise.
     */
    @Override
    protected java.util.List<Importable> getReferences(Element e) {
        java.util.List<Importable> references = super.getReferences(e);
        // Each reference from the superclass is adjusted in place. Configurables get new refs
        // unless refs are kept, and referenced reports take this report's internal-use flag.
        for (Importable reference : references) {
            if (reference instanceof ImportableConfigurable) {
                ((ImportableConfigurable) reference).setGenerateNewRef(!_keepReferenceRefs);
            }
            if (reference instanceof ImportableReport) {
                ((ImportableReport) reference).setInternalUseOnly(_internalUseOnly);
            }
        }
        return references;
    }

    /**
     * The "Imported" folder of the user's own reports, or of the shared reports when there is no
     * user session.
     */
    private static Folder getImportFolder() {
        Application app = Application.getInstance();
        // Without an application instance or a personal reports folder, the "Imported" folder is
        // taken from the shared reports instead.
        MyReportsFolder mine = app == null ? null : app.getMyReportsFolder();
        if (mine != null) {
            return mine.getOrCreateFolder(MessageReport.IMPORTED, false);
        }
        return SharedReportsFolder.getInstance().getOrCreateFolder(MessageReport.IMPORTED, true);
    }
}
