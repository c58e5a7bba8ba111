/*
 * Shows one data action of a group's business object as a leaf node. The action is the
 * configurable held by the base node, and both the content form and the property filter read it
 * back through getDataAction.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Tree node of one data action of a business object for a group; its content is the
 * {@link DataActionForm}.
 */
class DataActionNode extends ConfigurableTreeNode {

    DataActionNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, DataAction dataAction, Group group) {
        super(tree, parent, subModule, dataAction, group);
        setIconName("action");
    }

    /**
     * The constructor hands a DataAction to the base class as the configurable, which is what this
     * cast relies on.
     */
    DataAction getDataAction() {
        return (DataAction) getConfigurable();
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
        // A new form is built on each call, bound to this node, the group and the action.
        return new DataActionForm(this, getGroup(), getDataAction());
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // A property belongs here only when its type is action and its ref equals the action's ref
        // exactly, so actions whose refs share a prefix stay apart.
        return property.getComponentType().equals("action") && property.getRef().equals(getDataAction().getRef());
    }
}
