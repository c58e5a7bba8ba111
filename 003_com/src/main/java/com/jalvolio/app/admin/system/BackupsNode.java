/*
 * Tree node whose content is the default table of AdfConfigurationVersion, with its default query
 * already run. The node has no child nodes.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Node listing the configuration backups, from which the configuration can be backed up again,
 * compared or restored.
 */
class BackupsNode extends SubModuleTreeNode
{
    BackupsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule)
    {
        super(tree, parent, subModule, MessageAdministration.BACKUPS);
        setIconName("backup");
    }

    @Override
    protected Component createContent()
    {
        BaseTable table = AdfConfigurationVersion.DEFINITION.createDefaultTable();
        // The default query runs each time the content is created, so the table shows the backups
        // as they are at that moment.
        table.executeDefaultQuery();
        return table;
    }

    /**
     * A leaf: the content has no parts of its own in the tree.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        // Returns a fresh empty list on each call, never shared between calls.
        return new ArrayList<AbstractTreeNode>();
    }
}
