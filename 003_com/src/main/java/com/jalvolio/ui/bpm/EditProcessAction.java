/*
 * Data action that opens the first selected process or workflow definition in a ProcessEditor,
 * placed in a form dialog in edit mode. Only the first element of the selection is used; any other
 * selected objects are ignored.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens a process or workflow definition in the process editor, in edit mode.
 */
public class EditProcessAction extends DataAction {

    public EditProcessAction() {
        super(BusinessProcess.DEFINITION, Message.EDIT, Message.EDIT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), true,
                false);
        setBaseRule(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
                .or(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW_DEFINITION)));
    }

    public void actionPerformed(ActionEvent e) {
        List<Persistent> selected = getSelectedObjects();
        // Nothing opens for a null or empty selection, or when the first selected object is not a
        // BusinessProcess.
        if (selected == null || selected.isEmpty() || !(selected.get(0) instanceof BusinessProcess)) {
            return;
        }
        BusinessProcess process = (BusinessProcess) selected.get(0);
        ProcessEditor editor = new ProcessEditor(process);
        FormDialog dialog = new FormDialog(editor, Buttons.OK_CANCEL, true, true);
        // The title is the definition's name followed by " - " and the process's toString.
        dialog.setTitle(BusinessProcess.DEFINITION.getName().append(" - " + process.toString()));
        // The mode is set before the dialog is shown; StepEditorDialog reads it and offers OK and
        // Cancel only in edit mode.
        editor.setMode(FormMode.EDIT);
        dialog.setVisible(true);
    }
}
