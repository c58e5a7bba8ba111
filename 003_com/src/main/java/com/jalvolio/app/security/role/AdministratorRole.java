/*
 * Builds the full administrator permission set when the role is constructed: per-type object
 * rights, named queries over users, jobs, emails, currencies, loggers, log messages, batch uploads
 * and sites, then the administration module and its utilities. The constructor drives the order,
 * calling grantObjects, grantModules, the report data actions and finally grantUtilities.
 * grantObjects walks every business object type through grantObject, which picks the access level
 * and data actions for each, then adjusts individual definitions afterwards. grantObjects,
 * grantModules, grantObject and shouldGrantToAdministrator are protected so a subclass can narrow
 * or widen what an administrator gets.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.batchupload.action.BatchUploadAction;
import com.jalvolio.app.admin.implementation.ImplementationSubModule;
import com.jalvolio.app.admin.job.action.MoveJobAction;
import com.jalvolio.app.admin.table.TableSubModule;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.app.report.CreateSQLReportAction;
import com.jalvolio.app.report.ShareReportAction;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.util.UtilityDefinition;
import com.jalvolio.app.util.UtilityManager;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.log.db.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.Currency;
import com.jalvolio.model.HrInfo;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.Role;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.system.UserSession;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditAllRecordsAction;

/**
 * Administrator security role
 * 
 */
public class AdministratorRole extends Role {

    public AdministratorRole() {
        this("Administrator");
    }

    /**
     * Subclasses pass their own name here; the grant methods it calls are overridable, so an
     * override runs during this super constructor, before the subclass's own field initializers.
     */
    public AdministratorRole(String name) {
        super(name);

        grantObjects();
        grantModules();

        grantDataAction(new ShareReportAction());
        grantDataAction(new EditRolesAction());
        grantDataAction(new CreateReportAction());
        // The SQL report creation action is added only when the SQL_ACCESS_ENABLED system property
        // is true; the other report actions are granted unconditionally.
        if (SystemProperties.SQL_ACCESS_ENABLED) {
            grantDataAction(new CreateSQLReportAction());
        }

        grantUtilities();
    }

    protected void grantObjects() {
        MetadataManager mm = MetadataManager.getInstance();

        // grant them to execute data actions are CRUD on the objects
        int numTypes = mm.getTypeCount();
        // Types are read by index from the metadata manager, so every registered type is visited
        // once and non-business-object types are skipped.
        for (int i = 0; i < numTypes; i++) {
            Type type = mm.getType(i);
            if (type instanceof BusinessObjectDefinition) {

                // The instanceof check only proves the raw type, so the generic cast is unchecked.
                @SuppressWarnings("unchecked")
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<Persistent>) type;
                grantObject(bod);
            }

        }

        // grant them to view all application users
        ObjectQuery<ApplicationUser> allUsers = ApplicationUser.select().orderBy(ApplicationUser.DISPLAY_NAME);
        // Queries registered with setRowLevelSecurity here are given a message name so they can be
        // told apart; the ones passed to addBaseQuery below are registered separately.
        allUsers.setName(Message.ALL_USERS);
        setRowLevelSecurity(allUsers);

        // grant read access to all user sessions
        grantRead(UserSession.DEFINITION);

        // Emails are split into three named lists by the literal status strings "success",
        // "notsent" and "failed", each newest first by creation date.
        ObjectQuery<Email> sentEmails = Email.select().where(Email.STATUS.isEqualTo("success"))
                .orderBy(Email.CREATION_DATE, SortDirection.DESCENDING);
        sentEmails.setName(Message.SENT_ITEMS);
        addBaseQuery(sentEmails);

        // Job definitions whose class name is the SQL report job are left out of this query; all
        // others are listed by name.
        ObjectQuery<JobDefinition> allJobDefs = JobDefinition.select().where(JobDefinition.CLASS_NAME.isNotEqualTo("com.jalvolio.job.report.SQLReportJob")).orderBy(JobDefinition.NAME);
        allJobDefs.setName(Message.ALL_JOB_DEFINITIONS);
        setRowLevelSecurity(allJobDefs);

        ObjectQuery<Job> allJobs = Job.selectAllJobs().orderBy(Job.ID, SortDirection.DESCENDING);
        allJobs.setName(Message.ALL_JOBS);
        setRowLevelSecurity(allJobs);

        // Each numeric status passed to selectByStatus is paired only here with the message name
        // used for that list, so changing a code means changing its name alongside it.
        ObjectQuery<Job> aborting = Job.selectByStatus(4);
        aborting.setName(Message.STOPPING_JOBS);
        addBaseQuery(aborting);

        ObjectQuery<Job> aborted = Job.selectByStatus(5);
        aborted.setName(Message.STOPPED_JOBS);
        addBaseQuery(aborted);

        ObjectQuery<Job> completed = Job.selectByStatus(3);
        completed.setName(Message.COMPLETED_JOBS);
        addBaseQuery(completed);

        ObjectQuery<Job> failed = Job.selectByStatus(6);
        failed.setName(Message.FAILED_JOBS);
        addBaseQuery(failed);

        ObjectQuery<Job> running = Job.selectByStatus(2);
        running.setName(Message.RUNNING_JOBS);
        addBaseQuery(running);

        ObjectQuery<Job> scheduled = Job.selectByStatus(0);
        scheduled.setName(Message.SCHEDULED_JOBS);
        addBaseQuery(scheduled);

        ObjectQuery<Job> waiting = Job.selectByStatus(1);
        waiting.setName(Message.WAITING_JOBS);
        addBaseQuery(waiting);

        ObjectQuery<Email> outbox = Email.select().where(Email.STATUS.isEqualTo("notsent"))
                .orderBy(Email.CREATION_DATE, SortDirection.DESCENDING);
        outbox.setName(Message.OUTBOX);
        addBaseQuery(outbox);

        ObjectQuery<Email> failedEmails = Email.select().where(Email.STATUS.isEqualTo("failed"))
                .orderBy(Email.CREATION_DATE, SortDirection.DESCENDING);
        failedEmails.setName(Message.FAILED_ITEMS);
        addBaseQuery(failedEmails);

        ObjectQuery<Currency> currencies = Currency.selectAllCurrencies();
        currencies.setName(Message.ALL_CURRENCIES);
        setRowLevelSecurity(currencies);

        // This runs after the per-type loop, which already gave Language full CRUD through
        // grantObject, so the revocation is applied on top of that grant.
        revokeDelete(Language.DEFINITION);

        ObjectQuery<Logger> allLoggers = Logger.select().orderBy(Logger.NAME);
        allLoggers.setName(MessageAdministration.ALL_LOGGERS);
        setRowLevelSecurity(allLoggers);

        // LogMessage was already made read-only in grantObject; this repeats the read grant next
        // to its most-recent-first query.
        grantRead(LogMessage.DEFINITION);
        ObjectQuery<LogMessage> allLogMessages = LogMessage.selectWithMostRecentFirst();
        allLogMessages.setName(Message.ALL_MESSAGES);
        setRowLevelSecurity(allLogMessages);

        ObjectQuery<BatchUpload> batchUploads = BatchUpload.select().orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        batchUploads.setName(Message.ALL_BATCH_UPLOADS);
        setRowLevelSecurity(batchUploads);

        // Batch uploads get one unfiltered list by descending ID plus four lists keyed on the
        // status strings "success", "error", "in_progress" and "uploaded_with_errors".
        ObjectQuery<BatchUpload> successBatchUploads = BatchUpload.select().where(BatchUpload.STATUS.isEqualTo("success"))
                .orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        successBatchUploads.setName(Message.SUCCESSFUL_UPLOADS);
        addBaseQuery(successBatchUploads);

        ObjectQuery<BatchUpload> erroredbatchUploads = BatchUpload.select().where(BatchUpload.STATUS.isEqualTo("error"))
                .orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        erroredbatchUploads.setName(Message.FAILED_UPLOADS);
        addBaseQuery(erroredbatchUploads);

        ObjectQuery<BatchUpload> inProgressBatchUploads = BatchUpload.select().where(BatchUpload.STATUS.isEqualTo("in_progress"))
                .orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        inProgressBatchUploads.setName(MessageAdministration.UPLOADS_IN_PROGRESS);
        addBaseQuery(inProgressBatchUploads);

        ObjectQuery<BatchUpload> uploadedWithErrorsbatchUploads = BatchUpload.select().where(
                BatchUpload.STATUS.isEqualTo("uploaded_with_errors")).orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        uploadedWithErrorsbatchUploads.setName(Message.UPLOADS_WITH_ERRORS);
        addBaseQuery(uploadedWithErrorsbatchUploads);

        grantReadUpdate(SearchIndex.DEFINITION);

        // Site, Cluster, ClusterEvent and Node rights are set explicitly after the loop, so these
        // calls decide their final access level rather than the default picked in grantObject.
        grantCRUD(Site.DEFINITION);
        ObjectQuery<Site> allSites = Site.select().orderBy(Site.NAME);
        allSites.setName(Message.ALL_SITES);
        setRowLevelSecurity(allSites);
        grantReadUpdate(Cluster.DEFINITION);
        grantRead(ClusterEvent.DEFINITION);
        grantReadUpdate(Node.DEFINITION);

        grantCRUD(Announcement.DEFINITION);

    }

    /**
     * <p>
     * Returns whether this <var>dataAction</var> should be granted to the administrator.
     * </p>
     * 
     * @param dataAction
     *            the current data action
     * @return <code>true</code> if this <var>dataAction</var> should be granted to the administrator, <code>false</code> otherwise
     */
    protected boolean shouldGrantToAdministrator(DataAction dataAction) {
        // Every data action except MoveJobAction passes; a subclass can override this to filter
        // more.
        return !(dataAction instanceof MoveJobAction);
    }

    /**
     * <p>
     * Grants the current businessObjectDefinition to the administrator.
     * </p>
     * 
     * @param bod
     *            the businessObjectDefinition to be granted
     */
    protected void grantObject(BusinessObjectDefinition<? extends Persistent> bod) {

        // Definitions are compared by identity: LogMessage, UserSession and HrInfo become
        // read-only, Logger read and update, and every other type full CRUD.
        if (bod == LogMessage.DEFINITION || bod == UserSession.DEFINITION || bod == HrInfo.DEFINITION) {
            grantRead(bod);
        } else if (bod == Logger.DEFINITION) {
            grantReadUpdate(Logger.DEFINITION);
        } else {
            grantCRUD(bod);
        }

        // For example, a definition offering three actions, one of them a MoveJobAction, gets the
        // other two granted here.
        for (DataAction dataAction : bod.getDataActions()) {
            if (shouldGrantToAdministrator(dataAction)) {
                grantDataAction(dataAction);
            }
        }
        // A batch upload action is added only for definitions in the batch-uploadable set, while
        // the edit-all-records action is added for every definition that reaches this method.
        if (BatchUploadAction.getBatchUploadableObjects().contains(bod)) {
            grantDataAction(new BatchUploadAction(bod));
        }
        grantDataAction(new EditAllRecordsAction(bod));
    }

    protected void grantModules() {

        // The same module instance is granted, made the default, and passed to both submodule
        // constructors, so the submodule changes refer to the module that was granted.
        AdministrationModule admin = new AdministrationModule();

        grantModule(admin);

        setDefaultModule(admin);

        // Hide the table submodule and grant the implementation submodule
        revokeSubModule(new TableSubModule(admin));
        grantSubModule(new ImplementationSubModule(admin));

    }

    private void grantUtilities() {
        // A separate AdministrationModule instance is created only to look up the base utility
        // definitions, each of which is granted in the order returned.
        for (UtilityDefinition utility : UtilityManager.getInstance().getBaseUtilityDefinitions(new AdministrationModule())) {
            grantUtility(utility);
        }
    }
}
