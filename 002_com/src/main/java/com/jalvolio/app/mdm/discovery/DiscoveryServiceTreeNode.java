/*
 * A leaf tree node for one discovery provider, labelled with the provider's name, whose content is
 * that provider's search pane.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Tree node of one discovery service: shows its search pane.
 */
class DiscoveryServiceTreeNode extends SubModuleTreeNode {

    private final DiscoveryServiceProvider _dsp;

    DiscoveryServiceTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, DiscoveryServiceProvider dsp) {
        super(tree, parent, subModule, new Message(dsp.getName()));
        _dsp = dsp;
    }

    @Override
    protected Component createContent() {
        // A new pane is built for the provider on each call.
        return new DiscoveryServicePane(_dsp);
    }

    @Override
    public boolean isLeaf() {
        // Always a leaf, which matches createChildren returning a new empty list each time.
        return true;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return new ArrayList<AbstractTreeNode>();
    }
}
