/*
 * Asks its form to reload through doRefresh, and exposes the form given at construction through
 * getForm.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Reads a form's object again from the database and shows it.
 */
public class RefreshAction extends AbstractAction {

    private final BaseForm _form;

    public RefreshAction(BaseForm form) {
        super(Message.REFRESH, Message.REFRESH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"));
        _form = form;
    }

    public BaseForm getForm() {
        // The field is final, so getForm always returns the constructor's form.
        return _form;
    }

    public void actionPerformed(ActionEvent e) {
        _form.doRefresh();
    }
}
