/*
 * Hands each click to AttachmentTab.doCancel on the tab given at construction; the tab does all
 * the work and the action keeps no state.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Drops the changes made to the attachments of an AttachmentTab and shows them again in view
 * mode.
 */
public class CancelAttachmentAction extends AbstractAction {

    /**
     * The tab this action belongs to, fixed for the action's lifetime.
     */
    private final AttachmentTab _tab;

    public CancelAttachmentAction(AttachmentTab tab) {
        super(Message.CANCEL, Message.CANCEL, BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"));
        _tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        _tab.doCancel();
    }
}
