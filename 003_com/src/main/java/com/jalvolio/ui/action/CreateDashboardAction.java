/*
 * Offers an action that asks the user for a name and creates a custom dashboard under that name.
 * When the prompt dialog closes without being canceled, doCreateDashboard builds the definition
 * and stamps it with the current user, account, date and a time-based reference. It then copies
 * the dashboard's fields into the personal group and commits them. Finally, it tells the currently
 * selected module about the new dashboard, but only if that module is a ClarityModule.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.CustomDashboardDefinition;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.util.ResourcePath;

import java.util.Date;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action to create a new dashboard
 */
public class CreateDashboardAction extends AbstractAction {

    public CreateDashboardAction() {
        super(MessageReport.CREATE_A_NEW_DASHBOARD.append("..."), MessageReport.CREATE_A_NEW_DASHBOARD,
                BaseImage.getImage(ResourcePath.IMAGE_REPORT, "new"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The prompt has one text field, labelled with the name message, and OK and Cancel
        // buttons.
        PromptDialog dialog = new PromptDialog(MessageReport.CREATE_DASHBOARD, ControlType.TEXT_FIELD, true,
                Message.NAME, Buttons.OK_CANCEL);

        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                // A canceled dialog creates nothing; otherwise the entered text is used unchanged
                // as the dashboard name.
                if (!d.isCanceled()) {
                    String name = ((PromptDialog) d).getEnteredText();
                    doCreateDashboard(name);
                }
            }
        });
        dialog.setVisible(true);
    }

    private static void doCreateDashboard(String name) {
        DashboardDefinition dashboard = new CustomDashboardDefinition(new Message(name));
        dashboard.setCreatedBy(Application.getInstance().getApplicationUser());
        dashboard.setCreationDate(new Date());
        dashboard.setCustomerId(Application.getInstance().getApplicationAccountId());
        // The ref is built from the current epoch milliseconds, so a call at 1700000000000 gives
        // "Dashboard.1700000000000".
        dashboard.setRef("Dashboard." + System.currentTimeMillis());

        Group group = PersonalGroup.getInstance();

        // Each value is read back through the dashboard's getters, so allowed and default style
        // take whatever the new definition holds, since they are not set here.
        group.setValue(dashboard, ReportDefinition.NAME, dashboard.getName());
        group.setValue(dashboard, ReportDefinition.ALLOWED, Boolean.valueOf(dashboard.isAllowed()));
        group.setValue(dashboard, ReportDefinition.CREATED_BY, dashboard.getCreatedBy());
        group.setValue(dashboard, ReportDefinition.CREATION_DATE, dashboard.getCreationDate());
        group.setValue(dashboard, ReportDefinition.CUSTOMER_ID, dashboard.getCustomerId());
        group.setValue(dashboard, ReportDefinition.DEFAULT_STYLE, dashboard.getDefaultStyle());
        // Commit runs once, after all six values have been set on the group.
        group.commit();

        Application app = Application.getInstance();
        if (app instanceof ApplicationWithModules) {
            ApplicationWithModules awm = (ApplicationWithModules) app;
            // Any other module, or no selected module, gets no notification.
            if (awm.getSelectedModule() != null && awm.getSelectedModule() instanceof ClarityModule) {
                ((ClarityModule) awm.getSelectedModule()).notifyDashboardCreated(dashboard);
            }
        }
    }
}
