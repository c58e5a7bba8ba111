/*
 * Tree node for a table registered for a business object, used in group configuration. It lazily
 * builds the table in configuration mode, with optional row-level security, and its children are
 * one column node for each viewable column. Building the table or its children runs with the
 * security manager temporarily set to this node's group, except for personal groups, so the result
 * reflects that group's settings. As a table listener, it selects the tree child that matches the
 * table's selected column. refresh rebuilds the table from the group's current registry entry
 * while trying to keep the highlighted child.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 *
 * Displays a table node
 *
 */
public class TableNode extends ConfigurableTreeNode implements BaseTableListener {

    /**
     * Created lazily by getTable and cleared by resetTable and refresh to force a rebuild.
     */
    private BaseTable _table;
    /**
     * Row-level security query applied to the table; may be null.
     */
    private ObjectQuery<? extends Persistent> _rls;

    public TableNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, TableRegistryEntry entry, Group group) {
        this(tree, parent, subModule, entry, group, null);
    }

    public TableNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, TableRegistryEntry entry,
            Group group, ObjectQuery<? extends Persistent> rls) {
        super(tree, parent, subModule, entry, group);
        _rls = rls;
        setIconName("table");
        // Children stay in column order rather than being sorted.
        setSortChildren(false);
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        BaseTree tree = getTree();
        SubModule subModule = getSubModule();
        BaseTable table = getTable();
        ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // Columns are read under this node's group so that each column's viewable status reflects
        // that group; the override is reset after the loop.
        overrideGroup();
        for (BaseTableColumn column : table.getColumns()) {
            if (column.isViewable()) {
                children.add(new TableColumnNode(tree, this, subModule, getGroup(), column));
            }

        }
        resetOverrideGroup();
        return children;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    BaseTable getTable() {
        // Built on first use. The entry creates the table under the overridden group, then
        // row-level security and configuration mode are applied. This node also registers as a
        // listener, so selecting a column in the table can select the matching tree node.
        if (_table == null) {
            overrideGroup();
            TableRegistryEntry entry = (TableRegistryEntry) getValue();
            _table = entry.createTable();
            _table.setRowLevelSecurity(_rls);
            _table.setMode(TableMode.CONFIGURATION);
            _table.addListener(this);
            resetOverrideGroup();
        }
        return _table;
    }

    void resetTable() {
        // Also drops the cached children, so both the table and the children are rebuilt on next
        // access.
        _table = null;
        _children = null;
    }

    TableRegistryEntry getTableRegistryEntry() {
        return (TableRegistryEntry) getConfigurable();
    }

    @Override
    protected Component createContent() {
        TableRegistryEntry entry = null;
        Configurable conf = getConfigurable();
        if (conf instanceof TableRegistryEntry) {
            entry = (TableRegistryEntry) conf;
        }
        // The form is built with the table, and any selected column is then cleared so the form
        // opens with no column selected.
        TableForm form = new TableForm(this, getGroup(), getTable(), entry);
        getTable().clearSelectedColumn();
        if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
            // Set the table width to 99% in Internet Explorer only
            getTable().setWidth(new Extent(99, Extent.PERCENT));
        }
        return form;
    }

    @Override
    public void tableChanged(BaseTableEvent e) {
        // When a column is selected in the table, the child node holding that same column instance
        // is selected, unless it already is. Columns are compared by identity.
        if (getTable().getSelectedColumn() != null) {
            for (AbstractTreeNode child : getChildren()) {
                if (((TableColumnNode) child).getColumn() == getTable().getSelectedColumn()) {
                    if (!child.isSelected()) {
                        child.setSelected();
                    }
                    break;
                }
            }
        }
    }

    // unimplemented methods
    @Override
    public void tableStyleChanged(BaseTableEvent e) {
        // no op
    }

    @Override
    public void selectionChanged(BaseTableEvent e) {
        // no op
    }

    @Override
    public void actionPerformed(BaseTableEvent e) {
        // no op
    }

    @Override
    public void newObjectCreated(Persistent object) {
        // no op
    }

    @Override
    public void refresh() {
        // store highlighted child
        int selectedChildIndex = -1;
        // Records the index of the first selected child before refreshing, because the children
        // may be rebuilt.
        int numChildren = getChildCount();
        boolean wasSelected = isSelected();
        for (int i = 0; i < numChildren; i++) {
            AbstractTreeNode child = (AbstractTreeNode) getChildAt(i);
            if (child.isSelected()) {
                selectedChildIndex = i;
                break;
            }
        }

        // force content reload for refresh
        _table = null;
        // Using the ref in configurable, get the table registry entry
        TableRegistryEntry entry = null;
        // The configurable must be a TableRegistryEntry, because its ref is read right after this.
        Configurable conf = getConfigurable();
        if (conf instanceof TableRegistryEntry) {
            entry = (TableRegistryEntry) conf;
        }
        String ref = entry.getRef();

        // Finds the group's current entry with the same ref for the same business object and makes
        // it this node's value. If there is no match, the old value is kept.
        for (TableRegistryEntry tableRegistryEntry : getGroup().getTableRegistryEntries(
                entry.getBusinessObjectDefinition())) {
            if (tableRegistryEntry.getRef().equals(ref)) {
                setValue(tableRegistryEntry);
                break;
            }
        }
        // refresh
        super.refresh();
        // When this node itself was selected, nothing is reselected. Otherwise the remembered
        // child is reselected, or the node itself if no child was selected or the index is now
        // past the end. For example, if child 5 was selected but only 3 children remain, the node
        // is selected.
        if (!wasSelected) {
            // try to retain highlighted child rather than reloading current node
            if (selectedChildIndex == -1 || selectedChildIndex > (getChildCount() - 1)) {
                setSelected();
            } else {
                ((AbstractTreeNode) getChildAt(selectedChildIndex)).setSelected();
            }
        }
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Properties are matched against the entry's ref first, then against the row-level
        // security query's ref when there is one.
        if (isChildProperty(property, getConfigurable().getRef())) {
            return true;
        }

        if (_rls != null && _rls.getRef() != null) {
            return isChildProperty(property, _rls.getRef());
        }

        return false;
    }

    /**
     * Table and registry entry properties must match the ref exactly. Column properties match any
     * ref that starts with the ref plus a dot, such as "t.name" for ref "t".
     */
    private static boolean isChildProperty(AdfConfiguredProperty property, String ref) {
        String refPrefix = ref + ".";
        String componentType = property.getComponentType();
        if (componentType.equals("table") && property.getRef().equals(ref)) {
            return true;
        }
        if (componentType.equals("tableRegistryEntry") && property.getRef().equals(ref)) {
            return true;
        }
        if (componentType.equals("column") && property.getRef().startsWith(refPrefix)) {
            return true;
        }
        return false;
    }

    // Temporarily applies this node's group to the security manager, unless it is a personal group
    private void overrideGroup() {
        // Personal groups are skipped here and in resetOverrideGroup alike, so a revert only
        // follows an actual override.
        if (!(getGroup() instanceof PersonalGroup)) {
            Application.getInstance().getSecurityManager().setGroup(getGroup());
        }
    }

    private void resetOverrideGroup() {
        if (!(getGroup() instanceof PersonalGroup)) {
            Application.getInstance().getSecurityManager().revertToAssignedGroups();
        }
    }
}
