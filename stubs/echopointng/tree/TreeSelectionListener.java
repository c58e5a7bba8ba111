/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeSelectionListener, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventListener;

public interface TreeSelectionListener extends EventListener {

    public void valueChanged(TreeSelectionEvent e);
}
