/*
 * Lists report definitions as configurable rows so that a group's access to each report can be
 * edited. The only editable property is the report's allowed flag. The folder constructor fills
 * the rows from the reports of one folder. The protected constructor passes dashboard settings to
 * the parent table and sets no rows itself. Tracking actions and tracking comment prompts are
 * turned off, and revert prompts are not offered.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Base table used to list reports and control reports' security access
 */
class ReportTable extends ConfigurableTable {

    /**
     * Protected constructor that passes the dashboard message, the "dashboard" key and the flags
     * true and false to the parent table, without adding any rows.
     */
    protected ReportTable(ConfigurableTreeNode root, Group group) {
        super(root, group, Message.DASHBOARD, "dashboard", true, false);
    }

    ReportTable(ConfigurableTreeNode root, Group group, Folder folder) {
        super(root, group, Message.REPORT, null, false, false);

        // Reports are gathered into a list typed as Configurable before the table receives them.
        ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();
        for (ReportDefinition report : ReportManager.getInstance().getReports(folder)) {
            configurableObjects.add(report);
        }
        setConfigurableObjects(configurableObjects);

    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        // Only the report's allowed flag can be edited in this table.
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(ReportDefinition.ALLOWED);
        return properties;
    }

    @Override
    protected Message getRevertPrompt() {
        // Reverting is not supported in this table, so calling this always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();

    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ResourcePath getIconPath() {
        return ResourcePath.IMAGE_REPORT;
    }


    @Override
    protected boolean shouldAddTrackingAction() {
        return false;
    }

    @Override
    protected boolean shouldDisplayCommentPromptForTracking() {
        return false;
    }

}
