/*
 * A data action bound to the Report definition, using the view-stats message as both label and
 * description and the report "share" image.
 */
package com.jalvolio.app.report;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.Report;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class StatsReportAction extends DataAction
{
    public StatsReportAction()
    {
        super(Report.DEFINITION, MessageReport.VIEW_STATS, MessageReport.VIEW_STATS, BaseImage.getImage(
                ResourcePath.IMAGE_REPORT, "share"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Direct invocation throws UnsupportedOperationException, so no statistics are produced by
        // this method.
        throw new UnsupportedOperationException();
    }
}
