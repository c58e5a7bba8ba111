/*
 * A sub-module under the given module, with the DISCOVERY label and the search icon. Its tree is
 * rooted in a DiscoverySubModuleRoot that is given this sub-module.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Sub-module to find suppliers with the discovery services; it has one node per enabled service.
 */
public class DiscoverySubModule extends SubModule {

    /**
     * The icon name passed to the superclass constructor.
     */
    private static final String iconName = "search";

    public DiscoverySubModule(ModuleWithSubModules module) {
        super(module, MessageVSM.DISCOVERY, iconName);
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // A new root node is created on every call.
        return new DiscoverySubModuleRoot(tree, parent, this);
    }

    @Override
    protected Component createContent() {
        // The root tree node supplies the content: the warning when no service is enabled.
        return null;
    }
}
