/*
 * Declares the SQL-report permission on the report definition. Running it opens the same editor on
 * a new report as CreateReportAction, so the difference lies wholly in whether the permission is
 * granted, not in what this class does when run.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.Report;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to create reports from an SQL statement; it is registered only while SQL access is
 * enabled, and the report editor offers SQL reports only with it. Run, it opens the report editor
 * on a new report.
 */
public class CreateSQLReportAction extends DataAction
{
    public CreateSQLReportAction()
    {
        // Uses the SQL-report message for both the label and the description, and the same
        // new-report image as CreateReportAction.
        super(Report.DEFINITION, MessageReport.CREATE_SQL_REPORT, MessageReport.CREATE_SQL_REPORT,
            BaseImage.getImage(ResourcePath.IMAGE_REPORT, "new"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The editor lets the user choose the SQL type because this permission is granted.
        new EditReportDialog(null).setVisible(true);
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig()
    {
        return false;
    }
}
