/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeModel, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

/**
 * The data a tree shows.
 */
public interface TreeModel {

    public Object getRoot();

    public Object getChild(Object parent, int index);

    public int getChildCount(Object parent);

    public boolean isLeaf(Object node);

    public void valueForPathChanged(TreePath path, Object newValue);

    public int getIndexOfChild(Object parent, Object child);

    public void addTreeModelListener(TreeModelListener l);

    public void removeTreeModelListener(TreeModelListener l);
}
