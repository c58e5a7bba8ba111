/*
 * A toolbar action for a FileTable. It opens a prompt for a folder name and, once the prompt
 * closes with OK, asks the table to create a directory of that name in the directory it shows.
 */
package com.jalvolio.ui.file;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Asks for a name and creates a directory of that name in the directory a FileTable shows.
 */
public class MakeDirectoryAction extends AbstractAction {

    private final FileTable _table;

    public MakeDirectoryAction(FileTable table) {
        super(MessageReport.NEW_FOLDER, MessageReport.NEW_FOLDER, BaseImage.getImage(ResourcePath.IMAGE_ICON, "newfolder"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        PromptDialog prompt = new PromptDialog(MessageReport.NEW_FOLDER, ControlType.TEXT_FIELD, MessageReport.FOLDER_NAME, Buttons.OK_CANCEL);
        prompt.setWidth(300);
        prompt.setHeight(150);
        // The listener runs when the dialog closes. A cancelled prompt or an empty name leaves the
        // table untouched.
        prompt.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    String name = ((PromptDialog) dialog).getEnteredText();
                    if (!StringUtil.isEmptyString(name)) {
                        // The name is trimmed first, so " docs " creates a directory named "docs".
                        // The table's createDirectory decides where it goes and what happens when
                        // the name already exists.
                        _table.createDirectory(name.trim());
                    }
                }
            }
        });
        // The listener is registered before the dialog is shown, so its closing is always caught.
        prompt.setVisible(true);
    }
}
