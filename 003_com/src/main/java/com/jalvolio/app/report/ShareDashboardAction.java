/*
 * Shares a dashboard with groups chosen in a modal dialog. When the dashboard's ref is not yet
 * known to ReportManager, doShare first moves the dashboard and its reports from the creating
 * group to the system group. It does this with a direct SQL update on the configured properties,
 * reloads both groups, marks the definitions as non-personal and files them in a new per-dashboard
 * folder under the Dashboard Reports folder. In every case it then grants the allowed property on
 * the collected definitions to each chosen group, commits and refreshes the affected profiles, and
 * shows a confirmation.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.Report;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dashboard.Dashboard;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.SharedReportSecurityForm;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This action allows a user to share a dashboard.
 *
 * The purpose of this action is to handle the cumbersome process of moving the dashboard and any reports it includes out of
 * the requesting user's personal group so that it is available under shared reports for other users.
 */
public class ShareDashboardAction extends DataAction
{
    private Dashboard _dashboard;

    /**
     * The dashboard given here is the one every later share acts on. The action is enabled at
     * construction, and resetState enables it again.
     */
    public ShareDashboardAction(Dashboard dashboard)
    {
        super(Report.DEFINITION, MessageCommon.SHARE, MessageReport.SHARE_DASHBOARD_DESCRIPTION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "security"), false, false);
        _dashboard = dashboard;
        setEnabled(true);
    }

    @Override
    public void resetState()
    {
        setEnabled(true);
    }

    @Override
    public boolean isAllowed()
    {
        // Permission is taken from a freshly built ShareReportAction, so sharing a dashboard is
        // allowed exactly when sharing a report is.
        return new ShareReportAction().isAllowed();
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        SharedReportSecurityForm form = new SharedReportSecurityForm(true, true);
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        dialog.setTitle(MessageReport.SELECT_ROLES_GROUPS_TO_SHARE_DASHBOARD_WITH);

        dialog.setModal(true);
        dialog.addListener(new DialogListener()
        {
            @Override
            public void dialogClosed(BaseDialog d)
            {
                // Cancelling leaves the dashboard, its reports and all groups untouched.
                if (!d.isCanceled())
                {
                    SharedReportSecurityForm f = (SharedReportSecurityForm) ((FormDialog) d).getForm();
                    List<Group> selectedGroups = f.getSelectedGroups();

                    doShare(selectedGroups);
                }
            }
        });

        dialog.setVisible(true);
    }

    /**
     * Escapes single quotes for use inside an SQL string literal.
     */
    private static String quote(String value)
    {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, for example
        // it's becomes it''s; a null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private void doShare(List<Group> groups)
    {
        // Move dashboard and reports to shared reports if needed.
        SystemGroup systemGroup = SystemGroup.getInstance();
        PersonalGroup personalGroup = PersonalGroup.getInstance();

        DashboardDefinition dashboardDefn = _dashboard.getDashboardDefinition();
        // The dashboard itself is always in this list, and its reports are appended only inside
        // the move branch. When that branch is skipped, the grants below cover the dashboard
        // alone.
        List<ReportDefinition> reportDefinitionsToMove = new ArrayList<ReportDefinition>();
        reportDefinitionsToMove.add(dashboardDefn);

        // A null lookup by ref is the condition for moving the dashboard; a dashboard that
        // ReportManager already knows skips straight to granting access.
        if (ReportManager.getInstance().getReportByRef(dashboardDefn.getRef()) == null)
        {
            long systemGroupId = systemGroup.getId();
            long personalGroupId = -1;

            // With a created-by ref, the group id is read from the first row of the adf_group
            // lookup. Without one, the current personal group's id is used as the owner to move
            // from.
            if (dashboardDefn.getCreatedByGroupRef() != null)
            {
                // Look up the id of the group that created the dashboard
                personalGroupId = JDBCUtil.executeQuery("select group_id from adf_group where ref = '"
                        + quote(dashboardDefn.getCreatedByGroupRef()) + "'").getRow(0).getLong(0);
            }
            else
            {
                personalGroupId = personalGroup.getId();
            }

            // move dashboard and reports over to shared reports
            StringBuffer reportRefsToMove = new StringBuffer();
            // Builds a quoted, comma-separated ref list for the IN clause, for example 'd1', 'r1',
            // 'r2' for a dashboard d1 holding reports r1 and r2.
            reportRefsToMove.append("'");
            reportRefsToMove.append(quote(dashboardDefn.getRef()));
            reportRefsToMove.append("'");

            for (ReportDefinition reportDefn : dashboardDefn.getReports())
            {
                reportDefinitionsToMove.add(reportDefn);
                reportRefsToMove.append(", '");
                reportRefsToMove.append(quote(reportDefn.getRef()));
                reportRefsToMove.append("'");
            }

            // Reassigns the configured-property rows of these refs from the owning group to the
            // system group. The rows are limited to the dashboard's component type and ACTION 'I'.
            // With system id 1 and owner id 42 this gives SET GROUP_ID = 1 WHERE GROUP_ID = 42 AND
            // REF IN ('d1', 'r1') and so on.
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ADF_CONFIGURED_PROPERTY SET ");
            sql.append("GROUP_ID = " + systemGroupId);

            sql.append(" WHERE ");
            sql.append("GROUP_ID = " + personalGroupId + " AND ");
            sql.append("REF IN (" + reportRefsToMove + ") AND ");
            sql.append("COMPONENT_TYPE = '" + quote(dashboardDefn.getComponentType()) + "' AND ");
            sql.append("ACTION = 'I'");

            JDBCUtil.executeUpdate(sql.toString());

            // Reload and cause references to be updated
            personalGroup.reload(false);
            systemGroup.reload(false);

            // Each moved definition is stamped with the system group's ref, marked non-personal
            // and passed back to ReportManager through addOrUpdate.
            for (ReportDefinition reportDefn : reportDefinitionsToMove)
            {
                reportDefn.setCreatedByGroupRef(systemGroup.getRef());
                reportDefn.setPersonal(false);
                ReportManager.getInstance().addOrUpdate(reportDefn);
            }

            // A new folder is created on every share that takes the move branch, even when a
            // folder for the same dashboard name already exists.
            Folder folder = createDashboardReportsFolder();

            // place the moved reports into this folder for organization
            for (ReportDefinition reportDefn : reportDefinitionsToMove)
            {
                // The folder is stored both on the definition and as the system group's FOLDER
                // value, so the grouping survives the commit below.
                reportDefn.setFolder(folder);
                systemGroup.setValue(reportDefn, ReportDefinition.FOLDER, folder);
            }

            // Both groups are committed only after the folder values are set, so the system
            // group's commit includes them.
            personalGroup.commit(false);
            systemGroup.commit(false);
        }

        // Grant report view access to the report for the selected groups
        for (Group group : groups)
        {
            // Every value is set before any group is committed, and the profiles are refreshed
            // only after all the commits so that they see the granted access.
            for (ReportDefinition reportDefn : reportDefinitionsToMove)
            {
                group.setValue(reportDefn, ReportDefinition.ALLOWED, true);
            }
        }
        for (Group group : groups)
        {
            group.commit(false);
        }
        SecurityProfile.refreshProfilesReferencing(groups);

        // The confirmation appears whether or not the move branch ran.
        MessageDialog dialog = new MessageDialog(MessageReport.SHARE_DASHBOARD, MessageReport.DASHBOARD_HAS_NOW_BEEN_SHARED,
                Buttons.OK);
        dialog.setVisible(true);
    }

    /**
     * Create a new folder to store this dashboard and related reports in.
     * @return the newly created folder
     */
    private Folder createDashboardReportsFolder()
    {
        // A ClarityModule is used only when the application has modules and one of those is
        // currently selected. It is told about each created folder so it can react, and with no
        // such module the folders are created without notice.
        ClarityModule clarity = null;
        Application app = Application.getInstance();
        if (app instanceof ApplicationWithModules)
        {
            ApplicationWithModules awm = (ApplicationWithModules) app;
            if (awm.getSelectedModule() != null && awm.getSelectedModule() instanceof ClarityModule)
            {
                clarity = (ClarityModule) awm.getSelectedModule();
            }
        }

        // Attempt to target the 'Dashboard Reports' folder
        Folder dashboardReports = null;
        // Only direct children of the shared reports folder are searched, and the first whose name
        // equals the Dashboard Reports message is used; when none matches, one is created.
        for (Folder aFolder : SharedReportsFolder.getInstance().getChildren())
        {
            if (aFolder.getName().equals(MessageReport.DASHBOARD_REPORTS))
            {
                dashboardReports = aFolder;
                break;
            }
        }

        // if not found, then create it
        if (dashboardReports == null)
        {
            dashboardReports = SharedReportsFolder.getInstance().addFolder(MessageReport.DASHBOARD_REPORTS, false);
            if (clarity != null)
            {
                clarity.notifyFolderCreated(dashboardReports);
            }
        }

        // Always adds a new subfolder whose name comes from the DASHBOARD_X_REPORTS message filled
        // in with the dashboard's name; for a dashboard named Sales, that name is the argument.
        Folder folder = dashboardReports.addFolder(MessageReport.DASHBOARD_X_REPORTS.args(_dashboard.getDashboardDefinition()
                .getName()), false);
        if (clarity != null)
        {
            clarity.notifyFolderCreated(folder);
        }
        return folder;
    }
}
