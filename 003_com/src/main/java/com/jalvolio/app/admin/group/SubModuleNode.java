/*
 * Leaf node for one sub-module under a ModuleNode. It takes the configured sub-module's icon when
 * there is one. Its content is the parent module's ModuleForm rather than a form of its own. It
 * claims only settings of the sub-module component type whose ref equals the sub-module's ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Tree node of one sub-module of a module for a group. Sub-modules are configured in the table
 * of their module's form, so the node shows the form of its parent {@link ModuleNode}.
 */
class SubModuleNode extends ConfigurableTreeNode {

    /**
     * @param subModule     the administration sub-module the tree belongs to
     * @param configured    the sub-module being configured
     */
    SubModuleNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, SubModule configured, Group group) {
        super(tree, parent, subModule, configured, group);
        // When the sub-module has no icon, the node keeps the icon the base class gives it.
        if (configured.getIconName() != null) {
            setIconName(configured.getIconName());
        }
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
        // The cast requires the node to be created under a ModuleNode; under any other parent it
        // throws a ClassCastException here.
        ModuleNode moduleNode = (ModuleNode) getParent();
        return new ModuleForm(moduleNode, getGroup(), moduleNode.getModule());
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // The ref must match exactly, so settings on nested refs are not counted here.
        return property.getComponentType().equals(SubModule.COMPONENT_TYPE)
                && property.getRef().equals(getConfigurable().getRef());
    }
}
