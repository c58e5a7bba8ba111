/*
 * Narrows the default child factory to a flat, one-level list: the root gets the default children
 * filtered through isValidSelection, and every lower node gets none.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;

/**
 * Offers the attributes a calculated attribute's formula can be built from: the stored
 * (mapped), single-valued, non-calculated attributes of the object itself. Related objects are
 * not opened, as the formula works on the object's own columns.
 */
public class DerivedFromAttributeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
	public DerivedFromAttributeChildFactory()
	{
		// NON_COLLECTIONS is passed to the default factory, and isValidSelection removes
		// collections again.
		super(AttributeSelectionMode.NON_COLLECTIONS);
	}

	@Override
	public ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode,
			BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute)
	{
		ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
		// Below the root nothing is listed, so no node can be opened further.
		if (parentAttribute != null)
		{
			return children;
		}
		for (AttributeTreeNode node : super.createChildren(tree, parentTreeNode, bod, parentAttribute))
		{
			if (isValidSelection(node.getAttribute()))
			{
				children.add(node);
			}
		}
		return children;
	}

	@Override
	public boolean isValidSelection(Attribute attribute)
	{
		// For example, a stored text attribute passes, while a calculated attribute, a collection,
		// an unmapped attribute or a reference to another business object does not.
		return attribute.isMapped() && !attribute.isCalculated() && !attribute.isCollection()
				&& !(attribute.getType() instanceof BusinessObjectDefinition);
	}
}
