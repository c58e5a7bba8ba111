/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultTreeModel, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tree model over TreeNodes, starting at a root node.
 */
public class DefaultTreeModel implements TreeModel, Serializable {

    protected TreeNode root;

    private final List<TreeModelListener> _listeners = new ArrayList<TreeModelListener>();

    public DefaultTreeModel(TreeNode root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
        fireTreeStructureChanged(this, root == null ? null : new Object[] {root}, null, null);
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        return ((TreeNode) node).isLeaf();
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null) {
            return -1;
        }
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    /**
     * The nodes here hold their own values, so a changed value is only announced.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        TreePath parentPath = path.getParentPath();
        Object node = path.getLastPathComponent();
        if (parentPath == null) {
            fireTreeNodesChanged(this, path.getPath(), null, null);
        } else {
            Object parent = parentPath.getLastPathComponent();
            fireTreeNodesChanged(this, parentPath.getPath(), new int[] {getIndexOfChild(parent, node)},
                    new Object[] {node});
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        _listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        _listeners.remove(l);
    }

    public TreeModelListener[] getTreeModelListeners() {
        return _listeners.toArray(new TreeModelListener[_listeners.size()]);
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : getTreeModelListeners()) {
            l.treeNodesChanged(e);
        }
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : getTreeModelListeners()) {
            l.treeNodesInserted(e);
        }
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : getTreeModelListeners()) {
            l.treeNodesRemoved(e);
        }
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        for (TreeModelListener l : getTreeModelListeners()) {
            l.treeStructureChanged(e);
        }
    }
}
