/*
 * Groups the forms of one business object under a group. Its children are form nodes for the
 * definition's registered entries, followed by the group's own entries. Its content is a form
 * table for that definition. The definition's ref also limits which configured properties this
 * node claims.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Node listing the forms of a business object for a group: the registered forms and those the
 * group added, one {@link FormNode} each. Its content is the {@link FormTable}.
 */
class FormsNode extends ConfigurableTreeNode {

    /**
     * The business object whose forms are listed; it sets the children, the table and the property
     * filter alike.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    FormsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(tree, parent, subModule, Message.FORMS, group);
        _bod = bod;
        setIconName("form");
    }

    BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // A copy, so the group's entries are appended without altering the definition's registry.
        // Registered forms come first, and an entry present in both lists yields two nodes.
        List<FormRegistryEntry> entries = new ArrayList<FormRegistryEntry>(_bod.getFormRegistry());
        entries.addAll(getGroup().getFormRegistryEntries(_bod));
        for (FormRegistryEntry entry : entries) {
            children.add(new FormNode(getTree(), this, getSubModule(), getGroup(), entry));
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        // Always a branch, even when both entry lists are empty and the node has no children.
        return false;
    }

    @Override
    protected Component createContent() {
        FormTable table = new FormTable(this, getGroup(), _bod);
        // The base node class's shared table setup is applied before the table is returned.
        initConfigurableTable(table);
        return table;
    }

    /**
     * The settings of the business object's forms, their registry entries, control groups and
     * controls.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        String componentType = property.getComponentType();
        if (componentType.equals("form") || componentType.equals("formRegistryEntry")
                || componentType.equals("controlGroup") || componentType.equals("control")) {
            // A prefix match on the definition's ref plus a dot. For a definition ref of a, the
            // ref a.b matches, while ab.c and a itself do not.
            return property.getRef().startsWith(_bod.getRef() + ".");
        }
        return false;
    }
}
