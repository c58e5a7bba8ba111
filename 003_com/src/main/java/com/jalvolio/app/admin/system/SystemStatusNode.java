/*
 * Defines a tree leaf whose content is a new SystemStatusForm, shown under the status icon and the
 * system status label.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Node showing the status of the server: memory, versions, the process engine, the database,
 * the threads and the system properties. The status is read again each time the node is shown.
 */
class SystemStatusNode extends SubModuleTreeNode
{
    SystemStatusNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule)
    {
        super(tree, parent, subModule, MessageAdministration.SYSTEM_STATUS);
        setIconName("status");
    }

    @Override
    protected Component createContent()
    {
        // A new form is returned on each call rather than a kept instance.
        return new SystemStatusForm();
    }

    /**
     * A leaf: the content has no parts of its own in the tree.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        // Returns a fresh empty list, so the node has no child nodes.
        return new ArrayList<AbstractTreeNode>();
    }
}
