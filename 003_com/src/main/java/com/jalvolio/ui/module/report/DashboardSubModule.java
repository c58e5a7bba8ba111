/*
 * Lists dashboards in the reports module. The submodule's node makes one DashboardNode for each
 * dashboard that ReportManager returns and that is allowed. Selecting the submodule's own node
 * shows a description form with an action that makes a dashboard. After a dashboard is made or
 * deleted, the notify methods rebuild the children and move the selection to the new dashboard or
 * back to the list.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.ui.action.CreateDashboardAction;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The dashboards the user may see, one node each (DashboardNode). The reports module tells it of
 * dashboards made or deleted.
 */
public class DashboardSubModule extends SubModule {

    public DashboardSubModule(ModuleWithSubModules module) {
        super(module, Message.DASHBOARDS, "dashboard");
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new DashboardsNode(tree, parent, this);
    }

    @Override
    protected Component createContent() {
        DescriptionForm form = new DescriptionForm(Message.DASHBOARDS, Message.DASHBOARDS, "dashboard");
        form.addStandardDataAction(new CreateDashboardAction());
        return form;
    }

    /**
     * Shows the new dashboard among the others and selects it.
     */
    public void notifyDashboardCreated(DashboardDefinition dashboard) {
        SubModuleTreeNode root = getSubModuleRoot();
        // Null until the navigation tree has been shown; the list is read fresh when the node is
        // first made, so there is nothing to update yet.
        if (root == null) {
            return;
        }
        root.refresh(false);
        for (AbstractTreeNode child : root.getChildren()) {
            // Nodes are matched by ref rather than by object, because the refreshed children hold
            // the definitions the manager returns. When no node matches, for example a dashboard
            // the user may not see, nothing is selected.
            if (child instanceof DashboardNode
                    && dashboard.getRef().equals(((DashboardNode) child).getDashboardDefinition().getRef())) {
                child.setSelected();
                return;
            }
        }
    }

    /**
     * Shows the dashboards again without the one deleted.
     */
    public void notifyDashboardDeleted() {
        SubModuleTreeNode root = getSubModuleRoot();
        if (root == null) {
            return;
        }
        root.refresh(false);
        // Selecting the list node takes the user off the deleted dashboard's node.
        root.setSelected();
    }

    /**
     * The node of the submodule: a node per dashboard the user may see.
     */
    private static final class DashboardsNode extends SubModuleTreeNode {

        private DashboardsNode(BaseTree tree, AbstractTreeNode parent, DashboardSubModule subModule) {
            super(tree, parent, subModule, subModule.getLabel());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            for (DashboardDefinition dashboard : ReportManager.getInstance().getDashboards()) {
                // Dashboards that are not allowed get no node at all.
                if (dashboard.isAllowed()) {
                    children.add(new DashboardNode(getTree(), this, getSubModule(), dashboard));
                }
            }
            return children;
        }
    }
}
