/*
 * When shown, resets the submodule's shared table, titles it Search... and makes sure its search
 * fields are open.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

/**
 * The "Search..." node of a table submodule: it shows the submodule's table emptied, with its
 * search fields open.
 */
public class SearchNode extends TableSubModuleNode {

    public SearchNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, Message.SEARCH.append(Message.THREE_DOTS));
        setIconName("search");
    }

    @Override
    protected void showIn(BaseTable table) {
        table.reset();
        table.setTitle(Message.SEARCH.append(Message.THREE_DOTS));
        // The check leaves search fields that are already showing as they are, since a toggle
        // would change their state.
        if (!table.isSearchFieldsShowing()) {
            table.toggleQuickSearch();
        }
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return null;
    }
}
