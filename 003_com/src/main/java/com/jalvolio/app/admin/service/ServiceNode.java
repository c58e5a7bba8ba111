/*
 * Represents one deployed Axis service as a leaf in the service tree, labelled with the service's
 * name. Selecting the node shows a RESTServicePane built from the stored service description.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

import org.apache.axis.description.JavaServiceDesc;

/**
 * Tree node of one deployed web service; its content describes how to call the service's
 * operations through REST.
 */
class ServiceNode extends SubModuleTreeNode {

    private final JavaServiceDesc _service;

    ServiceNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, JavaServiceDesc service) {
        super(tree, parent, subModule, new Message(service.getName()));
        _service = service;
        setIconName("webservice");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        // The empty child list and the isLeaf result agree, so the tree never offers to expand
        // this node.
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        // A new pane is built from the same service description each time content is requested.
        return new RESTServicePane(_service);
    }
}
