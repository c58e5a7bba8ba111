/*
 * Reuses SaveReportAsAction with a Move label and tooltip and a true flag passed to it; all
 * behaviour comes from that parent.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.ui.module.report.EditReportForm;

/**
 * Moves the report being edited to another folder (the report keeps its name); offered only for
 * the user's own custom reports.
 */
public class MoveReportAction extends SaveReportAsAction {

    public MoveReportAction(EditReportForm form) {
        super(form, MessageReport.MOVE_REPORT.append("..."), MessageReport.MOVE_REPORT, true);
    }
}
