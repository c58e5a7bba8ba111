/*
 * Data action on the log message table. It asks a yes/no question and, if the dialog is not
 * canceled, runs DeleteAllRecordsAction.doDeleteAll on the table, so it works on the table's query
 * rather than on selected rows.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Data action of the log message table: after a confirmation, deletes all the log messages the
 * table's current query selects.
 */
public class PurgeLogAction extends DataAction {

    public PurgeLogAction() {
        super(LogMessage.DEFINITION, Message.PURGE_NOW, Message.PURGE_NOW, BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"),
                true, false);
        setStandard(true);
    }

    /**
     * The action works on the table's query, not on selected rows, so it is enabled while it is on
     * a table.
     */
    @Override
    public void resetState() {
        setEnabled(getTable() != null);
    }

    public void actionPerformed(ActionEvent e) {
        // Without a table there is nothing to purge.
        if (getTable() == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(Message.PURGE_NOW,
                Message.ARE_YOU_SURE_YOU_WANT_TO_DELETE_ALL_OBJECTS.args(getTable().getBusinessObjectPlural()), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // Only a close that is not canceled runs the delete.
                if (!d.isCanceled()) {
                    // getTable is read again when the dialog closes, not captured at the click.
                    DeleteAllRecordsAction.doDeleteAll(getTable());
                }
            }
        });
        dialog.setVisible(true);
    }
}
