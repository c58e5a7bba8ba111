package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Group;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A table that displays the dashboards that may be displayed for the current Group.
 *
 */
class DashboardTable extends ConfigurableTable {
    /**
     * Constructs the dashboard table.
     *
     * @param root The root node of the tree.
     * @param group The currently selected Group node.
     */
    DashboardTable(ConfigurableTreeNode root, Group group) {
        // The two flags passed here are not named in this file. The key "dashboard" is the string
        // passed to the parent table.
        super(root, group, Message.DASHBOARD, "dashboard", true, false);

        // Display the complete list of dashboards in the table.
        List<Configurable> configurableObjects = new ArrayList<>();
        // Every dashboard is listed whatever the group. Which ones the group may see is held in
        // the ALLOWED property per row.
        for (DashboardDefinition dashboard : ReportManager.getInstance().getDashboards()) {
            configurableObjects.add(dashboard);
        }
        setConfigurableObjects(configurableObjects);
    }

    /** {@inheritDoc} */
    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        List<ConfigurableProperty> properties = new ArrayList<>();
        // ALLOWED is the only property the user can edit here.
        properties.add(ReportDefinition.ALLOWED);
        return properties;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean shouldEnableTracking() {
        return false;
    }

    /**
     * Callers must not request a revert prompt from this table, because this method always throws.
     */
    @Override
    protected Message getRevertPrompt() {
        // Reverting isn't supported for this table.
        throw new UnsupportedOperationException();
    }

    /**
     * Like the prompt above, this always throws, so no recursive revert may be offered for this
     * table.
     */
    @Override
    protected Message getRevertRecursivelyPrompt() {
        // Reverting recursively isn't supported for this table.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    protected ResourcePath getIconPath() {
        return ResourcePath.IMAGE_REPORT;
    }
}
