/*
 * Opens a dialog holding an OrderByListEditor, filled with the entries of the table's current
 * ordering. On OK the edits are applied, the editor's values are filtered down to OrderBy entries,
 * and the dialog is closed. The table is then sorted if at least one entry remains. Only OK sorts,
 * so closing the dialog any other way leaves the table's order as it was.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.OrderBy;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.OrderByListEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Sorts a table on several columns: the order (attributes and directions, first the main one) is
 * edited in a dialog, and the table is sorted by it on OK.
 */
public class MultiColumnOrderByAction extends AbstractAction {

    private final BaseTable _table;

    public MultiColumnOrderByAction(BaseTable table) {
        super(Message.SORT.append("..."), Message.ORDER_BY, BaseImage.getImage(ResourcePath.IMAGE_ICON, "sort"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        new OrderByDialog(_table).setVisible(true);
    }

    /**
     * The dialog editing the order.
     */
    private static final class OrderByDialog extends BaseDialog {

        private final BaseTable _table;
        private final OrderByListEditor _editor;

        private OrderByDialog(BaseTable table) {
            super(Message.ORDER_BY, 500, 350, true, Buttons.OK_CANCEL);
            _table = table;
            // The entries go into a new list, so adding or removing entries in the editor does not
            // change the list the table returned.
            List<OrderBy> current = new ArrayList<OrderBy>();
            if (table.getCurrentOrderBy() != null) {
                current.addAll(table.getCurrentOrderBy());
            }
            _editor = new OrderByListEditor(table.getBusinessObjectDefinition(), current);
            setContent(_editor);
        }

        @Override
        public void doOK() {
            // applyChanges runs before getValue, so the editor's pending edits are part of the
            // value read.
            _editor.applyChanges();
            List<OrderBy> orderBy = new ArrayList<OrderBy>();
            Collection<?> values = _editor.getValue();
            if (values != null) {
                for (Object value : values) {
                    // Entries that are not OrderBy are dropped, and a null value list gives an
                    // empty order.
                    if (value instanceof OrderBy) {
                        orderBy.add((OrderBy) value);
                    }
                }
            }
            super.doOK(false);
            // An empty order leaves the table's sort as it was instead of clearing it.
            if (!orderBy.isEmpty()) {
                _table.sort(orderBy);
            }
        }
    }
}
