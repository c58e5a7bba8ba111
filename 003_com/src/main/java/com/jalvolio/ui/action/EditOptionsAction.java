/*
 * Opens the preferences form built by ComponentFactory in a FormDialog with Buttons.NONE, so the
 * dialog adds no buttons of its own.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the form of the user's preferences.
 */
public class EditOptionsAction extends AbstractAction {

    public EditOptionsAction() {
        super(Message.OPTIONS.append("..."), Message.OPTIONS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "options"));
    }

    public void actionPerformed(ActionEvent e) {
        // A new form is requested on every click; nothing is kept between openings.
        BaseForm form = ComponentFactory.getInstance().createPreferencesForm();
        new FormDialog(form, Buttons.NONE, true).setVisible(true);
    }
}
