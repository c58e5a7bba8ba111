package com.jalvolio.ui.tree;

import java.io.Serializable;
import java.util.List;

/**
 * Makes the top level nodes of a FolderTree.
 */
public interface FolderNodeFactory extends Serializable {

    /**
     * @param tree the tree
     * @param root its root, the parent of the nodes made
     * @return the nodes shown at the top of the tree
     */
    List<AbstractTreeNode> createTopLevelNodes(FolderTree tree, AbstractTreeNode root);
}
