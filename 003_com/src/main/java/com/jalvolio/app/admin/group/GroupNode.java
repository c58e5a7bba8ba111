/*
 * Represents one group or role at the top of its configuration tree. The label is the group's
 * name, and the icon depends on whether it is a role. Four fixed branch nodes are created beneath
 * it, each given the same tree, sub-module and group. The content is the type-specific group form
 * from the component factory, attached to this node and bound to the group.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Tree node of one group or role: its content is the group's form; below it the group's
 * modules, business objects, reports and utilities are configured.
 */
public class GroupNode extends ConfigurableTreeNode {

    GroupNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group) {
        // The group's name is wrapped as a message so it can serve as the label, as the localized
        // labels of the other nodes do.
        super(tree, parent, subModule, new Message(group.getName()), group);
        setIconName(group.isRole() ? "role" : "group");
        // Children keep the order below instead of being sorted.
        setSortChildren(false);
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // Modules, business objects, reports, utilities: the tree shows this list order because
        // sorting is switched off.
        children.add(new ModulesNode(getTree(), this, getSubModule(), getGroup()));
        children.add(new BusinessObjectsNode(getTree(), this, getSubModule(), getGroup()));
        children.add(new ReportsNode(getTree(), this, getSubModule(), getGroup()));
        children.add(new UtilitiesNode(getTree(), this, getSubModule(), getGroup()));
        return children;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected Component createContent() {
        Group group = getGroup();
        // The factory picks the form by group type, so groups and roles can receive different
        // forms.
        GroupForm form = ComponentFactory.getInstance().createGroupFrom(group.getType());
        form.setParent(this);
        form.setObject(group);
        return form;
    }

    /**
     * Everything the group configures belongs to its node, so reverting the group reverts all of
     * its configuration.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        return true;
    }
}
