/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeExpansionListener, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventListener;

public interface TreeExpansionListener extends EventListener {

    public void treeExpanded(TreeExpansionEvent e);

    public void treeCollapsed(TreeExpansionEvent e);
}
