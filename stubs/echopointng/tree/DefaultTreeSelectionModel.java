/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultTreeSelectionModel, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the selected paths and tells listeners of each change. In single selection mode a new
 * selection replaces the old one; contiguity is not checked in the other modes.
 */
public class DefaultTreeSelectionModel implements TreeSelectionModel, Serializable {

    private int _mode = DISCONTIGUOUS_TREE_SELECTION;
    private final Set<TreePath> _selection = new LinkedHashSet<TreePath>();
    private TreePath _leadPath;
    private final List<TreeSelectionListener> _listeners = new ArrayList<TreeSelectionListener>();

    public void setSelectionMode(int mode) {
        _mode = mode;
        if (_mode == SINGLE_TREE_SELECTION && _selection.size() > 1) {
            setSelectionPath(_leadPath);
        }
    }

    public int getSelectionMode() {
        return _mode;
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPaths(path == null ? null : new TreePath[] {path});
    }

    public void setSelectionPaths(TreePath[] paths) {
        Set<TreePath> newSelection = new LinkedHashSet<TreePath>();
        if (paths != null) {
            for (TreePath p : paths) {
                if (p != null) {
                    newSelection.add(p);
                    if (_mode == SINGLE_TREE_SELECTION) {
                        break;
                    }
                }
            }
        }
        changeSelection(newSelection);
    }

    public void addSelectionPath(TreePath path) {
        if (path == null) {
            return;
        }
        if (_mode == SINGLE_TREE_SELECTION) {
            setSelectionPath(path);
            return;
        }
        Set<TreePath> newSelection = new LinkedHashSet<TreePath>(_selection);
        newSelection.add(path);
        changeSelection(newSelection);
    }

    public void removeSelectionPath(TreePath path) {
        Set<TreePath> newSelection = new LinkedHashSet<TreePath>(_selection);
        newSelection.remove(path);
        changeSelection(newSelection);
    }

    private void changeSelection(Set<TreePath> newSelection) {
        List<TreePath> changed = new ArrayList<TreePath>();
        List<Boolean> added = new ArrayList<Boolean>();
        for (TreePath p : newSelection) {
            if (!_selection.contains(p)) {
                changed.add(p);
                added.add(Boolean.TRUE);
            }
        }
        for (TreePath p : _selection) {
            if (!newSelection.contains(p)) {
                changed.add(p);
                added.add(Boolean.FALSE);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        TreePath oldLead = _leadPath;
        _selection.clear();
        _selection.addAll(newSelection);
        _leadPath = null;
        for (TreePath p : _selection) {
            _leadPath = p;
        }
        boolean[] areNew = new boolean[added.size()];
        for (int i = 0; i < areNew.length; i++) {
            areNew[i] = added.get(i).booleanValue();
        }
        fireValueChanged(new TreeSelectionEvent(this, changed.toArray(new TreePath[changed.size()]), areNew,
                oldLead, _leadPath));
    }

    public TreePath getSelectionPath() {
        return _selection.isEmpty() ? null : _selection.iterator().next();
    }

    public TreePath[] getSelectionPaths() {
        return _selection.isEmpty() ? null : _selection.toArray(new TreePath[_selection.size()]);
    }

    public int getSelectionCount() {
        return _selection.size();
    }

    public boolean isPathSelected(TreePath path) {
        return path != null && _selection.contains(path);
    }

    public boolean isSelectionEmpty() {
        return _selection.isEmpty();
    }

    public void clearSelection() {
        changeSelection(new LinkedHashSet<TreePath>());
    }

    public void addTreeSelectionListener(TreeSelectionListener l) {
        _listeners.add(l);
    }

    public void removeTreeSelectionListener(TreeSelectionListener l) {
        _listeners.remove(l);
    }

    protected void fireValueChanged(TreeSelectionEvent e) {
        for (TreeSelectionListener l : new ArrayList<TreeSelectionListener>(_listeners)) {
            l.valueChanged(e);
        }
    }
}
