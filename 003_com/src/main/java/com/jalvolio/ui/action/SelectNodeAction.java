/*
 * Action that brings a submodule to the front and then marks one node of its tree as selected. The
 * node's name is read once, at construction, and used for both texts of the action.
 */
package com.jalvolio.ui.action;

import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Selects a node of a submodule's navigation tree, showing the node's content.
 */
public class SelectNodeAction extends AbstractAction {

    private final SubModule _subModule;

    private final AbstractTreeNode _node;

    public SelectNodeAction(SubModule subModule, AbstractTreeNode node, String iconName) {
        super(node.getName(), node.getName(), BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
        _subModule = subModule;
        _node = node;
    }

    public void actionPerformed(ActionEvent e) {
        // The submodule is made current before the node is marked, so the node is selected in the
        // submodule that is on screen.
        ApplicationWithModules.getInstanceWithModules().selectSubModule(_subModule);
        _node.setSelected();
    }
}
