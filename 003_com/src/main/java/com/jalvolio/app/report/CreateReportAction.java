/*
 * Declares the create-report permission on the report definition. When run, it opens the report
 * editor with no report, so the editor begins a new one. Its action rules are kept out of the
 * administration configuration.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Report;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to create reports (the reports module offers its create entry only with it); run, it
 * opens the report editor on a new report.
 */
public class CreateReportAction extends DataAction
{
    public CreateReportAction()
    {
        super(Report.DEFINITION, Message.CREATE_A_NEW_REPORT, Message.CREATE_A_NEW_REPORT,
            BaseImage.getImage(ResourcePath.IMAGE_REPORT, "new"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null report makes the editor start a new one.
        new EditReportDialog(null).setVisible(true);
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig()
    {
        // Keeps this action's rules off the administration configuration screens.
        return false;
    }
}
