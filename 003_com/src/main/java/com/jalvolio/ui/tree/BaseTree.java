/*
 * Wraps an InternalTree in a column. Depending on the PREFERENCE_DISPLAY_BASIC_TREE preference,
 * the tree is shown either directly or inside a SimpleTree, and a keystroke listener is added
 * beside it. The class listens to the tree's selection model, and valueChanged turns the selection
 * of a different AbstractTreeNode into a click: it logs the node, calls doTreeNodeClicked,
 * notifies the registered TreeListeners and focuses the node's label. setSelectionPath can
 * suppress that click handling through the _fireTreeNodeClicked flag, which is always reset
 * afterwards. Most of the other methods forward to the inner tree.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.log.ActivityLogger;
import com.jalvolio.personalization.general.TreePreference;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;

import echopointng.tree.TreeCellRenderer;
import echopointng.tree.TreeModel;
import echopointng.tree.TreePath;
import echopointng.tree.TreeSelectionEvent;
import echopointng.tree.TreeSelectionListener;
import echopointng.tree.TreeSelectionModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public abstract class BaseTree extends Column implements TreeSelectionListener {

	public static final TreePreference PREFERENCE_DISPLAY_BASIC_TREE = new TreePreference();

	private InternalTree _tree;
	/**
	 * Last node that valueChanged accepted; selecting it again does nothing, getSelectedNode
	 * returns it, and clearSelection resets it.
	 */
	private AbstractTreeNode _lastNodeSelected;
	/**
	 * Set to false only for the duration of a setSelectionPath call that asks for no click.
	 */
	private boolean _fireTreeNodeClicked = true;
	private ArrayList<TreeListener> _listeners = new ArrayList<TreeListener>();
	private SimpleTree _simple;

	public BaseTree() {
		super();

		_tree = new InternalTree();
		_tree.getSelectionModel().addTreeSelectionListener(this);
		// single selection
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		add(new TreeKeyStrokeListener(this));
		// The preference is read once here, so changing it later does not switch the view of an
		// existing tree.
		if (PREFERENCE_DISPLAY_BASIC_TREE.getBoolean()) {
			_simple = new SimpleTree(_tree);
			add(_simple);
		} else {
			add(_tree);
		}

		setInsets(new Insets(0, 2, 0, 0));
	}

	/**
	 * Adding the same listener twice leaves only one registration.
	 */
	public void addListener(TreeListener l) {
		if (!_listeners.contains(l)) {
			_listeners.add(l);
		}
	}

	public void removeListener(TreeListener l) {
		_listeners.remove(l);
	}

	public void setTextLimit(int textLimit) {
		_tree.setTextLimit(textLimit);
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getPath();
		// A null path, or a last element that is not an AbstractTreeNode, is ignored.
		if (path != null && path.getLastPathComponent() instanceof AbstractTreeNode) {
			AbstractTreeNode selectedNode = (AbstractTreeNode) path.getLastPathComponent();

			if (selectedNode != _lastNodeSelected) {
				if (_fireTreeNodeClicked) {
					ActivityLogger.log("Folder viewed: " + selectedNode.toString());
					selectedNode.doTreeNodeClicked();

					for (TreeListener l : _listeners) {
						l.treeSelectionChanged(selectedNode);
					}

					Application.getInstance().setFocusedComponent(selectedNode.getTreeCellLabel(), true);
				}

				// Updated even when click handling is suppressed, so a later selection of the same
				// node does not trigger a click either.
				_lastNodeSelected = selectedNode;
			}
		}
	}

	protected void setRoot(AbstractTreeNode root) {
		// Every call installs a new BaseTreeModel rooted at the given node, and refreshes the
		// simple view if one is shown.
		BaseTreeModel model = new BaseTreeModel(root);
		_tree.setModel(model);
		if(_simple != null) {
		    _simple.refresh();
		}
	}

	public AbstractTreeNode getRoot() {
		return (AbstractTreeNode) getModel().getRoot();
	}

	public AbstractTreeNode findValue(Object value) {
		return findValue((AbstractTreeNode) getModel().getRoot(), value);
	}

	public TreeModel getModel() {
		return _tree.getModel();
	}

	public void setModel(TreeModel model) {
		_tree.setModel(model);
	}

	public ArrayList<Integer> getSelectedIndices() {
		return getRoot().getSelectedIndices();
	}

	/**
	 * Follows the indices down from the root and stops at the first index that is out of range, so
	 * the deepest reachable node is selected; e.g. [0, 5], where the first child has two children,
	 * selects that first child, and an empty list selects the root.
	 */
	public void setSelectedIndices(List<Integer> selectedIndices) {
		AbstractTreeNode root = getRoot();
		TreePath path = new TreePath(root);

		AbstractTreeNode parent = root;
		for (Integer index : selectedIndices) {
			if (parent.getChildCount() <= index.intValue()) {
				break;
			}

			AbstractTreeNode child = (AbstractTreeNode) parent.getChildAt(index.intValue());
			path = path.pathByAddingChild(child);
			parent = child;
		}

		setSelectionPath(path);
	}

	/**
	 * Matches values by identity in depth-first preorder and returns null when no node matches;
	 * every node it visits has its children created.
	 */
	private static AbstractTreeNode findValue(AbstractTreeNode parent, Object value) {
		if (parent.getValue() == value) {
			return parent;
		}

		int numChildren = parent.getChildCount();
		for (int i = 0; i < numChildren; i++) {
			AbstractTreeNode atn = findValue((AbstractTreeNode) parent.getChildAt(i), value);
			if (atn != null) {
				return atn;
			}
		}

		return null;
	}

	public void setSelectionPath(TreePath path) {
		// Clearing the selection never counts as a click, while selecting a path does.
		if (path == null) {
			setSelectionPath(path, false);
		} else {
			setSelectionPath(path, true);
		}
	}

	public void setSelectionPath(TreePath path, boolean fireTreeNodeClicked) {
		_fireTreeNodeClicked = fireTreeNodeClicked;
		try {
			_tree.setSelectionPath(path);
		} finally {
			_fireTreeNodeClicked = true;
		}
	}

	public AbstractTreeNode getSelectedNode() {
		return _lastNodeSelected;
	}

	public void addActionListener(BaseActionListener l) {
		_tree.addActionListener(l);
	}

	public void collapsePath(TreePath parentPath) {
		_tree.collapsePath(parentPath);
	}

	public int getSelectionCount() {
		return _tree.getSelectionCount();
	}

	public TreePath getSelectionPath() {
		return _tree.getSelectionPath();
	}

	public void setHeight(Extent height) {
		_tree.setHeight(height);
	}

	public void setRootVisible(boolean rootVisible) {
		_tree.setRootVisible(rootVisible);
	}

	public void setShowsRootHandles(boolean showsRootHandles) {
		_tree.setShowsRootHandles(showsRootHandles);
	}

	public void expandPath(TreePath path) {
		_tree.expandPath(path);
	}

	public void invalidate() {
		_tree.invalidate();
	}

	public TreeSelectionModel getSelectionModel() {
		return _tree.getSelectionModel();
	}

	public void addTreeSelectionListener(TreeSelectionListener l) {
		_tree.addTreeSelectionListener(l);
	}

	public void removeTreeSelectionListener(TreeSelectionListener l) {
		_tree.removeTreeSelectionListener(l);
	}

	/**
	 * Refreshes each top-level child without restoring the selection, which also drops that
	 * child's cached children.
	 */
	public void refresh() {
		for (AbstractTreeNode child : getRoot().getChildren()) {
			child.refresh(false);
		}
	}

	public void clearSelection() {
		setSelectionPath(null);
		// Reset after clearing the selection so that selecting the same node again is handled as a
		// new click.
		_lastNodeSelected = null;
	}

	protected void setCellRender(TreeCellRenderer renderer) {
		_tree.setCellRenderer(renderer);
	}

	public void setScrollIntoViewUsed(boolean scrollIntoViewUsed) {
		_tree.setScrollIntoViewUsed(scrollIntoViewUsed);
	}

	/**
	 * Looks only under the root's direct children, collecting the expanded descendants the inner
	 * tree reports for each one.
	 */
	public List<TreePath> getExpandedPaths() {
		List<TreePath> expandedPaths = new ArrayList<TreePath>();

		for (AbstractTreeNode child : getRoot().getChildren()) {
			Object[] path = { getRoot(), child };
			TreePath parent = new TreePath(path);

			Enumeration expDesc = _tree.getExpandedDescendants(parent);

			if (expDesc != null) {
				while (expDesc.hasMoreElements()) {
					expandedPaths.add((TreePath) expDesc.nextElement());
				}
			}
		}

		return expandedPaths;
	}

	public boolean isExpanded(TreePath path) {
		return _tree.isExpanded(path);
	}

	public InternalTree getInternalTree() {
		return _tree;
	}
}
