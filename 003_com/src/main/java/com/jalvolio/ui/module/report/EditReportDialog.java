/*
 * Shows an EditReportForm for one report and builds the dialog's custom buttons around it. Buttons
 * are added in this order: delete, properties, move, test, export, close. Delete and move appear
 * only for a report owned by the current user, properties only for a non-null report, and the rest
 * always. The test and move handlers reach the form through getForm and cast it to EditReportForm,
 * which holds because the constructor passes that form to super.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteReportAction;
import com.jalvolio.ui.action.ExportExportableAction;
import com.jalvolio.ui.action.MoveReportAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.report.ReportPropertiesDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * 编辑报表对话框。
 */
public class EditReportDialog extends FormDialog {

    /**
     * The report being edited, possibly null; read only by doProperties.
     */
    private ReportDefinition _report;
    private BaseButton _runReport;

    /**
     * Constructs a {@link EditReportDialog}.
     *
     * @param report the report to edit.
     */
    public EditReportDialog(ReportDefinition report) {
        super(new EditReportForm(report), Buttons.CUSTOM, true, true);

        _report = report;

        // The null check runs first so ownership is never asked of a null report; a null report
        // leaves only the test, export and close buttons.
        if (report != null && report.isOwnedByCurrentUser()) {
            ActionButton delete = new ActionButton(new DeleteReportAction(report, this));
            addButton(delete);
        }

        if (report != null) {
            BaseButton properties = new BaseButton(Message.PROPERTIES.append("..."));
            // The icon name is the report's default style icon name plus "-edit", so a style icon
            // named "pie" yields "pie-edit".
            properties.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, report.getDefaultStyle().getIconName() + "-edit"));
            properties.addActionListener(new BaseActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    doProperties();
                }
            });
            addButton(properties);
        }

        if (report != null && report.isOwnedByCurrentUser()) {
            // The move action is given the form rather than the report itself.
            ActionButton move = new ActionButton(new MoveReportAction((EditReportForm) getForm()));
            addButton(move);
        }

        _runReport = new BaseButton(Message.TEST_REPORT);
        _runReport.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "run"));
        _runReport.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                doTestReport();
            }
        });
        addButton(_runReport);

        // Added without a null check, so it is built even when report is null.
        ActionButton export = new ActionButton(new ExportExportableAction(report));
        addButton(export);

        BaseButton cancel = new BaseButton(Message.CLOSE);
        cancel.setIconName("cancel");
        cancel.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                doCancel();
            }
        });
        addButton(cancel);
    }

    private void doProperties() {
        (new ReportPropertiesDialog(_report, this)).setVisible(true);
    }

    private void doTestReport() {
        ((EditReportForm) getForm()).doTestReport();
    }

    private void doSave() {
    }
}
