/*
 * Reports are collected by walking the shared reports folder and then the user's own reports
 * folder, recursively. A report is kept if its from-definition is this tab's definition, the user
 * may run it, and it was not already found. createRelatedContent turns each kept report into a
 * Hyperlink that opens an ExecuteReportDialog for the object, and shows a note instead when there
 * are none. isAllowed recomputes the same list, so the tab is hidden whenever it would be empty.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.ui.report.ReportMode;
import com.jalvolio.ui.report.folder.ReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * The tab of a form listing the reports over the form's kind of object that the user may run: the
 * shared reports and the user's own. Clicking one runs it for the form's object.
 */
public class ReportsTab extends RelatedTab {

    public ReportsTab(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, Message.REPORTS);
        setIconName("report");
        setStateful(false);
    }

    @Override
    protected Component createRelatedContent(final Persistent object) {
        Column col = new Column();
        List<ReportDefinition> reports = getReports();
        if (reports.isEmpty()) {
            col.add(new NoteLabel(MessageReport.NO_REPORTS_AVAILABLE));
            return col;
        }
        for (final ReportDefinition report : reports) {
            Hyperlink link = new Hyperlink(report.getName());
            link.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new ExecuteReportDialog(report, ReportMode.NORMAL, false, object).setVisible(true);
                }
            });
            ColumnLayoutData cld = new ColumnLayoutData();
            // A left indent of 5 pixels and 2 pixels above and below each link.
            cld.setInsets(new Insets(5, 2, 0, 2));
            link.setLayoutData(cld);
            col.add(link);
        }
        return col;
    }

    /**
     * @return the reports over the tab's definition that the user may run, shared ones first
     */
    public List<ReportDefinition> getReports() {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        addReports(SharedReportsFolder.getInstance(), reports);
        // Without an application instance, only the shared reports are collected.
        if (Application.getInstance() != null) {
            addReports(Application.getInstance().getMyReportsFolder(), reports);
        }
        return reports;
    }

    private void addReports(Folder folder, List<ReportDefinition> reports) {
        // A folder the user may not open is skipped together with all its subfolders, because the
        // recursion below is never reached.
        if (folder == null || !folder.isAllowed()) {
            return;
        }
        if (folder instanceof ReportsFolder) {
            for (ReportDefinition report : ((ReportsFolder) folder).getReports()) {
                // Definitions are compared by identity, and the contains check keeps a report that
                // is reachable from two folders from being listed twice.
                if (report.getFrom() == getBusinessObjectDefinition() && report.isAllowed()
                        && !reports.contains(report)) {
                    reports.add(report);
                }
            }
        }
        // Children are visited for every folder, so reports in nested folders are found whatever
        // the parent folder's type.
        for (Folder child : folder.getChildren()) {
            addReports(child, reports);
        }
    }

    /**
     * The tab is offered when the user may see the definition's objects and may run a report over
     * them.
     */
    @Override
    protected boolean isAllowed() {
        return super.isAllowed() && !getReports().isEmpty();
    }
}
