/*
 * Exposes the protected event methods of DefaultTreeModel as public ones that take only the path,
 * indices and children. The model itself is always passed as the event source. Each method only
 * notifies the listeners and leaves the nodes as they are.
 */
package com.jalvolio.ui.tree;

import echopointng.tree.DefaultTreeModel;
import echopointng.tree.TreeNode;

/**
 * The model of a BaseTree over its AbstractTreeNodes; the nodes tell it when children are added,
 * removed or changed so that the tree is drawn again.
 */
public class BaseTreeModel extends DefaultTreeModel {

    public BaseTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Tells the listeners that children were added to the node at the end of the path.
     */
    public void fireTreeNodesInserted(Object[] path, int[] childIndices, Object[] children) {
        fireTreeNodesInserted(this, path, childIndices, children);
    }

    /**
     * Tells the listeners that children were removed from the node at the end of the path.
     */
    public void fireTreeNodesRemoved(Object[] path, int[] childIndices, Object[] children) {
        fireTreeNodesRemoved(this, path, childIndices, children);
    }

    /**
     * Tells the listeners that children of the node at the end of the path changed.
     */
    public void fireTreeNodesChanged(Object[] path, int[] childIndices, Object[] children) {
        fireTreeNodesChanged(this, path, childIndices, children);
    }

    /**
     * Tells the listeners that everything below the node at the end of the path changed.
     */
    public void fireTreeStructureChanged(Object[] path) {
        // Null indices and children report the whole subtree below the path as changed, not a list
        // of children.
        fireTreeStructureChanged(this, path, null, null);
    }
}
