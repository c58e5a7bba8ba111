/*
 * Builds a non-leaf tree node with no content of its own. Its children are one SecurityProfileNode
 * per profile returned by SecurityProfile.getProfiles, and each child shares this node's tree and
 * sub-module.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Parent node listing the security profiles in use: the effective permissions of each combination
 * of groups and roles.
 */
class SecurityProfilesNode extends SubModuleTreeNode
{
    SecurityProfilesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule)
    {
        super(tree, parent, subModule, MessageAdministration.SECURITY_PROFILES);
        setIconName("security");
    }

    /**
     * This node only groups the profiles.
     */
    @Override
    protected Component createContent()
    {
        return null;
    }

    @Override
    public boolean isLeaf()
    {
        // Always reports children, so the tree shows the node as expandable even when there are no
        // profiles.
        return false;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        // Children keep the order in which getProfiles returns them; no sorting or filtering is
        // done here.
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        for (SecurityProfile profile : SecurityProfile.getProfiles())
        {
            children.add(new SecurityProfileNode(getTree(), this, getSubModule(), profile));
        }
        return children;
    }
}
