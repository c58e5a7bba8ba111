/*
 * Folder node for the tables of one business object for a group. Its children are one TableNode
 * per registry entry: first the entries of the object's own table registry, then the entries the
 * group added. Its content is a TableTable. It claims the table, registry entry and column
 * settings whose ref lies under the object's ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Node listing the tables of a business object for a group: the registered tables and those the
 * group added, one {@link TableNode} each. Its content is the {@link TableTable}.
 */
class TablesNode extends ConfigurableTreeNode {

    /**
     * Supplies both the object's registry entries and the ref prefix used for matching settings.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    TablesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(tree, parent, subModule, MessageAdministration.TABLES, group);
        _bod = bod;
        setIconName("table");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // The copy means the addAll below never changes the list returned by getTableRegistry.
        List<TableRegistryEntry> entries = new ArrayList<TableRegistryEntry>(_bod.getTableRegistry());
        entries.addAll(getGroup().getTableRegistryEntries(_bod));
        // Children follow the object's entries first and then the group's. Duplicates are not
        // removed, so an entry found in both lists gives two nodes.
        for (TableRegistryEntry entry : entries) {
            children.add(new TableNode(getTree(), this, getSubModule(), entry, getGroup()));
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        // Always a folder, even when there are no entries.
        return false;
    }

    @Override
    protected Component createContent() {
        TableTable table = new TableTable(this, getGroup(), _bod);
        initConfigurableTable(table);
        return table;
    }

    /**
     * The settings of the business object's tables, their registry entries and columns.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        String componentType = property.getComponentType();
        if (componentType.equals("table") || componentType.equals("tableRegistryEntry") || componentType.equals("column")) {
            // For the object "order", a column with the ref "order.list.name" counts, and one with
            // "orders.list.name" does not.
            return property.getRef().startsWith(_bod.getRef() + ".");
        }
        // Every other component type, queries for example, is left to other nodes.
        return false;
    }
}
