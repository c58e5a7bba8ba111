/*
 * Leaf node whose content is a UtilityTable for the group, passed through initConfigurableTable
 * like the contents of the other table nodes.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Node whose content is the {@link UtilityTable} setting which utilities a group may use.
 */
class UtilitiesNode extends ConfigurableTreeNode {

    UtilitiesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group) {
        super(tree, parent, subModule, Message.UTILITIES, group);
        setIconName("utility");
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
        // The table is given this node and the group and lists the utilities the group may use.
        UtilityTable table = new UtilityTable(this, getGroup());
        initConfigurableTable(table);
        return table;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Every utility setting counts, whatever its ref, since the check is on the component type
        // alone.
        return property.getComponentType().equals("utility");
    }
}
