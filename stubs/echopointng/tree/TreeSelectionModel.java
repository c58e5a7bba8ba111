/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeSelectionModel, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

/**
 * Which paths of a tree are selected.
 */
public interface TreeSelectionModel {

    public static final int SINGLE_TREE_SELECTION = 1;
    public static final int CONTIGUOUS_TREE_SELECTION = 2;
    public static final int DISCONTIGUOUS_TREE_SELECTION = 4;

    public void setSelectionMode(int mode);

    public int getSelectionMode();

    public void setSelectionPath(TreePath path);

    public void setSelectionPaths(TreePath[] paths);

    public void addSelectionPath(TreePath path);

    public void removeSelectionPath(TreePath path);

    public TreePath getSelectionPath();

    public TreePath[] getSelectionPaths();

    public int getSelectionCount();

    public boolean isPathSelected(TreePath path);

    public boolean isSelectionEmpty();

    public void clearSelection();

    public void addTreeSelectionListener(TreeSelectionListener l);

    public void removeTreeSelectionListener(TreeSelectionListener l);
}
