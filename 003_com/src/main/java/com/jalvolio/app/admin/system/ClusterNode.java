/*
 * Childless tree node whose content is a ClustersPane.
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
 * Node showing the clusters and their nodes.
 */
class ClusterNode extends SubModuleTreeNode
{
    ClusterNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule)
    {
        super(tree, parent, subModule, MessageAdministration.CLUSTER);
        setIconName("cluster");
    }

    @Override
    protected Component createContent()
    {
        // A new ClustersPane is made each time the node's content is created.
        return new ClustersPane();
    }

    /**
     * A leaf: the content has no parts of its own in the tree.
     */
    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        // Returns a fresh empty list on each call, so the node never has child nodes.
        return new ArrayList<AbstractTreeNode>();
    }
}
