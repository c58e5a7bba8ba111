/*
 * Presents a group's dashboard visibility as a single leaf node. Its content is a dashboard table,
 * prepared by the configurable-table setup of the base node class. The node claims only
 * report-type properties whose ref names a dashboard the report manager currently lists.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Node whose content is the {@link DashboardTable} setting which dashboards a group may see.
 */
class DashboardsNode extends ConfigurableTreeNode {

    DashboardsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group) {
        super(tree, parent, subModule, Message.DASHBOARDS, group);
        setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "dashboard"));
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        // No children: all dashboards are edited in the one table, which is why isLeaf is always
        // true.
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        DashboardTable table = new DashboardTable(this, getGroup());
        // The base node class's shared table setup is applied before the table is returned.
        initConfigurableTable(table);
        return table;
    }

    /**
     * The settings of the dashboards.
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Only report-type properties can belong to a dashboard, so any other type is rejected
        // before the dashboard list is scanned.
        if (!property.getComponentType().equals(ReportDefinition.COMPONENT_TYPE)) {
            return false;
        }
        // A linear scan of the report manager's current dashboards. A property whose ref matches
        // no listed dashboard, such as one for a dashboard no longer listed, is not claimed here.
        for (DashboardDefinition dashboard : ReportManager.getInstance().getDashboards()) {
            if (property.getRef().equals(dashboard.getRef())) {
                return true;
            }
        }
        return false;
    }
}
