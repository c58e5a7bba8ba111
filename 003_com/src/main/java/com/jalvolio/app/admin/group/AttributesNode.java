/*
 * Leaf node of a group's configuration tree whose content is the attribute table of one business
 * object for that group. It never has children. isChildProperty decides which configured
 * properties belong under it: attribute properties whose ref starts with the object's ref followed
 * by a dot.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Node whose content is the {@link AttributeTable} of a business object for a group.
 */
class AttributesNode extends ConfigurableTreeNode {

    private final BusinessObjectDefinition<? extends Persistent> _bod;

    AttributesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(tree, parent, subModule, Message.ATTRIBUTES, group);
        _bod = bod;
        setIconName("attribute");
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
        AttributeTable table = new AttributeTable(this, getGroup(), _bod);
        // The table is prepared through the shared configurable-node setup before it becomes the
        // node's content.
        initConfigurableTable(table);
        return table;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // The added dot keeps prefixes apart: with object ref Ab, a property Ab.x matches but
        // Abc.x does not.
        return property.getComponentType().equals("attribute") && property.getRef().startsWith(_bod.getRef() + ".");
    }
}
