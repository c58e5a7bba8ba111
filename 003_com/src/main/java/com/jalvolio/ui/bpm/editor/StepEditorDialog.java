/*
 * Dialog, 600 by 450, that wraps a StepEditor. The mode of the process editor decides its
 * behaviour: in edit mode the dialog shows OK and Cancel and puts the step editor in edit mode,
 * otherwise it shows Close and uses view mode. On OK the editor's changes are saved first, and a
 * validation error keeps the dialog open.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;

/**
 * Dialog of the editor of a step of the process editor. In edit mode OK applies the changes to
 * the step (the process is saved with the process editor) and the process is drawn again; in view
 * mode the step is only shown.
 */
public class StepEditorDialog extends BaseDialog {

    /**
     * Typed as PlainForm; refresh is called only when it is actually a ProcessEditor.
     */
    private final PlainForm _processEditor;
    private final StepEditor _editor;
    private final boolean _editable;

    /**
     * @param processEditor the process editor (com.jalvolio.ui.bpm.ProcessEditor) of the step
     * @param editor        the editor of the step
     */
    public StepEditorDialog(PlainForm processEditor, StepEditor editor) {
        super(new Message(editor.getStep().getName()), 600, 450, true,
                processEditor.getMode() == FormMode.EDIT ? Buttons.OK_CANCEL : Buttons.CLOSE);
        _processEditor = processEditor;
        _editor = editor;
        // Computed once here, so a later change of the process editor's mode does not affect this
        // dialog.
        _editable = processEditor.getMode() == FormMode.EDIT;
        editor.setMode(_editable ? FormMode.EDIT : FormMode.VIEW);
        setContent(editor);
    }

    public StepEditor getEditor() {
        return _editor;
    }

    @Override
    public void doOK() {
        if (_editable) {
            try {
                // A ValidationException shows an error dialog and returns before closing, so the
                // user can correct the input.
                _editor.saveChanges();
            } catch (ValidationException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }
        // The dialog closes only after a successful save, or at once in view mode; the process
        // editor is then redrawn to show the changed step.
        super.doOK(false);
        if (_processEditor instanceof com.jalvolio.ui.bpm.ProcessEditor) {
            ((com.jalvolio.ui.bpm.ProcessEditor) _processEditor).refresh();
        }
    }
}
