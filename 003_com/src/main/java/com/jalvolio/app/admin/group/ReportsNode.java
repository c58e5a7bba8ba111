/*
 * Tree node for the shared reports folder in a group's security administration. Its content is a
 * report security form over the shared reports folder. Its children are a dashboards node followed
 * by one folder node for each child folder the group is allowed to see. Folder permission falls
 * back from the group's own setting to the default role's setting, then to the unconfigured value,
 * and finally to false. Configured properties whose component type is "report" belong to this
 * node.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Represents a Reports folder
 *
 */
class ReportsNode extends ConfigurableTreeNode {

    ReportsNode(BaseTree tree, GroupNode groupNode, SubModule subModule, Group group) {
        super(tree, groupNode, subModule, Message.REPORTS, group);
        setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "linechart-tree"));
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Any property whose component type is exactly "report" belongs here, whatever its ref.
        String componentType = property.getComponentType();
        if (componentType.equals("report")) {
            return true;
        }
        return false;
    }

    @Override
    protected Component createContent() {
        return new ReportSecurityForm(this, getGroup(), SharedReportsFolder.getInstance());
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();

        // Add dashboards
        children.add(new DashboardsNode(getTree(), this, getSubModule(), getGroup()));

        // Add nested folders
        for (Folder folder : SharedReportsFolder.getInstance().getChildren()) {
            // Folders the group may not see get no node, so their subtrees do not appear in this
            // tree.
            boolean allowed = isFolderAllowed(folder);
            if (allowed) {
                children.add(new FolderNode(getTree(), this, getSubModule(), getGroup(), folder));
            }
        }
        return children;
    }

    /**
     * Resolves the folder's allowed flag in this order: the group's configured value, then the
     * default role's value (unless the group is itself a DefaultRole), then the group's
     * unconfigured value, and finally false. For example, a group with nothing set, while the
     * default role allows the folder, yields true. The result is never null.
     */
    protected Boolean isFolderAllowed(Folder folder) {
        Group group = getGroup();
        Boolean value = (Boolean) group.getValue(folder, Folder.ALLOWED, false);
        // The default role is consulted only when the group is not itself a DefaultRole.
        if (value == null && !(group instanceof DefaultRole)) {
            value = (Boolean) DefaultRole.getInstance().getValue(folder, Folder.ALLOWED, false);
        }
        if (value == null) {
            value = (Boolean) group.getUnconfiguredValue(folder, Folder.ALLOWED);
        }
        if (value == null) {
            value = false;
        }
        return value;
    }

    @Override
    public boolean isLeaf() {
        // Always reports children, because the dashboards node is added even when no folder is
        // allowed.
        return false;
    }

}
