/*
 * Builds a three-level admin tree from the metadata. The root lists every table in sorted order,
 * each table node lists its columns by index, and each column node is a leaf showing a ColumnForm.
 * A table node's content is a column holding the table name and an add button. The button opens an
 * AddColumnDialog, and when that dialog closes without being canceled the table node calls
 * refresh. All three node classes are private and are built only by their parent node.
 */
package com.jalvolio.app.admin.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Administration sub-module of the database tables: its tree lists the tables of the metadata
 * and, under each, its columns. A table's node offers to add a column ({@link AddColumnDialog});
 * a column's node shows the column ({@link ColumnForm}).
 */
public class TableSubModule extends SubModule {

    public TableSubModule(ModuleWithSubModules module) {
        super(module, MessageAdministration.TABLES, "table");
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // The root is a new TablesRoot labelled with this sub-module's label.
        return new TablesRoot(tree, parent, this);
    }

    /**
     * The nodes of the tree supply the content.
     */
    @Override
    protected Component createContent() {
        return null;
    }

    /**
     * Root node: one node per table of the metadata, by name.
     */
    private static final class TablesRoot extends SubModuleTreeNode {

        private TablesRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
            super(tree, parent, subModule, subModule.getLabel());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // The tables are copied before sorting so the collection from the metadata manager is
            // not reordered in place; the sort relies on the natural ordering of TableDefinition.
            List<TableDefinition> tables = new ArrayList<TableDefinition>(MetadataManager.getInstance().getTables());
            Collections.sort(tables);
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            for (TableDefinition table : tables) {
                children.add(new TableDefinitionNode(getTree(), this, getSubModule(), table));
            }
            return children;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        protected Component createContent() {
            return null;
        }
    }

    /**
     * Node of one table: its columns below it, and a button adding a column.
     */
    private static final class TableDefinitionNode extends SubModuleTreeNode {

        private final TableDefinition _table;

        private TableDefinitionNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, TableDefinition table) {
            // The table name is wrapped in a Message to serve as the node label.
            super(tree, parent, subModule, new Message(table.getName()));
            _table = table;
            setIconName("table");
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            // Columns keep their index order from the definition, 0 to getColumnCount minus 1; a
            // table with no columns yields an empty list but still reports itself as non-leaf.
            for (int i = 0; i < _table.getColumnCount(); i++) {
                children.add(new ColumnNode(getTree(), this, getSubModule(), _table.getColumn(i)));
            }
            return children;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        protected Component createContent() {
            Column content = new Column();
            content.setInsets(new Insets(10));
            // Extent is fully qualified because only Column, Component and Insets are imported
            // from the same package.
            content.setCellSpacing(new nextapp.echo2.app.Extent(10));
            content.add(new BaseLabel(_table.getName()));
            BaseButton add = new BaseButton(Message.ADD_COLUMN.append("..."));
            add.setIconName("new");
            add.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The listener only delegates, so the dialog handling stays in doAddColumn,
                    // where _table is in scope.
                    doAddColumn();
                }
            });
            content.add(add);
            return content;
        }

        private void doAddColumn() {
            AddColumnDialog dialog = new AddColumnDialog(_table);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    // A canceled dialog leaves the node untouched; only a confirmed add triggers
                    // refresh.
                    if (!d.isCanceled()) {
                        refresh();
                    }
                }
            });
            dialog.setVisible(true);
        }
    }

    /**
     * Node of one column, showing the column's definition.
     */
    private static final class ColumnNode extends SubModuleTreeNode {

        private final ColumnDefinition _column;

        private ColumnNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, ColumnDefinition column) {
            super(tree, parent, subModule, new Message(column.getName()));
            _column = column;
            setIconName("column");
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // An immutable empty list, in line with isLeaf returning true.
            return Collections.<AbstractTreeNode>emptyList();
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        @Override
        protected Component createContent() {
            // A new form for this column is built each time content is requested.
            return new ColumnForm(_column);
        }
    }
}
