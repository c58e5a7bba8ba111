/*
 * Tree node for the System area of administration; it shows no content of its own and builds its
 * children from the user's role and the run mode.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.app.admin.audit.UserAuditEventLogModule;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

class SystemSubModuleRoot extends SubModuleTreeNode
{
	SystemSubModuleRoot(final BaseTree tree, final AbstractTreeNode parent,
	        final SubModule subModule)
	{
		super(tree, parent, subModule, "System"); //Non-Translatable!
	}

    @Override
    protected Component createContent()
    {
        // Returning null gives this node no content panel; it only groups its children.
        return null;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren()
    {
        ArrayList<AbstractTreeNode> children = new ArrayList<>();
        // System administrators get only the groups node in design mode, and otherwise backups,
        // cluster, groups, security profiles and the user audit log.
        if(Application.getInstance().isSystemAdministrator())
        {
            if(Mode.isDesign())
            {
                children.add(new GroupsNode(getTree(), this, getSubModule()));
            }
            else
            {
                children.add(new BackupsNode(getTree(), this, getSubModule()));
                children.add(new ClusterNode(getTree(), this, getSubModule()));
                children.add(new GroupsNode(getTree(), this, getSubModule()));
                children.add(new SecurityProfilesNode(getTree(), this, getSubModule()));
                children.add(new UserAuditEventLogModule(getTree(), this, getSubModule()));
            }
        }
        // The status node sits outside the administrator check, so every user who reaches this
        // node gets it, except in design mode.
        if(!Mode.isDesign())
        {
            children.add(new SystemStatusNode(getTree(), this, getSubModule()));
        }
        return children;
    }
}
