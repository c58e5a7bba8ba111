package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;

/**
 * Decides which attributes an attribute tree offers below a node, and which of them may be
 * chosen.
 */
public interface AttributeTreeNodeChildFactory {

	/**
	 * The child nodes of the given node: the attributes of bod (the type of parentAttribute, or
	 * the tree's own definition at the root, where parentAttribute is null).
	 */
	public ArrayList<AttributeTreeNode> createChildren(BaseTree tree,
			AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition<? extends Persistent> bod,
			Attribute parentAttribute);

	/**
	 * Whether the attribute may be chosen (rather than only expanded).
	 */
	public boolean isValidSelection(Attribute attribute);
}
