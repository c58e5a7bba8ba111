/*
 * Wraps a BaseTable in a BaseDialog titled with the table's business object plural; the short
 * constructor uses 800 by 500 with a Close button.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * Non-modal dialog showing a table (e.g. the records behind a report cell), titled like the table
 * until setTitle is called.
 */
public class TableDialog extends BaseDialog {

    private final BaseTable _table;

    public TableDialog(BaseTable table) {
        this(table, 800, 500, Buttons.CLOSE);
    }

    public TableDialog(BaseTable table, int width, int height, Buttons buttons) {
        super(table.getBusinessObjectPlural(), width, height, false, buttons);
        _table = table;
        setContent(table);
    }

    /**
     * Titles the dialog with a text made by the program (e.g. a query name and its prompt values).
     */
    public void setTitle(String title) {
        // Wraps the plain text in a Message and passes it to the Message overload of setTitle.
        setTitle(new Message(title));
    }

    public BaseTable getTable() {
        return _table;
    }
}
