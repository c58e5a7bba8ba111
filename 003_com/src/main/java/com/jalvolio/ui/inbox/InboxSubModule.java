/*
 * Configures a table sub-module for inbox items: a fixed icon, no insert, no recently viewed list
 * and no menu-bar entry, with the rows shown by InboxItemTable.
 */
package com.jalvolio.ui.inbox;

import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The user's inbox: the items addressed to the user or sent by the user (InboxItemTable). A module
 * shows it first when its inbox is visible.
 */
public class InboxSubModule extends TableSubModule {

    public InboxSubModule(ModuleWithSubModules module) {
        super(module, InboxItem.DEFINITION, Message.INBOX);
        setIconName("inbox");
        setInsertable(false);
        setRecentlyViewedVisible(false);
        setAddedInMenuBar(false);
    }

    @Override
    protected BaseTable createTable() {
        // Overrides the parent's table factory so the rows are shown by InboxItemTable.
        return new InboxItemTable();
    }
}
