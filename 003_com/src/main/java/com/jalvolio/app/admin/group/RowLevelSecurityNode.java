/*
 * Leaf node for a group's row level security on one business object. Its content is the form that
 * ComponentFactory builds for that object. Its property matching follows the group's row level
 * security query for the object. The query is looked up again on every check, so a query created
 * or replaced after the node was built is still matched.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Node whose content is the row level security form of a business object for a group.
 */
class RowLevelSecurityNode extends ConfigurableTreeNode {

    /**
     * Passed to the form factory and used to find the group's row level security query.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    RowLevelSecurityNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule,
            BusinessObjectDefinition<? extends Persistent> bod, Group group) {
        super(tree, parent, subModule, MessageCommon.ROW_LEVEL_SECURITY, group);
        _bod = bod;
        setIconName("security");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        // The form comes from the shared ComponentFactory instance rather than being constructed
        // here.
        return ComponentFactory.getInstance().createRowLevelSecurityForm(this, getGroup(), _bod);
    }

    /**
     * The settings of the group's row level security query for the business object.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        ObjectQuery<? extends Persistent> rls = getGroup().getRowLevelSecurity(_bod);
        // With no query, or with a query that has no ref yet, no setting belongs to this node.
        if (rls == null || rls.getRef() == null) {
            return false;
        }
        // Uses the same ref rule as QueryNode: for the ref "q1" this matches "q1" and "q1.where",
        // but not "q10". Unlike QueryNode, it does not check the component type.
        return property.getRef().equals(rls.getRef()) || property.getRef().startsWith(rls.getRef() + ".");
    }
}
