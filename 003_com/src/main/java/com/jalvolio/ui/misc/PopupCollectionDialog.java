/*
 * Dialog that hosts a CollectionEditor and checks its table's controls before taking the rows into
 * the editor's value.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;

/**
 * Dialog for editing a collection in a CollectionEditor. OK checks the editor's rows and takes
 * them into the editor's value before the dialog closes; an invalid row keeps it open.
 */
public class PopupCollectionDialog extends BaseDialog
{
    private CollectionEditor _editor;

    public PopupCollectionDialog(Message title, int width, int height, CollectionEditor editor)
    {
        super(title, width, height, true, Buttons.OK_CANCEL);
        _editor = editor;
        setContent(editor);
    }

    @Override
    public void doOK()
    {
        try
        {
            _editor.getTable().validateControls();
        }
        catch (ValidationException e)
        {
            // After the error is shown, returning skips both applyChanges and super.doOK. The
            // editor's value stays as it was, and the rows remain open for correction.
            new ErrorDialog(e).setVisible(true);
            return;
        }
        // The changes are applied before super.doOK, so the editor's value is already updated by
        // the time the base dialog handles OK.
        _editor.applyChanges();
        super.doOK();
    }
}
