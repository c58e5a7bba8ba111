/*
 * Calls refresh on the table it was built with; the table is fixed at construction, and the action
 * holds no other state.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Runs a table's current query again, staying on the page shown.
 */
public class RefreshTableAction extends AbstractAction {

    private final BaseTable _table;

    public RefreshTableAction(BaseTable table) {
        super(Message.REFRESH, Message.REFRESH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        _table.refresh();
    }
}
