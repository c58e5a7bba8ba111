/*
 * Lets a caller supply, for any tree node, the component an explorer pane shows for it.
 */
package com.jalvolio.ui.misc.explorer;

import com.jalvolio.ui.tree.AbstractTreeNode;

import nextapp.echo2.app.Component;

/**
 * Gives what an ExplorerPane shows beside its tree for the selected node.
 */
public interface ExplorerTreeNodeRenderer {

    public Component getRendering(AbstractTreeNode node);
}
