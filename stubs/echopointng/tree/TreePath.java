/*
 * Stand-in for EchoPointNG's echopointng.tree.TreePath, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.io.Serializable;

/**
 * An immutable path from the root of a tree to one node.
 */
public class TreePath implements Serializable {

    private final TreePath _parentPath;
    private final Object _lastPathComponent;

    /**
     * The path through the given nodes, root first.
     */
    public TreePath(Object[] path) {
        if (path == null || path.length == 0) {
            throw new IllegalArgumentException("path in TreePath must be non null and not empty.");
        }
        TreePath parent = null;
        for (int i = 0; i < path.length - 1; i++) {
            parent = new TreePath(parent, path[i]);
        }
        _parentPath = parent;
        _lastPathComponent = path[path.length - 1];
    }

    /**
     * The path of just one node.
     */
    public TreePath(Object singlePath) {
        if (singlePath == null) {
            throw new IllegalArgumentException("path in TreePath must be non null.");
        }
        _parentPath = null;
        _lastPathComponent = singlePath;
    }

    /**
     * The given path with one more node at its end.
     */
    public TreePath(TreePath parent, Object lastElement) {
        if (lastElement == null) {
            throw new IllegalArgumentException("path in TreePath must be non null.");
        }
        _parentPath = parent;
        _lastPathComponent = lastElement;
    }

    public Object[] getPath() {
        Object[] result = new Object[getPathCount()];
        TreePath p = this;
        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = p._lastPathComponent;
            p = p._parentPath;
        }
        return result;
    }

    public Object getLastPathComponent() {
        return _lastPathComponent;
    }

    public int getPathCount() {
        int count = 0;
        for (TreePath p = this; p != null; p = p._parentPath) {
            count++;
        }
        return count;
    }

    public Object getPathComponent(int element) {
        int count = getPathCount();
        if (element < 0 || element >= count) {
            throw new IllegalArgumentException("Index " + element + " is out of the specified range");
        }
        TreePath p = this;
        for (int i = count - 1; i != element; i--) {
            p = p._parentPath;
        }
        return p._lastPathComponent;
    }

    public TreePath getParentPath() {
        return _parentPath;
    }

    public TreePath pathByAddingChild(Object child) {
        return new TreePath(this, child);
    }

    /**
     * Whether the given path is this path or lies below it.
     */
    public boolean isDescendant(TreePath other) {
        if (other == null) {
            return false;
        }
        int count = getPathCount();
        int otherCount = other.getPathCount();
        if (otherCount < count) {
            return false;
        }
        while (otherCount-- > count) {
            other = other.getParentPath();
        }
        return equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TreePath)) {
            return false;
        }
        TreePath other = (TreePath) o;
        if (getPathCount() != other.getPathCount()) {
            return false;
        }
        for (TreePath p = this, q = other; p != null; p = p._parentPath, q = q._parentPath) {
            if (!p._lastPathComponent.equals(q._lastPathComponent)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return _lastPathComponent.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        Object[] path = getPath();
        for (int i = 0; i < path.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(path[i]);
        }
        return sb.append("]").toString();
    }
}
