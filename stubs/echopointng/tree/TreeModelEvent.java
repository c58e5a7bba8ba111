/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeModelEvent, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.EventObject;

/**
 * A change below one node of a tree model: the path to that node and, where given, the changed
 * children and their indices.
 */
public class TreeModelEvent extends EventObject {

    private final TreePath _path;
    private final int[] _childIndices;
    private final Object[] _children;

    public TreeModelEvent(Object source, Object[] path, int[] childIndices, Object[] children) {
        this(source, path == null ? null : new TreePath(path), childIndices, children);
    }

    public TreeModelEvent(Object source, TreePath path, int[] childIndices, Object[] children) {
        super(source);
        _path = path;
        _childIndices = childIndices;
        _children = children;
    }

    public TreeModelEvent(Object source, Object[] path) {
        this(source, path, null, null);
    }

    public TreeModelEvent(Object source, TreePath path) {
        this(source, path, null, null);
    }

    public TreePath getTreePath() {
        return _path;
    }

    public Object[] getPath() {
        return _path == null ? null : _path.getPath();
    }

    public int[] getChildIndices() {
        return _childIndices == null ? new int[0] : _childIndices.clone();
    }

    public Object[] getChildren() {
        return _children == null ? new Object[0] : _children.clone();
    }
}
