/*
 * Shares a report or a folder with groups the user picks; the work starts in doReshare, because
 * actionPerformed only throws. doReshare checks that the user can see at least one group and then
 * opens a modal form dialog. When that dialog is confirmed, shareWith sets the matching allowed
 * property to true on each selected group, commits each group and refreshes the security profiles
 * that reference them.
 */
package com.jalvolio.app.report;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.Report;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.SharedReportSecurityForm;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * This action allows a user to share reports
 *
 */
public class ReshareReportAction extends DataAction
{
    /**
     * Set at the start of each doReshare call and read by the dialog listener when the dialog
     * closes, so it names the object being shared while the dialog is open.
     */
    private ConfigurableObject _configurableObject;

    public ReshareReportAction()
    {
        super(Report.DEFINITION, MessageAdministration.RESHARE_REPORT, MessageAdministration.RESHARE_REPORT,
            BaseImage.getImage(ResourcePath.IMAGE_REPORT, "share"), false, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean shouldDisplayActionRulesInAdminConfig()
    {
        return false;
    }

    public void doReshare(final ConfigurableObject configurable)
    {
        _configurableObject = configurable;
        // When no group is returned, an error dialog is shown and the method returns before any
        // form is built, so nothing can be shared.
        List<Group> allowedGroups = GroupManager.getInstance().getAllowedGroups(true, true, true, true, false);
        if (allowedGroups.size() < 1)
        {
            MessageDialog dialog = new MessageDialog(Message.ERROR, MessageAdministration.NO_PERMISSION_TO_VIEW_ROLES, Buttons.OK);
            dialog.setVisible(true);
            return;
        }

        SharedReportSecurityForm form = new SharedReportSecurityForm(true, true);
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);

        // The title depends on whether the object is a Folder instance, while shareWith chooses
        // the property by component type; the two decisions are made separately.
        if (configurable instanceof Folder)
        {
            dialog.setTitle(MessageReport.SELECT_ROLES_GROUPS_TO_SHARE_FOLDER_WITH);
        }
        else
        {
            dialog.setTitle(MessageReport.SELECT_ROLES_GROUPS_TO_SHARE_REPORT_WITH);
        }

        dialog.setModal(true);
        dialog.addListener(new DialogListener()
        {
            @Override
            public void dialogClosed(BaseDialog d)
            {
                // A cancelled dialog shares nothing; only a confirmed one reads the selected
                // groups from the form.
                if (!d.isCanceled())
                {
                    SharedReportSecurityForm f = (SharedReportSecurityForm) ((FormDialog) d).getForm();
                    List<Group> selectedGroups = f.getSelectedGroups();

                    shareWith(_configurableObject, selectedGroups);
                }
            }
        });

        dialog.setVisible(true);
    }

    private void shareWith(ConfigurableObject configurable, List<Group> selectedGroups)
    {
        ConfigurableProperty property;
        // Only a component type exactly equal to "report" uses ReportDefinition.ALLOWED; any other
        // type, a folder included, uses Folder.ALLOWED.
        if (configurable.getComponentType().equals("report"))
        {
            property = ReportDefinition.ALLOWED;
        }
        else
        {
            property = Folder.ALLOWED;
        }

        // All values are set before any group is committed. An empty selection changes and commits
        // nothing, and the refresh is then called with an empty list.
        for (Group group : selectedGroups)
        {
            group.setValue(configurable, property, true);
        }

        for (Group group : selectedGroups)
        {
            group.commit(false);
        }

        // Refreshed after the commits so that security profiles built from these groups pick up
        // the new access.
        SecurityProfile.refreshProfilesReferencing(selectedGroups);
    }
}
