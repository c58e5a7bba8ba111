/*
 * Represents one node of an Echo tree. The subclass's createChildren builds the node's children
 * lazily on first access through getChildren and they are cached in _children; clear, setCollapsed
 * and refresh drop the cache. Changes made through addChild, removeChild, setFont, setDisplayValue
 * and refresh are reported to the owning BaseTree's model as insert, remove or change events, with
 * getPath supplying the parent path. The selection helpers read and set the owning tree's
 * selection path. getSelectedIndices, together with BaseTree.setSelectedIndices, stores a
 * selection as child positions and restores it after the children are rebuilt. Display text,
 * sorting and child lookup all use toString.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.module.ModuleTreeRoot;
import com.jalvolio.util.ResourcePath;

import echopointng.tree.TreeNode;
import echopointng.tree.TreePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Font;

public abstract class AbstractTreeNode implements TreeNode, Comparable<AbstractTreeNode>, Serializable {

	private BaseTree _tree;

	private AbstractTreeNode _parent;
	private Object _value;
	/**
	 * Null means the children have not been created yet; getChildren fills it on demand, and
	 * clear, setCollapsed and refresh set it back to null so the next access calls createChildren
	 * again.
	 */
	protected Vector<AbstractTreeNode> _children;
	/**
	 * True only for nodes made by the two constructors that take no parent; such nodes also start
	 * with no value.
	 */
	private boolean _root = false;
	protected Font _font = BaseFont.DEFAULT;
	private Color _color;

	private Message _displayValue;
	private BaseImage _icon;

	/**
	 * Created and stored by BaseTreeCellRenderer on the first render and reused on every later
	 * render; BaseTree also focuses it when the node is clicked.
	 */
	private TreeCellLabel _treeCellLabel;

	protected AbstractTreeNode(BaseTree tree) {
		this(tree, BaseFont.DEFAULT);
	}

	/**
	 * Root constructor: no parent and no value, so getPath returns just this node and
	 * fireTreeNodeChanged does nothing for it.
	 */
	protected AbstractTreeNode(BaseTree tree, BaseFont font) {
		_tree = tree;
		_root = true;
		_font = font;
	}

	protected AbstractTreeNode(BaseTree tree, AbstractTreeNode parent, Object value) {
		this(tree, parent, value, BaseFont.DEFAULT);
	}

	protected AbstractTreeNode(BaseTree tree, AbstractTreeNode parent, Object value, BaseFont font) {
		_tree = tree;
		_parent = parent;
		_value = value;
		_font = font;
	}

	protected void setColor(Color color) {
	    _color = color;
	}

	/**
	 * Called by getChildren only while the cache is empty; a null result gives an empty child
	 * list, otherwise the collection's elements are copied into a new Vector.
	 */
	protected abstract Collection<? extends AbstractTreeNode> createChildren();

	public BaseTree getTree() {
		return _tree;
	}

	public boolean isRoot() {
		return _root;
	}

	public void clear() {
		_parent = null;
		_value = null;
		_children = null;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}

	public void setDisplayValue(Message displayValue) {
		setDisplayValue(displayValue, true);
	}

	/**
	 * With fireTreeNodeChanged false only the field changes, and the tree shows the new text only
	 * after some later change event.
	 */
	public void setDisplayValue(Message displayValue, boolean fireTreeNodeChanged) {
		_displayValue = displayValue;

		if (fireTreeNodeChanged) {
			fireTreeNodeChanged();
		}
	}

	public Message getDisplayValue() {
		return _displayValue;
	}

	/**
	 * Because add appends, the new child's index is the old size; e.g. with three children already
	 * present the insert event reports index 3. The event is sent only when the tree's model is a
	 * BaseTreeModel.
	 */
	public void addChild(AbstractTreeNode child) {
		getChildren().add(child);
		child.setParent(this);

		int index = getChildren().size() - 1;
		int[] childIndices = { index };
		Object[] children = { child };
		if (_tree.getModel() instanceof BaseTreeModel) {
			((BaseTreeModel) _tree.getModel()).fireTreeNodesInserted(getPath(), childIndices, children);
		}
	}

	/**
	 * Throws RMRuntimeException when the node is not one of this node's children; the index is
	 * read before removal so the event reports the position the child had.
	 */
	public void removeChild(AbstractTreeNode child) {
		int index = getIndex(child);
		if (index == -1) {
			throw new RMRuntimeException();
		}

		getChildren().remove(child);
		child.setParent(null);

		int[] childIndices = { index };
		Object[] children = { child };
		((BaseTreeModel) _tree.getModel()).fireTreeNodesRemoved(getPath(), childIndices, children);
	}

	private void setParent(AbstractTreeNode parent) {
		_parent = parent;
	}

	/**
	 * Orders children by their display text via compareTo, then recurses; since each level goes
	 * through getChildren, this creates the children of every node in the subtree, and it fires no
	 * model event.
	 */
	protected void sort() {
		Vector<AbstractTreeNode> children = getChildren();

		Collections.sort(children);

		int numChildren = children.size();
		for (int i = 0; i < numChildren; i++) {
			children.get(i).sort();
		}
	}

	@Override
	public Enumeration<AbstractTreeNode> children() {
		return getChildren().elements();
	}

	@Override
	public String getActionCommand() {
		return null;
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return getChildren().elementAt(childIndex);
	}

	/**
	 * A node whose child list is empty reports 0; either branch creates the children first if
	 * needed.
	 */
	@Override
	public int getChildCount() {
		if (isLeaf()) {
			return 0;
		}
		return getChildren().size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return getChildren().indexOf(node);
	}

	@Override
	public AbstractTreeNode getParent() {
		return _parent;
	}

	/**
	 * A node is a leaf only when its created child list is empty, so asking creates the children.
	 */
	@Override
	public boolean isLeaf() {
		return getChildren().isEmpty();
	}

	@Override
	public int compareTo(AbstractTreeNode that) {
		if (that == null) {
			return 0;
		}
		return toString().compareTo(that.toString());
	}

	/**
	 * Walks parent links upward, inserting each ancestor at the front, so the array runs from the
	 * top ancestor to this node; e.g. for B under A under root R the result is [R, A, B], and a
	 * parentless node gives [this].
	 */
	public Object[] getPath() {
		ArrayList<TreeNode> path = new ArrayList<TreeNode>();

		TreeNode parent = _parent;
		while (parent != null) {
			path.add(0, parent);
			parent = parent.getParent();
		}

		path.add(this);

		Object[] pathArray = new Object[path.size()];
		path.toArray(pathArray);

		return pathArray;
	}

	public void setFont(BaseFont font) {
		setFont(font, true);
	}

	public void setFont(BaseFont font, boolean fireNodeChanged) {
		_font = font;

		if (fireNodeChanged) {
			fireTreeNodeChanged();
		}
	}

	/**
	 * Nodes without a parent fire nothing; otherwise the event names the parent's path and this
	 * node's current index among the parent's children.
	 */
	protected void fireTreeNodeChanged() {
		if (_parent != null) {
			int index = _parent.getIndex(this);
			int[] childIndices = { index };
			Object[] children = { this };
			((BaseTreeModel) _tree.getModel()).fireTreeNodesChanged(_parent.getPath(), childIndices, children);
		}
	}

	public Font getFont() {
		return _font;
	}

	public Color getColor() {
		return _color;
	}

	public Vector<AbstractTreeNode> getChildren() {
		if (_children == null) {
			Collection<? extends AbstractTreeNode> children = createChildren();
			if (children == null) {
				_children = new Vector<AbstractTreeNode>();
			} else {
				_children = new Vector<AbstractTreeNode>(children);
			}
		}
		return _children;
	}

	public boolean areChildrenInitialized() {
		if (_children != null) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a two-element path [this, child] rather than a path from the root; getChild throws
	 * when no child matches.
	 */
	public TreePath getPath(Message displayValue) {
		return new TreePath(new TreePath(this), getChild(displayValue));
	}

	/**
	 * Returns the first child whose text equals the message's translated text exactly.
	 */
	public AbstractTreeNode getChild(Message displayValue) {
		for (AbstractTreeNode child : getChildren()) {
			if (child.toString().equals(displayValue.getTranslatedText())) {
				return child;
			}
		}

		throw new RMRuntimeException("Could not find child displaying '" + displayValue + "' within tree node '"
				+ this + "'!");
	}

	public boolean containsChild(String displayValue) {
		for (AbstractTreeNode child : getChildren()) {
			if (child.toString().equals(displayValue)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A child matches when the message text contains the child's text or the child's text starts
	 * with the message text; e.g. message "Inbox (3)" matches child "Inbox", and message "In"
	 * matches it too. The first match in child order wins.
	 */
	public AbstractTreeNode getChildStartingWith(Message displayValue) {
		for (AbstractTreeNode child : getChildren()) {
			if (displayValue.getTranslatedText().contains(child.toString()) || child.toString().startsWith(
					displayValue.getTranslatedText())) {
				return child;
			}
		}

		throw new RMRuntimeException("Could not find child whose display values starts with '" + displayValue
				+ "' within " + this + "!");
	}

	public boolean isSelected() {
		TreePath selectionPath = getTree().getSelectionPath();

		// Compares by identity with the last element of the selection path.
		if (selectionPath != null && selectionPath.getLastPathComponent() == this) {
			return true;
		}

		return false;
	}

	/**
	 * True for the selected node and for each of its ancestors on the selection path.
	 */
	public boolean isInSelectionPath() {
		TreePath selectionPath = getTree().getSelectionPath();

		if (selectionPath != null) {
			for (Object pathElement : selectionPath.getPath()) {
				if (pathElement == this) {
					return true;
				}
			}
		}

		return false;
	}

	public BaseImage getIcon() {
		return _icon;
	}

	public void setIconName(String iconName) {
		// Appends "-tree" to the name; e.g. "folder" looks up the icon "folder-tree".
		_icon = BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName + "-tree");
	}

	public void setIcon(BaseImage icon) {
		_icon = icon;
	}

	public void setSelected() {
		ActivityLogger.log("Folder viewed: " + this.toString());
		// Captured before the selection changes because BaseTree.valueChanged skips a node equal
		// to the last one selected, so reselecting the current node calls doTreeNodeClicked
		// directly below.
		boolean wasSelected = isSelected();

		TreePath path = new TreePath(getPath());
		// The parent path is collapsed unless the parent is a ModuleTreeRoot or the parent path
		// holds only one element.
		if (path.getParentPath() != null && !(path.getParentPath().getLastPathComponent() instanceof ModuleTreeRoot)
				&& path.getParentPath().getPathCount() != 1) {
			getTree().collapsePath(path.getParentPath());
		}

		getTree().setSelectionPath(path);

		if (wasSelected) {
			doTreeNodeClicked();
		}
	}

	public void setCollapsed() {
		TreePath path = new TreePath(getPath());
		getTree().collapsePath(path);

		// Dropping the children after collapsing makes the next expansion call createChildren
		// again.
		_children = null;
	}

	public void setExpanded() {
		// Creates the children before expanding so the tree has nodes to show.
		getChildren();

		TreePath path = new TreePath(getPath());
		getTree().expandPath(path);
	}

	public void refresh() {
		refresh(true);
	}

	public void refresh(boolean attemptToPreserveSelectedIndices) {
		ArrayList<Integer> selectedIndices = null;
		boolean selectSelf = false;

		if (attemptToPreserveSelectedIndices) {
			try {
				// Reading the indices walks down from the root and may throw; in that case the old
				// selection is not restored and this node is selected instead.
				selectedIndices = getTree().getSelectedIndices();
			} catch (Throwable t) {
				attemptToPreserveSelectedIndices = false;
				selectSelf = true;
			}
		}

		// Clearing the cache and firing a change event makes the tree ask for the children again,
		// which rebuilds them through createChildren.
		_children = null;

		fireTreeNodeChanged();

		if (attemptToPreserveSelectedIndices) {
			// The selection is restored by position, so if the rebuilt children changed order or
			// count, a different node may end up selected.
			getTree().setSelectedIndices(selectedIndices);
		} else if (selectSelf) {
			setSelected();
		}
	}

	public abstract void doTreeNodeClicked();

	/**
	 * Descends only into the first child found on the selection path, adding one index per level
	 * below this node; e.g. a selection of root, its child 2, then that child's child 0 gives [2,
	 * 0]. It returns an empty list when nothing below this node is selected.
	 */
	public ArrayList<Integer> getSelectedIndices() {
		ArrayList<Integer> selectedIndices = new ArrayList<Integer>();

		int numChildren = 0;
		if (!isLeaf()) {
			numChildren = getChildCount();
		}

		for (int i = 0; i < numChildren; i++) {
			AbstractTreeNode child = getChildren().elementAt(i);
			if (child.isInSelectionPath()) {
				selectedIndices.add(i);
				selectedIndices.addAll(child.getSelectedIndices());

				break;
			}
		}

		return selectedIndices;
	}

	/**
	 * Prefers the display message, then a value that is itself a Message, and otherwise wraps
	 * toString in a new Message.
	 */
	public Message getName() {
		if (_displayValue != null) {
			return _displayValue;
		}

		if (_value instanceof Message) {
			return (Message) _value;
		}

		return new Message(this.toString());
	}

	@Override
	public String toString() {
		// The order here decides the display text: the translated display message, then an empty
		// string for a null value, then a Persistent's tree string, then the value's own toString.
		if (_displayValue != null) {
			return _displayValue.getTranslatedText();
		}

		if (_value == null) {
			return "";
		}

		if (_value instanceof Persistent) {
			return ((Persistent) _value).toTreeString();
		}

		return _value.toString();
	}

	public TreeCellLabel getTreeCellLabel() {
		return _treeCellLabel;
	}

	public void setTreeCellLabel(TreeCellLabel treeCellLabel) {
		_treeCellLabel = treeCellLabel;
	}
}
