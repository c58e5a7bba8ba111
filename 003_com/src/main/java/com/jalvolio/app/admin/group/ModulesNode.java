/*
 * The top branch for a group's module settings. Its children are one module node per module of the
 * running application, in the application's order. Its content is a module table set up by the
 * base node class. It claims every module and sub-module property, whatever the ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Node listing the modules of the application (one {@link ModuleNode} each) for a group; its
 * content is the {@link ModuleTable} setting which modules the group sees.
 */
class ModulesNode extends ConfigurableTreeNode {

    ModulesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group) {
        // The label is the modules message, and the node takes the same icon name that ModuleNode
        // falls back to.
        super(tree, parent, subModule, Message.MODULES, group);
        setIconName("module");
        // Modules keep the application's order.
        setSortChildren(false);
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // When no application with modules is available, the node has no children but stays a
        // branch.
        ApplicationWithModules app = ApplicationWithModules.getInstanceWithModules();
        if (app != null) {
            for (Module module : app.getAllModules()) {
                children.add(new ModuleNode(getTree(), this, getSubModule(), module, getGroup()));
            }
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected Component createContent() {
        ModuleTable table = new ModuleTable(this, getGroup());
        // The base node class's shared table setup is applied before the table is returned.
        initConfigurableTable(table);
        return table;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Only the type is checked, with no ref check, so this node covers the settings of every
        // module node below it.
        String componentType = property.getComponentType();
        return componentType.equals(Module.COMPONENT_TYPE) || componentType.equals(SubModule.COMPONENT_TYPE);
    }
}
