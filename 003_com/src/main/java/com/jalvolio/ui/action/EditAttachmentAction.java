/*
 * Switches an attachment tab to editing by calling its doEdit. A ValidationException from doEdit
 * is shown in an error dialog instead of being propagated.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Puts the attachments of an AttachmentTab in edit mode (working on a temporary copy).
 */
public class EditAttachmentAction extends AbstractAction {

    private final AttachmentTab _tab;

    public EditAttachmentAction(AttachmentTab tab) {
        super(Message.EDIT, Message.EDIT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"));
        _tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The tab is fixed at construction, so the action only delegates and keeps no state of
            // its own.
            _tab.doEdit();
        } catch (ValidationException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }
}
