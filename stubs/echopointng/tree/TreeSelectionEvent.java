/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeSelectionEvent, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventObject;

/**
 * A change of the selected paths; getPath gives the first changed path.
 */
public class TreeSelectionEvent extends EventObject {

    private final TreePath[] _paths;
    private final boolean[] _areNew;
    private final TreePath _oldLeadSelectionPath;
    private final TreePath _newLeadSelectionPath;

    public TreeSelectionEvent(Object source, TreePath[] paths, boolean[] areNew,
                              TreePath oldLeadSelectionPath, TreePath newLeadSelectionPath) {
        super(source);
        _paths = paths;
        _areNew = areNew;
        _oldLeadSelectionPath = oldLeadSelectionPath;
        _newLeadSelectionPath = newLeadSelectionPath;
    }

    public TreePath getPath() {
        return _paths.length == 0 ? null : _paths[0];
    }

    public TreePath[] getPaths() {
        return _paths.clone();
    }

    public boolean isAddedPath() {
        return _areNew.length > 0 && _areNew[0];
    }

    public boolean isAddedPath(TreePath path) {
        for (int i = 0; i < _paths.length; i++) {
            if (_paths[i].equals(path)) {
                return _areNew[i];
            }
        }
        throw new IllegalArgumentException("path is not a path identified by the TreeSelectionEvent");
    }

    public TreePath getOldLeadSelectionPath() {
        return _oldLeadSelectionPath;
    }

    public TreePath getNewLeadSelectionPath() {
        return _newLeadSelectionPath;
    }
}
