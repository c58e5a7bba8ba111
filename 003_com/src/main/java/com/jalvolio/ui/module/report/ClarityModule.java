/*
 * Builds the reports module with its set of sub-modules and relays report, dashboard and folder
 * events to them. createSubModules always adds the dashboard, my-reports, shared-reports and
 * subscription sub-modules, and adds the create-report sub-module only when a new
 * CreateReportAction reports it is allowed. Each notify method walks getSubModules and forwards
 * the event only to sub-modules of the matching type, so a sub-module receives only the events its
 * type has a handler for.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表模块。
 */
public class ClarityModule extends ModuleWithSubModules {

    /**
     * 创建报表模块。
     */
    public ClarityModule() {
        super(Message.REPORTS, Message.REPORTS, "linechart", 200);
        setAccessKey("R");
        setRef("Clarity2");
        setInboxVisible(false);
        setIconPath(ResourcePath.IMAGE_REPORT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getLegacyCode() {
        // Returns a fixed code that does not depend on the ref set in the constructor, so changing
        // one leaves the other unchanged.
        return "clarity";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final List<SubModule> createSubModules() {
        // Sub-modules are added in this order: dashboard, my reports, shared reports,
        // subscription, then create report if permitted.
        List<SubModule> subModules = new ArrayList<>();
        subModules.add(new DashboardSubModule(this));
        subModules.add(new MyReportsSubModule(this));
        subModules.add(new SharedReportsSubModule(this));
        subModules.add(new SubscriptionSubModule(this));

        // The permission is read when this list is built, so whether the create-report sub-module
        // exists reflects the user's rights at that moment.
        if ((new CreateReportAction()).isAllowed()) {
            subModules.add(new CreateReportSubModule(this));
        }

        return subModules;
    }

    /**
     * 通知报表子模块报表已保存。
     * 
     * @param report
     *            已保存的报表。
     */
    public void notifyReportSaved(ReportDefinition report) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            // Every sub-module that is a ReportSubModule gets the event, and all others are
            // skipped.
            if (subModule instanceof ReportSubModule) {
                ((ReportSubModule) subModule).notifyReportSaved(report);
            }
        }
    }

    /**
     * 通知仪表板子模块仪表板已创建。
     * 
     * @param dashboard
     *            已创建的 '{@link DashboardDefinition definition}'
     */
    public void notifyDashboardCreated(DashboardDefinition dashboard) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            if (subModule instanceof DashboardSubModule) {
                ((DashboardSubModule) subModule).notifyDashboardCreated(dashboard);
                break; // Only the first dashboard sub module is notified.
            }
        }
    }

    /**
     * 通知子模块报表已被删除。
     *
     * @param report
     *            已被删除的报表。
     */
    public void notifyReportDeleted(ReportDefinition report) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            // The report's type picks the route: a dashboard goes to every DashboardSubModule with
            // no argument, and any other report, including null, goes to every ReportSubModule.
            // The test gives the same answer on every iteration.
            if (report instanceof DashboardDefinition) {
                if (subModule instanceof DashboardSubModule) {
                    ((DashboardSubModule) subModule).notifyDashboardDeleted();
                }
            } else {
                if (subModule instanceof ReportSubModule) {
                    ((ReportSubModule) subModule).notifyReportDeleted(report);
                }
            }
        }
    }

    /**
     * 当文件夹已创建时被调用。这使得子模块能够相应地更新用户界面。
     *
     * @param folder
     *            新创建的文件夹。
     */
    public void notifyFolderCreated(Folder folder) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            // Folder creation, update and deletion all use this same filter and reach only
            // ReportSubModule instances.
            if (subModule instanceof ReportSubModule) {
                ((ReportSubModule) subModule).notifyFolderCreated(folder);
            }
        }
    }

    /**
     * 当文件夹被更改时调用。这使子模块能够相应地更新用户界面。
     *
     * @param folder 更新的文件夹。
     */
    public void notifyFolderUpdated(Folder folder) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            if (subModule instanceof ReportSubModule) {
                ((ReportSubModule) subModule).notifyFolderUpdated(folder);
            }
        }
    }

    /**
     * 当文件夹被删除时调用。这使得子模块能够相应地更新用户界面。
     *
     * @param folder 被删除的文件夹。
     */
    public void notifyFolderDeleted(Folder folder) {

        // Propagate to sub modules.

        for (SubModule subModule : getSubModules()) {
            if (subModule instanceof ReportSubModule) {
                ((ReportSubModule) subModule).notifyFolderDeleted(folder);
            }
        }
    }
}
