/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeExpansionEvent, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventObject;

/**
 * A path of a tree was expanded or collapsed.
 */
public class TreeExpansionEvent extends EventObject {

    private final TreePath _path;

    public TreeExpansionEvent(Object source, TreePath path) {
        super(source);
        _path = path;
    }

    public TreePath getPath() {
        return _path;
    }
}
