/*
 * Exists only to be granted. The class carries the share label, description and image on the
 * report definition, and any attempt to run it throws. Code that shares reports asks whether this
 * action is allowed instead of invoking it.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.Report;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Permission to share reports and dashboards with other groups: saving to the shared reports folder,
 * sharing a dashboard and the sharing entries of the report folders all check it. It is granted, not
 * run: it shows on no table or form.
 */
public class ShareReportAction extends DataAction
{
    public ShareReportAction()
    {
        // The label is the common share message, while the description comes from the report
        // messages.
        super(Report.DEFINITION, MessageCommon.SHARE, MessageReport.SHARE_REPORT_DESCRIPTION,
            BaseImage.getImage(ResourcePath.IMAGE_REPORT, "share"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only the permission is used; the sharing itself is done by ShareDashboardAction,
        // ReshareReportAction and the save dialogs.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig()
    {
        return false;
    }
}
