/*
 * Asks a yes/no question that names the table's objects in plural. Only when the dialog closes
 * without being canceled does it call BaseTable.doDeleteAll, through the shared doDeleteAll
 * helper.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * After a confirmation, deletes every object of a table's current query, on all its pages
 * (BaseTable.doDeleteAll).
 */
public class DeleteAllRecordsAction extends AbstractAction {

    private final BaseTable _table;

    public DeleteAllRecordsAction(BaseTable table) {
        super(Message.DELETE_ALL, Message.DELETE_ALL, BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        MessageDialog dialog = new MessageDialog(Message.DELETE_ALL,
                Message.ARE_YOU_SURE_YOU_WANT_TO_DELETE_ALL_OBJECTS.args(_table.getBusinessObjectPlural()), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    doDeleteAll(_table);
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Static and package-visible, so code in this package can use it without asking the question.
     * A persistence failure is shown in an error dialog and not rethrown, leaving the table in
     * whatever state BaseTable.doDeleteAll left it.
     */
    static void doDeleteAll(BaseTable table) {
        try {
            table.doDeleteAll();
        } catch (PersistenceException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
