/*
 * Builds the bulk update utility's component: a table of the saved bulk update queries whose row
 * clicks are sent to a listener rather than handled by the table itself. The listener opens the
 * clicked row's query in a new NewBulkUpdateQueryAction dialog, where it can be previewed, run and
 * saved again.
 */
package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.app.util.Utility;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.table.BaseTableAdapter;
import com.jalvolio.ui.table.BaseTableEvent;

import nextapp.echo2.app.Component;

/**
 * Utility listing the saved bulk update queries, from which new ones are created and run; a saved
 * query clicked opens in the pane, where it is previewed, run and saved again.
 */
public class BulkUpdateUtilty
implements Utility {

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    @Override
    public Component createUtility() {
        final BulkUpdateQueryTable table = new BulkUpdateQueryTable(null);
        // the rows hold no business object for the table to open: the query of a clicked row is opened here
        table.setRowSelectionAction(RowSelectionAction.FIRE_ACTION_PERFORMED);
        table.addListener(new BaseTableAdapter() {
            @Override
            public void actionPerformed(BaseTableEvent e) {
                // A new action is built on every click, with no tree node and the group found by
                // the role name "Roles.Root.Administrator". The query comes from the clicked row,
                // e.getFirstRow(), and is cast to BulkUpdateQuery.
                new NewBulkUpdateQueryAction(null, GroupManager.getInstance().getRole("Roles.Root.Administrator")).open((BulkUpdateQuery) table.getConfigurable(e.getFirstRow()));
            }
        });
        return table;
    }
}
