/*
 * A data action tied to the Report definition, with the delete-report-folder message as both label
 * and description and the report "share" image. It is left out of the admin action-rule
 * configuration, and its actionPerformed throws.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Report;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteReportFolderAction extends DataAction
{
    public DeleteReportFolderAction()
    {
        super(Report.DEFINITION, MessageAdministration.DELETE_REPORT_FOLDER, MessageAdministration.DELETE_REPORT_FOLDER,
            BaseImage.getImage(ResourcePath.IMAGE_REPORT, "share"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Calling this always raises UnsupportedOperationException; no deletion takes place
        // through this method.
        throw new UnsupportedOperationException();
    }



    @Override
    public boolean shouldDisplayActionRulesInAdminConfig()
    {
        return false;
    }
}
