/*
 * Models one node of the attribute tree: the root holds only a business object definition, and
 * every other node holds an attribute as its value. createChildren passes this node's definition
 * and attribute to the tree's child factory, and a node with no definition gets no children. A
 * click on an expandable object attribute opens it, and isOrIsAChildOfACollectionAttribute walks
 * up through the parents.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ResourcePath;

import echopointng.tree.TreePath;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A node of an attribute tree. The root stands for the tree's business object; every other node
 * holds one attribute (usually an AttributePath from the root), and one whose type is a business
 * object has that object's attributes as children, as the tree's child factory gives them.
 */
public class AttributeTreeNode extends AbstractTreeNode {

	/**
	 * The definition whose attributes become this node's children; null for an attribute that is
	 * not of object type, and for a root built with a null definition.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;

	/**
	 * The root node of the tree, for the given business object.
	 */
	public AttributeTreeNode(AttributeTree tree, BusinessObjectDefinition<? extends Persistent> bod) {
		super(tree);
		_bod = bod;
		// A null definition leaves the root without a display value.
		if (bod != null) {
			setDisplayValue(bod.getName(), false);
		}
	}

	/**
	 * The node of an attribute below the given parent.
	 */
	public AttributeTreeNode(AttributeTree tree, AbstractTreeNode parentTreeNode, Attribute attribute) {
		super(tree, parentTreeNode, attribute);
		// Only object-typed attributes keep a definition and get an icon, whose name is the
		// definition's icon path followed by "-tree".
		if (attribute.getType() instanceof BusinessObjectDefinition) {
			_bod = (BusinessObjectDefinition<? extends Persistent>) attribute.getType();
			setIconName(_bod.getIconPath() + "-tree");
		}
		// For a path only its right side is labelled, so a node two levels down shows its own name
		// rather than the whole chain.
		Attribute shown = attribute instanceof AttributePath ? ((AttributePath) attribute).getRight() : attribute;
		Message label = shown.getColumnLabel();
		// The column label is preferred; without one, the attribute's name is wrapped in a
		// Message.
		setDisplayValue(label != null ? label : new Message(shown.getName()), false);
	}

	/**
	 * The attribute of this node; null for the root.
	 */
	public Attribute getAttribute() {
		return (Attribute) getValue();
	}

	/**
	 * Whether the attribute of this node, or of any node above it, is a collection.
	 */
	public boolean isOrIsAChildOfACollectionAttribute() {
		// Walks from this node up through its parents, passing over nodes that are not attribute
		// nodes and the root, whose attribute is null.
		for (AbstractTreeNode node = this; node != null; node = node.getParent()) {
			if (node instanceof AttributeTreeNode) {
				Attribute attribute = ((AttributeTreeNode) node).getAttribute();
				if (attribute != null && attribute.isCollection()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		// No definition means there are no attributes to offer, so an empty list is returned
		// without asking the factory.
		if (_bod == null) {
			return new ArrayList<AttributeTreeNode>();
		}
		AttributeTree tree = (AttributeTree) getTree();
		// At the root getAttribute is null, which the factory takes to mean the tree's own
		// definition.
		return tree.getChildFactory().createChildren(tree, this, _bod, getAttribute());
	}

	/**
	 * A click on an attribute of object type opens it.
	 */
	@Override
	public void doTreeNodeClicked() {
		// The root and leaves are not expanded by a click; getPath gives the chain from the root
		// down to this node, which expandPath needs.
		if (_bod != null && !isRoot() && !isLeaf()) {
			getTree().expandPath(new TreePath(getPath()));
		}
	}
}
