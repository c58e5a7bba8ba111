/*
 * Asks an attachment tab to save its changes and shows any failure in an error dialog. Persistence
 * failures are also written to the log with their stack trace.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Keeps the attachments edited in an AttachmentTab and shows them again in view mode.
 */
public class SaveAttachmentAction extends AbstractAction {
    private static final Logger s_log = Logger.getLogger(SaveAttachmentAction.class.getName());

    private final AttachmentTab _tab;

    public SaveAttachmentAction(AttachmentTab tab) {
        super(Message.SAVE, Message.SAVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"));
        _tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            _tab.saveChanges();
        } catch (ValidationException ex) {
            new ErrorDialog(ex).setVisible(true);
        } catch (PersistenceException ex) {
            s_log.error(ex.getMessage(), ex);
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
