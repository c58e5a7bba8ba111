/*
 * Builds the tree root for a table being customized for a group. It first resolves the table's
 * registry entry, then passes that entry, the group and the table's row level security to a table
 * node, and shows that node's content as its own. The entry lookup merges the business object's
 * registered entries with the group's own entries. A match on ref wins over a match on class, and
 * a new entry is the fallback.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Sub-module of the {@link CustomizeTableModule}: its tree is a {@link TableNode} for the table
 * (with the table's row level security query), whose children are the table's columns.
 */
public class CustomizeTableSubModule extends SubModule {

    private final BaseTable _table;
    private final Group _group;

    /**
     * Package-private and built by the customize-table module, which passes itself as the owning
     * module.
     */
    CustomizeTableSubModule(ModuleWithSubModules module, BaseTable table, Group group) {
        super(module, Message.EDIT_COLUMNS, "table");
        _table = table;
        _group = group;
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // findEntry runs each time a root is created, so the entry reflects the registries as they
        // are at that moment.
        return new TableNode(tree, parent, this, findEntry(), _group, _table.getRowLevelSecurity());
    }

    /**
     * The content of the table's node.
     */
    @Override
    protected Component createContent() {
        // Null when no root exists yet; the sub-module then has no content of its own.
        SubModuleTreeNode root = getSubModuleRoot();
        return root == null ? null : root.getContent();
    }

    /**
     * The registry entry of the table: the registered or group entry with the table's ref, else
     * the one of the table's class, else a new entry for the table.
     */
    private TableRegistryEntry findEntry() {
        BusinessObjectDefinition<? extends Persistent> bod = _table.getBusinessObjectDefinition();
        // A copy of the registered entries, so appending the group's entries leaves the
        // definition's registry unchanged. Registered entries come first, so they win when both
        // lists match.
        List<TableRegistryEntry> entries = new ArrayList<TableRegistryEntry>(bod.getTableRegistry());
        entries.addAll(_group.getTableRegistryEntries(bod));
        String ref = _table.getRef();
        // A null ref skips the ref pass and goes straight to the class match.
        if (ref != null) {
            for (TableRegistryEntry entry : entries) {
                if (ref.equals(entry.getRef())) {
                    return entry;
                }
            }
        }
        for (TableRegistryEntry entry : entries) {
            // Classes are compared by identity, so an entry registered for a superclass or
            // subclass of the table's class does not match.
            if (entry.getTableClass() == _table.getClass()) {
                return entry;
            }
        }
        // Reached when neither pass matched, for example a table with a null ref and no entry for
        // its exact class. The new entry is built from the definition, the ref and the table's
        // class, and it is not added to any registry here.
        return new TableRegistryEntry(bod, ref, null, null, _table.getClass());
    }
}
