/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeModelListener, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventListener;

public interface TreeModelListener extends EventListener {

    public void treeNodesChanged(TreeModelEvent e);

    public void treeNodesInserted(TreeModelEvent e);

    public void treeNodesRemoved(TreeModelEvent e);

    public void treeStructureChanged(TreeModelEvent e);
}
