/*
 * Represents one application module for a group. The module is the configurable held by the base
 * node, and the module's form is the content. A module with sub-modules gets one sub-module node
 * per sub-module, in the order the module creates them. Properties of module or sub-module type
 * are claimed when their ref is the module's ref or lies beneath it.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Tree node of one module for a group: its content is the {@link ModuleForm}; a module with
 * sub-modules has one {@link SubModuleNode} per sub-module, custom ones included.
 */
class ModuleNode extends ConfigurableTreeNode {

    ModuleNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Module module, Group group) {
        super(tree, parent, subModule, module, group);
        // The module's own icon is used when it names one; otherwise module is the fallback.
        if (module.getIconName() != null) {
            setIconName(module.getIconName());
        } else {
            setIconName("module");
        }
        // Sorting is off, so sub-module nodes keep the order in which createSubModules returns
        // them.
        setSortChildren(false);
    }

    Module getModule() {
        return (Module) getConfigurable();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        Module module = getModule();
        if (module instanceof ModuleWithSubModules) {
            // Sub-modules are created afresh for the tree; the meaning of the two flags is defined
            // by ModuleWithSubModules.
            for (SubModule subModule : ((ModuleWithSubModules) module).createSubModules(true, false)) {
                children.add(new SubModuleNode(getTree(), this, getSubModule(), subModule, getGroup()));
            }
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        // A leaf exactly when the module does not have sub-modules, matching createChildren, which
        // adds children only in that case.
        return !(getModule() instanceof ModuleWithSubModules);
    }

    @Override
    protected Component createContent() {
        return new ModuleForm(this, getGroup(), getModule());
    }

    /**
     * The module's own settings and those of its sub-modules.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        String componentType = property.getComponentType();
        if (!componentType.equals(Module.COMPONENT_TYPE) && !componentType.equals(SubModule.COMPONENT_TYPE)) {
            return false;
        }
        String ref = getModule().getRef();
        // Exact ref or ref plus a dot: for ref a, both a and a.b match but ab does not, keeping
        // modules that share a prefix apart.
        return property.getRef().equals(ref) || property.getRef().startsWith(ref + ".");
    }
}
