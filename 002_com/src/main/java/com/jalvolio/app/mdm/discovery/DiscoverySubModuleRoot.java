/*
 * Builds the Discovery tree node, which has one child node per enabled discovery service provider,
 * or no children and a red notice when none is enabled. The constructor counts the enabled
 * providers once to fix whether the node is a leaf. createChildren reads the enabled flags again
 * each time children are built.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

class DiscoverySubModuleRoot extends SubModuleTreeNode {
    private boolean _leaf;
    
    /**
     * _leaf is set only when the count of enabled providers is zero, so a single enabled provider
     * is enough to make the node expandable.
     */
    DiscoverySubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
        super(tree, parent, subModule, MessageVSM.DISCOVERY);
        int numEnabled = 0;
        for (DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
            if (dsp.isEnabled()) {
                numEnabled++;
            }
        }
        if (numEnabled == 0) {
            _leaf = true;
        }
    }
    
    @Override
    protected Component createContent() {
        // A leaf shows the notice; a node with children has no content of its own and returns
        // null.
        if (_leaf) {
            BaseLabel l = new BaseLabel(MessageVSM.NO_DISCOVERY_SERVICE_PROVIDERS_ENABLED_DESCRIPTION);
            l.setForeground(BaseColor.RED);
            return l;
        }
        return null;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        for (DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
            if (dsp.isEnabled()) {
                children.add(new DiscoveryServiceTreeNode(getTree(), this, getSubModule(), dsp));
            }
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        return _leaf;
    }
}
