/*
 * Offers a table action on configuration versions that restores the one selected version after a
 * yes/no question. The version is read from the selection when the action fires. The restore runs
 * only from the dialog's close listener, and only if the dialog was not canceled. A persistence
 * failure shows an error dialog and stops before the table is refreshed or success is reported.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Restores the configuration of the groups and roles to the selected backup, after confirmation.
 */
public class RestoreConfigurationAction extends DataAction
{
    public RestoreConfigurationAction()
    {
        super(AdfConfigurationVersion.DEFINITION, MessageAdministration.RESTORE, MessageAdministration.RESTORE_CONFIGURATION,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "restore"), true, false);
    }

    /**
     * One backup, and only one, can be restored.
     */
    @Override
    public void resetState()
    {
        // A null table, or a selection of zero or several rows, disables the action;
        // actionPerformed reads element 0 without checking the size, so it depends on this state
        // being current.
        setEnabled(getTable() != null && getTable().getSelectedObjects().size() == 1);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        List selected = getTable().getSelectedObjects();
        // Declared final so the anonymous listener below can capture the chosen version.
        final AdfConfigurationVersion version = (AdfConfigurationVersion) selected.get(0);
        MessageDialog confirm = new MessageDialog(MessageAdministration.RESTORE, MessageAdministration.RESTORE_CONFIGURATION,
                Buttons.YES_NO);
        confirm.addListener(new DialogListener()
        {
            @Override
            public void dialogClosed(BaseDialog d)
            {
                if (!d.isCanceled())
                {
                    doRestore(version);
                }
            }
        });
        // The restore is not run here; it runs from the listener when the dialog closes.
        confirm.setVisible(true);
    }

    private void doRestore(AdfConfigurationVersion version)
    {
        try
        {
            version.restore();
        }
        catch (PersistenceException e)
        {
            new ErrorDialog(e).setVisible(true);
            // Returning here keeps a failed restore from refreshing the table or reporting
            // success.
            return;
        }
        // The table is refreshed before the success message, so it already shows the restored
        // state.
        getTable().refresh();
        new MessageDialog(Message.DONE, MessageAdministration.CONFIGURATION_HAS_BEEN_RESTORED_TO_VERSION.args(version.toDisplay()),
                Buttons.OK).setVisible(true);
    }
}
