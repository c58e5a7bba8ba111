package com.jalvolio.app.admin.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;

/**
 * A dialog for adding a new column to a table definition. 
 */
public class AddColumnDialog
extends FormDialog {

    /**
     * Creates a new <tt>AddColumnDialog</tt>.
     * 
     * @param table The table to add the column to.
     */
    public AddColumnDialog(TableDefinition table) {
        // The dialog is built around a ColumnForm that adds the column to the given table when
        // saved.
        super(new ColumnForm(table), Buttons.OK_CANCEL, true);
        setMaximized(false);
        setTitle(Message.ADD_COLUMN);
    }

    /**
     * Returns the name of the column entered by the user.
     * 
     * @return the entered column name.
     */
    public String getColumnName() {
        // The cast works because the constructor always hands the dialog a ColumnForm.
        ColumnForm form = (ColumnForm) getForm();
        return form.getColumnName();
    }
}
