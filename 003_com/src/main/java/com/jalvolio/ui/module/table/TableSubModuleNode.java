/*
 * Base of the child nodes of a table submodule. All these nodes share the submodule's one table,
 * and each refills it in showIn when its content is built. doTreeNodeClicked clears the cached
 * content first, so every click calls createContent, and therefore showIn, again.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * A node of a table submodule that shows the submodule's content with the submodule's table
 * filled in its own way (a query, the recently viewed objects, an empty search...).
 */
abstract class TableSubModuleNode extends SubModuleTreeNode {

    TableSubModuleNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule, Object value) {
        super(tree, parent, subModule, value);
    }

    protected TableSubModule getTableSubModule() {
        return (TableSubModule) getSubModule();
    }

    /**
     * Fills the submodule's table the node's way.
     */
    protected abstract void showIn(BaseTable table);

    /**
     * The table is filled again each time the node is shown.
     */
    @Override
    protected Component createContent() {
        // The node's content is the submodule's content itself; showIn only changes what the table
        // inside it holds.
        Component content = getSubModule().getContent();
        showIn(getTableSubModule().getTable());
        return content;
    }

    @Override
    public void doTreeNodeClicked() {
        // Clearing first is what makes a second click on the same node refill the table.
        resetContent();
        super.doTreeNodeClicked();
    }
}
