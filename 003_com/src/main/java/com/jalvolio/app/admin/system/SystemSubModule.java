/*
 * Registers the system part of the administration module under the "system" name. Its tree starts
 * at a SystemSubModuleRoot built for the given tree and parent, and the sub-module itself supplies
 * no content.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Administration sub-module of the system: configuration backups, clusters, groups and roles,
 * security profiles, the user audit log and the system status (see SystemSubModuleRoot).
 */
public class SystemSubModule extends SubModule
{
    public SystemSubModule(ModuleWithSubModules module)
    {
        super(module, Message.SYSTEM, "system");
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
    {
        // A new root bound to this sub-module is created on each call.
        return new SystemSubModuleRoot(tree, parent, this);
    }

    /**
     * The nodes of the tree supply the content.
     */
    @Override
    protected Component createContent()
    {
        return null;
    }
}
