/*
 * Listeners receive the newly selected node through a single callback.
 */
package com.jalvolio.ui.tree;

import java.util.EventListener;

/**
 * Told when the user selects another node of a BaseTree.
 */
public interface TreeListener extends EventListener {

    void treeSelectionChanged(AbstractTreeNode selectedNode);
}
