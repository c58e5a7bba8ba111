/*
 * Leaf node for one column of a table under a TableNode. Selecting it shows the parent's TableForm
 * with this column selected, and a TableColumnForm in the property sheet. The column is the node's
 * configurable, and the parent supplies the table and the registry entry the form needs.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Tree node of one column of a table ({@link TableNode}): it shows the table's form with the
 * column selected, and the column's properties in the property sheet.
 */
class TableColumnNode extends PropertySheetTreeNode {

    TableColumnNode(BaseTree tree, TableNode parent, SubModule subModule, Group group, BaseTableColumn column) {
        super(tree, parent, subModule, column, group);
        setIconName("column");
    }

    /**
     * The cast holds because the constructor only accepts a BaseTableColumn as the configurable.
     */
    BaseTableColumn getColumn() {
        return (BaseTableColumn) getConfigurable();
    }

    /**
     * @return whether the group hides the column
     */
    boolean isHidden() {
        // A column the group does not allow counts as hidden.
        return !getColumn().isAllowed();
    }

    private TableNode getTableNode() {
        // The constructor takes a TableNode as the parent, so this cast holds.
        return (TableNode) getParent();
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
        TableNode tableNode = getTableNode();
        BaseTable table = tableNode.getTable();
        TableForm form = new TableForm(this, getGroup(), table, tableNode.getTableRegistryEntry());
        // The column is selected on the parent's table after the form is created from that same
        // table, so the selection shows in the form.
        table.selectColumn(getColumn());
        return form;
    }

    @Override
    protected int getPropertySheetHeight() {
        // The property sheet gets a fixed height instead of the base class's.
        return 250;
    }

    @Override
    protected Component createPropertySheet() {
        return new TableColumnForm(this, getGroup(), getColumn());
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // The ref must match exactly, so only this column's own settings count.
        return property.getComponentType().equals(BaseTableColumn.COMPONENT_TYPE)
                && property.getRef().equals(getColumn().getRef());
    }
}
