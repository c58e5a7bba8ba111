/*
 * Configures either groups or roles, as chosen by the type given at construction. The type picks
 * the label and icon and is passed to the root node, which builds one node per group. The root and
 * its nodes supply all visible content.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Administration sub-module configuring the groups, or the roles: its tree lists one node per
 * group (see {@link GroupSubModuleRoot}), under which the group's modules, business objects,
 * reports and utilities are configured.
 */
public class GroupSubModule extends SubModule {

    private final Group.GroupType _type;

    /**
     * @param module the module holding the sub-module
     * @param type   whether the sub-module configures groups or roles
     */
    public GroupSubModule(ModuleWithSubModules module, Group.GroupType type) {
        // Any type other than ROLE is treated as groups for both label and icon.
        super(module, type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS,
                type == Group.GroupType.ROLE ? "role" : "group");
        _type = type;
    }

    /**
     * @return whether the sub-module configures groups or roles
     */
    public Group.GroupType getType() {
        return _type;
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // Each new root receives the same type, so a tree lists only groups or only roles.
        return new GroupSubModuleRoot(tree, parent, this, _type);
    }

    /**
     * The nodes of the tree supply the content.
     */
    @Override
    protected Component createContent() {
        return null;
    }
}
