/*
 * Lists the groups or roles of one type that the user may see, both as child nodes and as the rows
 * of its table. Each time either is built, it reads the group manager's allowed groups and keeps
 * the viewable ones. Clicking the node discards the cached content, so the table is rebuilt from
 * current data.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Root node of a {@link GroupSubModule}: one {@link GroupNode} per group (or role) the user may
 * see; its content is the table of those groups.
 */
public class GroupSubModuleRoot extends SubModuleTreeNode {

    private final Group.GroupType _type;

    GroupSubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group.GroupType type) {
        super(tree, parent, subModule, subModule.getLabel());
        _type = type;
    }

    /**
     * @return whether the node lists groups or roles
     */
    public Group.GroupType getType() {
        return _type;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // Allowed groups are filtered again by isViewable, so a group that is allowed but not
        // viewable gets no node.
        for (Group group : GroupManager.getInstance().getAllowedGroups(_type)) {
            if (group.isViewable()) {
                children.add(new GroupNode(getTree(), this, getSubModule(), group));
            }
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * A click shows the table made anew, with the groups as they are now.
     */
    @Override
    public void doTreeNodeClicked() {
        // Content is reset before the base click handling, so a new table is built and shown
        // rather than a cached one.
        resetContent();
        super.doTreeNodeClicked();
    }

    /**
     * The table of the groups; deleting or creating a group in it refreshes this node.
     */
    @Override
    protected Component createContent() {
        // The factory chooses the table for the type, and the table is then attached to this node.
        GroupTable table = ComponentFactory.getInstance().createGroupTable(_type);
        table.setParent(this);
        // one group at a time, as a table with a tree parent deletes the group selected
        table.setMultiSelectMode(false);
        // its rows are the groups (or roles) of the nodes under this one
        List<Group> groups = new ArrayList<Group>();
        // The same filter as createChildren, so table rows and child nodes cover the same groups;
        // the list is a snapshot taken when the content is built.
        for (Group group : GroupManager.getInstance().getAllowedGroups(_type)) {
            if (group.isViewable()) {
                groups.add(group);
            }
        }
        // The snapshot is wrapped in a default object list and handed to the table as its rows.
        table.setObjects(new DefaultObjectList<Group>(groups));
        return table;
    }
}
