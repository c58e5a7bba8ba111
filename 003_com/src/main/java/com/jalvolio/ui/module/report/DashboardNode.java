/*
 * Shows one dashboard in the navigation tree. The node keeps the DashboardDefinition as its value,
 * shows the dashboard's name with a dashboard icon, and builds a Dashboard from the definition
 * when selected. The Dashboard is made on first use and then kept by the inherited content cache.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.ui.dashboard.Dashboard;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Navigation node of a dashboard: it shows the dashboard.
 */
public class DashboardNode extends SubModuleTreeNode {

    public DashboardNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, DashboardDefinition dashboard) {
        super(tree, parent, subModule, dashboard);
        setDisplayValue(dashboard.getName(), false);
        setIconName("dashboard");
    }

    public DashboardDefinition getDashboardDefinition() {
        // The constructor stores the definition as the value, so the cast holds for nodes made
        // there.
        return (DashboardDefinition) getValue();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        // A leaf, so clicking it shows the dashboard.
        return new ArrayList<AbstractTreeNode>();
    }

    @Override
    protected Component createContent() {
        return new Dashboard(getDashboardDefinition());
    }
}
