/*
 * Holds the business object definition and the child factory that every node reaches through
 * getTree(), and builds the root node from the definition on construction.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

/**
 * Tree of the attributes of one business object, where attributes of object type open onto the
 * attributes of that object. The child factory decides which attributes show.
 */
public class AttributeTree extends BaseTree {

	private BusinessObjectDefinition<? extends Persistent> _bod;
	private AttributeTreeNodeChildFactory _childFactory;

	public AttributeTree(BusinessObjectDefinition<? extends Persistent> bod,
			AttributeTreeNodeChildFactory childFactory) {
		super();
		_bod = bod;
		_childFactory = childFactory;
		// Done last so the root node, which asks this tree for its child factory when it builds
		// children, finds both fields already set.
		setRoot(new AttributeTreeNode(this, bod));
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _bod;
	}

	public AttributeTreeNodeChildFactory getChildFactory() {
		return _childFactory;
	}
}
