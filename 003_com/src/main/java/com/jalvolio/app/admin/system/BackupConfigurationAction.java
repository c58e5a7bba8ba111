/*
 * Backs up the current configuration after asking the user for comments. actionPerformed opens a
 * prompt, and only when it closes without being cancelled does doBackup run: it passes the text to
 * the backup manager, refreshes the table and shows a confirmation. A PersistenceException from
 * the backup or the refresh is shown in an error dialog instead.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.version.BackupManager;

import nextapp.echo2.app.event.ActionEvent;

/**
 * An action that backs up the configuration.
 */
public class BackupConfigurationAction extends DataAction
{

    public BackupConfigurationAction()
    {
        super(AdfConfigurationVersion.DEFINITION, MessageAdministration.BACK_UP,
                MessageAdministration.BACKS_UP_THE_CURRENT_CONFIGURATION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "backup"), true, false);
    }

    @Override
    public void resetState()
    {
        // The action is enabled on every reset, whatever the table's selection.
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PromptDialog prompt = new PromptDialog(MessageAdministration.BACK_UP, ControlType.TEXT_AREA,
                Message.COMMENTS, Buttons.OK_CANCEL);
        prompt.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d)
            {
                // A cancelled prompt ends here, so no backup is taken.
                if (!d.isCanceled()) {
                    String comments = ((PromptDialog) d).getEnteredText();
                    doBackup(comments);
                }
            }
        });
        prompt.setVisible(true);
    }

    private void doBackup(String comments)
    {
        try {
            BackupManager.getInstance().backup(comments);
            // Refreshing the table after the backup makes it reload its rows.
            getTable().refresh();

            new MessageDialog(Message.DONE, MessageAdministration.CONFIGURATION_HAS_BEEN_BACKED_UP,
                    Buttons.OK).setVisible(true);
        }
        catch (PersistenceException e) {
            // On failure no confirmation is shown; the user only sees the error.
            new ErrorDialog(e).setVisible(true);
        }
    }

}
