/*
 * Supplies a tree node that builds its content as the default table of the audit event definition,
 * with the default query already run. The node reports itself as a leaf and creates an empty child
 * collection, so the tree never expands it.
 */
package com.jalvolio.app.admin.audit;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.audit.UserAuditEventLog;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Node of the system sub-module showing the user audit event log.
 */
public class UserAuditEventLogModule extends SubModuleTreeNode {

    public UserAuditEventLogModule(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
        super(tree, parent, subModule, MessageAdministration.USER_AUDIT_EVENT_LOG);
        setIconName("security");
    }

    @Override
    protected Component createContent() {
        BaseTable table = UserAuditEventLog.DEFINITION.createDefaultTable();
        // The query runs while the content is built, so the table already holds rows when it is
        // first shown.
        table.executeDefaultQuery();
        return table;
    }

    /**
     * A leaf: the content has no parts of its own in the tree.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return new ArrayList<AbstractTreeNode>();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }
}
