package com.jalvolio.app.security.role;

import com.jalvolio.app.report.CreateReportFolderAction;
import com.jalvolio.app.report.DeleteReportFolderAction;
import com.jalvolio.app.report.EditReportFolderAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.model.Report;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.job.ReportSubscriptionJob;
import com.jalvolio.security.Role;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.folder.SharedReportsFolder;

/**
 * User Role for a Clarity Module role.
 * 
 */
public class ClarityUserRole extends Role {

    /**
     * Construct a ClarityUserRole
     */
    public ClarityUserRole() {
        super("Clarity User");
        // The module is granted before the report and job grants.
        grantModule(new ClarityModule());
        grantReport();
        // Limits visible job definitions to ReportSubscriptionJob.
        setJobDefinitionRLS();
        grantJob();
    }

    /**
     * <p>
     * Set JobDefinition object level security to ReportSubscriptionJob only.
     * </p>
     */
    private void setJobDefinitionRLS() {
        ObjectQuery<JobDefinition> jobdefinitions = JobDefinition.select()
                .where(JobDefinition.CLASS_NAME.isEqualTo(ReportSubscriptionJob.class.getName())).orderBy(JobDefinition.NAME);
        jobdefinitions.setName(Message.ALL_JOB_DEFINITIONS);
        setRowLevelSecurity(jobdefinitions);
    }

    /**
     * <p>
     * Enables CRUD permissions and add object level security to report subscription job.
     * </p>
     */
    private void grantJob() {

        // CRUD on jobs is narrowed by the row-level filter set below.
        grantCRUD(Job.DEFINITION);

        Expression allReportSubscriptionJob = Job.CLASS_NAME.isEqualTo(ReportSubscriptionJob.class.getName());
        Expression createdByCurrentUser = Job.createdBy().isEqualTo(RuntimeParameter.USER);
        Expression isCurrentUserSubscriber = Job.ID.isContainedIn(RuntimeParameter.USER_SUBSCRIBED_JOBS);

        // A job is visible when it is a report subscription job and the current user either
        // created it or is subscribed to it.
        ObjectQuery<Job> rls = Job.select().where(createdByCurrentUser.or(isCurrentUserSubscriber)).and(allReportSubscriptionJob).orderBy(Job.ID, SortDirection.DESCENDING);
        rls.setName(Message.ALL_JOBS);
        setRowLevelSecurity(rls);

    }

    /**
     * <p>
     * Set permissions for Report objects and default object level permissions on Report object.
     * </p>
     */
    private void grantReport() {
        for (ReportDefinition report : ReportManager.getInstance().getBaseReports()) {
            // super is used so each base report goes to Role's grantReport, not to this class's
            // no-argument grantReport.
            super.grantReport(report);
        }
        grantRead(Report.DEFINITION);
        grantDataAction(new CreateReportFolderAction());
        grantDataAction(new EditReportFolderAction());
        grantDataAction(new DeleteReportFolderAction());
    }

    /**
     * <p>
     * Enable manage permission on the folder, using the shared reports property for the Shared Reports folder.
     * </p>
     * 
     * @param folder
     *            - the folder to grant.
     * @see com.jalvolio.security.Role#grantFolder(com.jalvolio.ui.module.Folder)
     */
    @Override
    public void grantFolder(Folder folder) {
        super.grantFolder(folder);
        // Only the folder whose ref is exactly "Shared Reports" uses the shared-reports manage
        // property; every other folder gets the standard one.
        if (folder.getRef().equals("Shared Reports")) { //$NON-NLS-1$
            setProperty(folder, SharedReportsFolder.MANAGE, Boolean.valueOf(true), Boolean.valueOf(true), false);
        } else {
            setProperty(folder, Folder.MANAGE, Boolean.valueOf(true), Boolean.valueOf(true), false);
        }
    }

}
