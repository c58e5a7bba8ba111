/*
 * Opens a 900 by 600 dialog whose only content is the panel of a customize-table module built here
 * for the given table and group.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.table.BaseTable;

/**
 * Dialog customizing the columns of a table (for example those of a query) for a group: it shows
 * a {@link CustomizeTableModule} holding the table's configuration tree.
 */
public class CustomizeTableDialog extends BaseDialog {

    /**
     * @param table the table to customize; its row level security query, if any, is the query
     *              whose columns are edited
     * @param group the group the customization is stored for
     */
    public CustomizeTableDialog(BaseTable table, Group group) {
        // The dialog offers only a close button and has no save step of its own, so whatever is
        // stored happens inside the module's content.
        super(Message.EDIT_COLUMNS, 900, 600, true, Buttons.CLOSE);
        CustomizeTableModule module = new CustomizeTableModule(table, group);
        // The module is held in no field; only its content component stays reachable from the
        // dialog.
        setContent(module.getContent());
    }
}
