/*
 * Shows the form's help text in a message dialog titled Help with a single OK button.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Shows the help text of a form.
 */
public class HelpAction extends AbstractAction {

    private final BaseForm _form;

    public HelpAction(BaseForm form) {
        super(Message.HELP, Message.HELP, BaseImage.getImage(ResourcePath.IMAGE_ICON, "help"));
        _form = form;
    }

    public void actionPerformed(ActionEvent e) {
        // The text is fetched at click time, not at construction, so a change to the form's help
        // shows on the next click.
        new MessageDialog(Message.HELP, _form.getHelpText(), Buttons.OK).setVisible(true);
    }
}
