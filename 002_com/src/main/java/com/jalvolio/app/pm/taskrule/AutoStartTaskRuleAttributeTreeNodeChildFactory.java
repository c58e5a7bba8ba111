/*
 * Supplies the attribute tree used when editing conditions of auto-start task rules. At the top
 * level it defers to the default child factory in DEFAULT selection mode. Below any attribute it
 * lists the plain, non-object attributes of the root attribute's type, and does so only when that
 * root is a Contract or SourcingEvent. Every attribute is accepted as a selection.
 */
package com.jalvolio.app.pm.taskrule;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;

class AutoStartTaskRuleAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory
{
  AutoStartTaskRuleAttributeTreeNodeChildFactory()
  {
    super(AttributeSelectionMode.DEFAULT);
  }
  
  /**
   * Returns the child nodes of the specified AttributeTreeNode. Below a parent attribute, only the
   * non-object attributes of a Contract or SourcingEvent root attribute are offered; at the top level
   * the default children are returned.
   * 
   */
  public ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode, BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute)
  {
    if (parentAttribute != null)
    {
      ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
      Attribute root = parentAttribute.getRootAttribute();
      
      // Children come from the root attribute's type, not from parentAttribute's own type, so
      // every expanded level below a Contract or SourcingEvent root shows the same list. Any other
      // root gives an empty list.
      if (root.getType() == Contract.DEFINITION || root.getType() == SourcingEvent.DEFINITION) 
      {
        BusinessObjectDefinition<? extends Persistent> rootBOD = (BusinessObjectDefinition<? extends Persistent>)root.getType();
        for (Attribute attribute : rootBOD.getAttributes())
        {
          // Attributes typed by another business object definition are skipped, so only plain
          // value attributes are offered below the root.
          if (!(attribute.getType() instanceof BusinessObjectDefinition))
          {
            children.add(new AttributeTreeNode((AttributeTree)tree, parentTreeNode, attribute));
          }
        }
      }
      
      return children;
    }
    else 
    {
      return super.createChildren(tree, parentTreeNode, bod, parentAttribute);
    }
  }

  
  /**
   * Accepts every attribute, so no node in this tree is rejected as a selection.
   */
  public boolean isValidSelection(Attribute attribute)
  {
    return true;
  }
}
