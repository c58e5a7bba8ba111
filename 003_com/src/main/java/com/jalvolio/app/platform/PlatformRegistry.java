/*
 * Configures the platform's shared component registry. One instance is built eagerly and reached
 * through getInstance; its init flags data-set definitions, and the other protected methods each
 * pass forms, tables, data actions, jobs, roles, security managers and similar components to the
 * registerX methods inherited from ComponentRegistry. Several methods are left empty or return
 * null so that a subclass can fill them in. Some registrations depend on runtime switches read at
 * call time: SQL access, the query tool flag, design and dev mode, and the currency display format
 * setting. Jobs are listed in pairs of methods that must agree, and systemInitialized opens a
 * persistence service only when none is active.
 */
package com.jalvolio.app.platform;

import com.jalvolio.app.admin.announcement.AnnouncementForm;
import com.jalvolio.app.admin.announcement.AnnouncementTable;
import com.jalvolio.app.admin.announcement.BroadcastAnnouncementAction;
import com.jalvolio.app.admin.audit.UserAuditEventLogBatchDownloadJob;
import com.jalvolio.app.admin.audit.UserAuditEventLogForm;
import com.jalvolio.app.admin.audit.UserAuditEventLogPurgeSystemJob;
import com.jalvolio.app.admin.audit.UserAuditEventLogTable;
import com.jalvolio.app.admin.batchdownload.BatchDownloadRecurringJob;
import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchupload.BatchUploadJob;
import com.jalvolio.app.admin.batchupload.BatchUploadObjectForm;
import com.jalvolio.app.admin.batchupload.BatchUploadObjectTable;
import com.jalvolio.app.admin.batchupload.BatchUploadRecurringJob;
import com.jalvolio.app.admin.batchupload.BatchUploadTable;
import com.jalvolio.app.admin.batchupload.action.CreateBatchUploadDefinitionFromFileAction;
import com.jalvolio.app.admin.batchupload.action.DownloadFileFromBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.ExportBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.ReloadBatchAction;
import com.jalvolio.app.admin.batchupload.action.RerunBatchUploadAction;
import com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadColumnDefinitionTable;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionTable;
import com.jalvolio.app.admin.batchuploaddefinition.DeleteBatchUploadColumnDefinitionAction;
import com.jalvolio.app.admin.batchuploaddefinition.EditBatchUploadColumnDefinitionAction;
import com.jalvolio.app.admin.batchuploaddefinition.InsertBatchUploadColumnDefinitionAction;
import com.jalvolio.app.admin.bpm.BusinessProcessForm;
import com.jalvolio.app.admin.bpm.BusinessProcessTable;
import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.ApplicationUserGroupTable;
import com.jalvolio.app.admin.group.DeleteGroupAction;
import com.jalvolio.app.admin.group.EditGroupAction;
import com.jalvolio.app.admin.group.GroupForm;
import com.jalvolio.app.admin.group.GroupTable;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.admin.implementation.ImplementationForm;
import com.jalvolio.app.admin.implementation.ImplementationTable;
import com.jalvolio.app.admin.job.JobDatasetSecurityManager;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.admin.job.JobNotificationForm;
import com.jalvolio.app.admin.job.JobNotificationTable;
import com.jalvolio.app.admin.job.JobTable;
import com.jalvolio.app.admin.job.action.AbortJobAction;
import com.jalvolio.app.admin.job.action.DeleteJobAction;
import com.jalvolio.app.admin.job.action.DeleteJobNotificationAction;
import com.jalvolio.app.admin.job.action.EditJobAction;
import com.jalvolio.app.admin.job.action.InsertJobNotificationAction;
import com.jalvolio.app.admin.job.action.MoveJobAction;
import com.jalvolio.app.admin.job.action.RestartJobAction;
import com.jalvolio.app.admin.job.action.StartJobAction;
import com.jalvolio.app.admin.language.DeleteLanguagePhraseAction;
import com.jalvolio.app.admin.language.LanguageForm;
import com.jalvolio.app.admin.language.LanguagePhraseForm;
import com.jalvolio.app.admin.language.LanguagePhrasesTable;
import com.jalvolio.app.admin.language.LanguageResourceBundleExportAction;
import com.jalvolio.app.admin.language.LanguageResourceBundleMessagesExportAction;
import com.jalvolio.app.admin.language.LanguageResourceBundleMutatorExportAction;
import com.jalvolio.app.admin.language.LanguageTable;
import com.jalvolio.app.admin.logger.LogMessageTable;
import com.jalvolio.app.admin.logger.LoggerForm;
import com.jalvolio.app.admin.logger.LoggerTable;
import com.jalvolio.app.admin.property.PropertyDatasetSecurityManager;
import com.jalvolio.app.admin.reference.ReferenceDatasetSecurityManager;
import com.jalvolio.app.admin.reference.ReferenceForm;
import com.jalvolio.app.admin.reference.ReferenceTable;
import com.jalvolio.app.admin.search.EnableSearchAction;
import com.jalvolio.app.admin.search.SearchForm;
import com.jalvolio.app.admin.search.SearchTable;
import com.jalvolio.app.admin.session.LogoutSessionAction;
import com.jalvolio.app.admin.session.SessionForm;
import com.jalvolio.app.admin.session.SessionTable;
import com.jalvolio.app.admin.system.BackupConfigurationAction;
import com.jalvolio.app.admin.system.ClusterEventForm;
import com.jalvolio.app.admin.system.ClusterEventTable;
import com.jalvolio.app.admin.system.CompareConfigurationsAction;
import com.jalvolio.app.admin.system.ConfigurationVersionTable;
import com.jalvolio.app.admin.system.DeletePropertyDataAction;
import com.jalvolio.app.admin.system.NodeForm;
import com.jalvolio.app.admin.system.PropertyForm;
import com.jalvolio.app.admin.system.RestoreConfigurationAction;
import com.jalvolio.app.admin.util.ConfigurationHistoryUtility;
import com.jalvolio.app.admin.util.ImportUtility;
import com.jalvolio.app.admin.util.PurgeUtility;
import com.jalvolio.app.admin.util.PurgeUtilityJob;
import com.jalvolio.app.admin.util.bulkupdate.BulkUpdateUtilty;
import com.jalvolio.app.applicationaccount.ApplicationAccountForm;
import com.jalvolio.app.applicationaccount.ApplicationAccountSecurityManager;
import com.jalvolio.app.applicationaccount.ApplicationAccountTable;
import com.jalvolio.app.branding.BrandingForm;
import com.jalvolio.app.branding.BrandingTable;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.branding.actions.DeleteBrandingAction;
import com.jalvolio.app.branding.actions.DeployContentsAction;
import com.jalvolio.app.branding.actions.EditBrandingAction;
import com.jalvolio.app.branding.actions.ExportBrandingAction;
import com.jalvolio.app.branding.actions.UndeployContentsAction;
import com.jalvolio.app.branding.actions.create.CreateBrandingAction;
import com.jalvolio.app.branding.actions.create.CreateLoginBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductLogosBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductNameBrandingTypeAction;
import com.jalvolio.app.branding.actions.create.CreateProductStylesBrandingTypeAction;
import com.jalvolio.app.city.CityForm;
import com.jalvolio.app.city.CityTable;
import com.jalvolio.app.contact.ContactForm;
import com.jalvolio.app.contact.ContactSecurityManager;
import com.jalvolio.app.contact.ContactTable;
import com.jalvolio.app.country.CountryForm;
import com.jalvolio.app.country.CountryTable;
import com.jalvolio.app.currency.CurrencyDisplayFormatForm;
import com.jalvolio.app.currency.CurrencyDisplayFormatTable;
import com.jalvolio.app.currency.CurrencyForm;
import com.jalvolio.app.currency.CurrencyTable;
import com.jalvolio.app.currency.action.ActivateCurrencyAction;
import com.jalvolio.app.currency.action.DeleteCurrencyAction;
import com.jalvolio.app.currency.action.DeleteCurrencyDisplayAction;
import com.jalvolio.app.datasource.DataSourceForm;
import com.jalvolio.app.datasource.DataSourceTable;
import com.jalvolio.app.employee.EmployeeForm;
import com.jalvolio.app.employee.EmployeeTable;
import com.jalvolio.app.employee.action.CreateEmployeeAction;
import com.jalvolio.app.employee.action.DeleteEmployeeAction;
import com.jalvolio.app.exrate.ExchangeRateDatasetSecurityManager;
import com.jalvolio.app.exrate.ExchangeRateForm;
import com.jalvolio.app.exrate.ExchangeRateTable;
import com.jalvolio.app.feed.SynchronizeEmployeeAppUserJob;
import com.jalvolio.app.group.ApplicationGroupForm;
import com.jalvolio.app.group.ApplicationGroupTable;
import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.app.job.ConfigurationBackupJob;
import com.jalvolio.app.job.ReportHierarchiesSynchronizeJob;
import com.jalvolio.app.mail.EditEmailAction;
import com.jalvolio.app.mail.EmailDatasetSecurityManager;
import com.jalvolio.app.mail.EmailTable;
import com.jalvolio.app.mail.ResendEmailAction;
import com.jalvolio.app.mail.SendMailForm;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.postalcode.PostalCodeForm;
import com.jalvolio.app.postalcode.PostalCodeTable;
import com.jalvolio.app.region.DeleteRegionAction;
import com.jalvolio.app.region.RegionDatasetSecurityManager;
import com.jalvolio.app.region.RegionForm;
import com.jalvolio.app.region.RegionTable;
import com.jalvolio.app.registry.ComponentRegistry;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.app.report.CreateReportFolderAction;
import com.jalvolio.app.report.CreateSQLReportAction;
import com.jalvolio.app.report.DeleteReportFolderAction;
import com.jalvolio.app.report.EditReportFolderAction;
import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.app.report.ShareReportAction;
import com.jalvolio.app.report.StatsReportAction;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.AdministratorRole;
import com.jalvolio.app.security.role.ClarityUserRole;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.app.security.role.DesignConsoleSQLAdminRole;
import com.jalvolio.app.security.role.DesignConsoleSystemAdminRole;
import com.jalvolio.app.security.role.SystemAdministratorRole;
import com.jalvolio.app.security.role.WebServicesAccessRole;
import com.jalvolio.app.site.SiteForm;
import com.jalvolio.app.site.SiteFormHelper;
import com.jalvolio.app.site.SiteTable;
import com.jalvolio.app.state.StateForm;
import com.jalvolio.app.state.StateTable;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.app.user.ApplicationUserSecurityManager;
import com.jalvolio.app.user.ApplicationUserTable;
import com.jalvolio.app.user.ChangePasswordAction;
import com.jalvolio.app.user.EditFormSelectExpressionAction;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.EditUserAction;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.HrBatchProcessor;
import com.jalvolio.app.user.HrInfoSecurityManager;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.app.user.ViewQueryToolAction;
import com.jalvolio.app.util.GenerateXLSFromMetadataUtility;
import com.jalvolio.batch.generic.GenericInsertBatchProcessor;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.batch.generic.GenericUpdateBatchProcessor;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.WorkflowUser;
import com.jalvolio.bpm.step.CreateObjectStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.bpm.step.UpdateObjectStep;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyConfigurationTrackingTable;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.i18n.MessageSearch;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.job.FileCopyJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.system.JobPurgerSystemJob;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.job.system.UserSessionPurgeSystemJob;
import com.jalvolio.job.test.TestNewStyleJob;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.log.db.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.metadata.format.NumberFormat;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.model.City;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.Contact;
import com.jalvolio.model.Country;
import com.jalvolio.model.Currency;
import com.jalvolio.model.CurrencyDisplayFormat;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.Implementation;
import com.jalvolio.model.PostalCode;
import com.jalvolio.model.Property;
import com.jalvolio.model.Reference;
import com.jalvolio.model.Region;
import com.jalvolio.model.Report;
import com.jalvolio.model.ReportHierarchy;
import com.jalvolio.model.ReportStats;
import com.jalvolio.model.State;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.audit.UserAuditEventLog;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.job.ReportCacheJob;
import com.jalvolio.report.job.ReportSubscriptionJob;
import com.jalvolio.search.LocalSearchManager;
import com.jalvolio.search.RemoteSearchManager;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.search.SearchManagerType;
import com.jalvolio.search.SearchSecurity;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.security.SystemSystemUser;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.system.UserSession;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.PurgeLogAction;
import com.jalvolio.ui.action.ShowHideAnnouncementsAction;
import com.jalvolio.ui.action.StartTracingAction;
import com.jalvolio.ui.bpm.ActivateProcessAction;
import com.jalvolio.ui.bpm.ActivateWorkflowAction;
import com.jalvolio.ui.bpm.CloneProcessAction;
import com.jalvolio.ui.bpm.DeactivateProcessAction;
import com.jalvolio.ui.bpm.DeactivateWorkflowAction;
import com.jalvolio.ui.bpm.DeleteProcessDefinitionAction;
import com.jalvolio.ui.bpm.EditProcessAction;
import com.jalvolio.ui.bpm.ExecuteProcessAction;
import com.jalvolio.ui.bpm.IncrementProcessVersionAction;
import com.jalvolio.ui.bpm.ResumeProcessAction;
import com.jalvolio.ui.bpm.StopProcessAction;
import com.jalvolio.ui.bpm.StopWorkflowAction;
import com.jalvolio.ui.file.DeleteFileMetadataAction;
import com.jalvolio.ui.file.EditFileMetadataAction;
import com.jalvolio.ui.file.FileMetadataForm;
import com.jalvolio.ui.file.FileMetadataTable;
import com.jalvolio.ui.inbox.DeleteInboxItemAction;
import com.jalvolio.ui.inbox.InboxItemForm;
import com.jalvolio.ui.inbox.InboxItemTable;
import com.jalvolio.ui.inbox.MarkInboxItemCompleteAction;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.report.SubscriptionTable;
import com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.style.StyleSheetFactory;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.GenerateDocumentationUtility;
import com.jalvolio.util.Mode;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.install.handler.JalvolioInstallHandler;

import java.util.Arrays;

/**
 * Extension points come in two kinds: methods that register the platform's own components, which a
 * subclass should extend rather than replace, and methods that return null or do nothing, which a
 * subclass is expected to fill. Its public constructor lets subclasses build their own instances
 * next to the singleton.
 */
public class PlatformRegistry extends ComponentRegistry {
    /**
     * Built by the field initializer when the class loads, so getInstance never returns null and
     * needs no locking. Only the constructor runs here; init and the register methods are not
     * called from this class.
     */
    private static final PlatformRegistry s_instance = new PlatformRegistry();
    
    /**
     * Returns the singleton instance representing the registered components
     */
    public static ComponentRegistry getInstance() {
        // The return type is the base ComponentRegistry, so callers only see base-class methods.
        // The result is always this class's own singleton, never an instance of a subclass, even
        // though subclasses can be constructed through the public constructor.
        return s_instance;
    }
    
    /**
     * Default constructor intended to be used by the registry
     * classes that override this base class.
     */
    public PlatformRegistry() {
        // The fixed name passed to the base constructor is shared by the singleton and by every
        // subclass that calls this constructor.
        super("Platform.adf");

        //Set merge to false
        setMerge(false);
    }

    /**
     * Initializes all the data set configurations
     * Override in sub classes to add more data sets
     */
    public void init() {
        // Base-class initialization runs before any of the flags below are set. A subclass that
        // overrides init should call super.init() so that these definition flags and the hidden
        // properties set in initProperties are still applied.
        super.init();

        // support resubmission of open BPM workflows
        BusinessProcess.DEFINITION.setAllowUserToResubmitWorkflow(true);
        
        // Identify data sets that should use assigned generated ids
        ApplicationAccount.DEFINITION.setAssignedGeneratorSequenceType(true);
        // Five data sets are set to the assigned generator sequence type; every other definition
        // keeps whatever setting it already has.
        ApplicationGroup.DEFINITION.setAssignedGeneratorSequenceType(true);
        ApplicationUser.DEFINITION.setAssignedGeneratorSequenceType(true);
        HrInfo.DEFINITION.setAssignedGeneratorSequenceType(true);
        Report.DEFINITION.setAssignedGeneratorSequenceType(true);

        // Only ApplicationUser and ExchangeRate are flagged as batch uploadable here. Both are
        // also flagged as web-service enabled a few lines below, together with Reference.
        ApplicationUser.DEFINITION.setBatchUploadable(true);
        ExchangeRate.DEFINITION.setBatchUploadable(true);
        
        // Export/import is turned on for five definitions. BatchUploadDefinition also gets its own
        // ExportBatchUploadDefinitionAction and Branding its ExportBrandingAction in
        // registerDataActions.
        BatchUploadDefinition.DEFINITION.setExportImportable(true);
        Branding.DEFINITION.setExportImportable(true);
        BusinessProcess.DEFINITION.setExportImportable(true);
        Group.DEFINITION.setExportImportable(true);
        Report.DEFINITION.setExportImportable(true);
        
        // Web-service access is opened for three definitions only; all other data sets are left as
        // they are.
        ApplicationUser.DEFINITION.setWebServiceEnabled(true);
        ExchangeRate.DEFINITION.setWebServiceEnabled(true);
        Reference.DEFINITION.setWebServiceEnabled(true);

        // data sets that can be cloned
        BatchUploadDefinition.DEFINITION.setCloneable(true);

        // Data sets the Purge Utility offers: those the purge jobs and the log's Purge Now clear.
        Job.DEFINITION.setPurgeable(true);
        // Each purgeable data set here matches a purger registered elsewhere in this class.
        // LogMessage matches PurgeLogAction in registerDataActions. UserSession matches
        // UserSessionPurgeSystemJob, UserAuditEventLog matches UserAuditEventLogPurgeSystemJob,
        // and Job matches JobPurgerSystemJob; all three jobs are registered in registerSystemJobs
        // and scheduled in scheduleSystemJobs.
        LogMessage.DEFINITION.setPurgeable(true);
        UserAuditEventLog.DEFINITION.setPurgeable(true);
        UserSession.DEFINITION.setPurgeable(true);
        
        // Explicit RLS support is enabled on three definitions. Currency and CurrencyDisplayFormat
        // also appear in the BPM variable list below, and BatchUploadDefinition is also cloneable
        // and export/importable.
        BatchUploadDefinition.DEFINITION.setSupportsExplicitRLS(true);
        Currency.DEFINITION.setSupportsExplicitRLS(true);
        CurrencyDisplayFormat.DEFINITION.setSupportsExplicitRLS(true);
        
        // BPM Object attribute setting if they can be objects
        AdfGroup.DEFINITION.setValidBPMVariableType(true);
        // Twelve data sets are marked as valid BPM variable types, counting AdfGroup just above.
        // Branding is not among them, and further down it is also excluded from BPM object
        // creation.
        ApplicationAccount.DEFINITION.setValidBPMVariableType(true);
        ApplicationUser.DEFINITION.setValidBPMVariableType(true);
        Contact.DEFINITION.setValidBPMVariableType(true);
        Currency.DEFINITION.setValidBPMVariableType(true);
        CurrencyDisplayFormat.DEFINITION.setValidBPMVariableType(true);
        Email.DEFINITION.setValidBPMVariableType(true);
        ExchangeRate.DEFINITION.setValidBPMVariableType(true);
        Job.DEFINITION.setValidBPMVariableType(true);
        Language.DEFINITION.setValidBPMVariableType(true);
        Reference.DEFINITION.setValidBPMVariableType(true);
        Site.DEFINITION.setValidBPMVariableType(true);
        
        // Each scalar simple type is enabled explicitly, seven in total, so the result does not
        // rely on the defaults in SimpleType.
        SimpleType.BOOLEAN.setValidBPMVariableType(true);
        SimpleType.DATE.setValidBPMVariableType(true);
        SimpleType.DOUBLE.setValidBPMVariableType(true);
        SimpleType.INTEGER.setValidBPMVariableType(true);
        SimpleType.FLOAT.setValidBPMVariableType(true);
        // LIST is the only simple type set to false. It stays out of the BPM variable types even
        // if its default were true.
        SimpleType.LIST.setValidBPMVariableType(false);
        SimpleType.LONG.setValidBPMVariableType(true);
        SimpleType.STRING.setValidBPMVariableType(true);
        
        // Configuration to enable/disable the bulk update capability for attributes
        FileMetadata.DEFINITION.setBulkUpdateable(false);
        // Bulk update is switched off for FileMetadata, Job, Reference, and Branding below.
        // BulkUpdateJob and the bulk update utility registered later apply to the remaining
        // definitions.
        Job.DEFINITION.setBulkUpdateable(false);
        Reference.DEFINITION.setBulkUpdateable(false);
        
        // Skip validation of e-mail search values for partial-match operators
        ApplicationUser.DEFINITION.setSkipValidationOnSearchAttributes(ApplicationUser.contact().email());
        // Nine partial-match operators plus IS_NOT_NULL skip e-mail format checks. A search value
        // such as a domain fragment used with ENDS_WITH is not a whole address and would fail the
        // check. Operators not listed here still validate the value as a full e-mail address.
        Format.EMAIL_ADDRESS.setSkipValidation(
                Operator.CONTAINS,
                Operator.CONTAINS_IGNORE_CASE,
                Operator.NOT_CONTAINS,
                Operator.NOT_CONTAINS_IGNORE_CASE,
                Operator.NOT_ENDS_WITH,
                Operator.NOT_STARTS_WITH,
                Operator.ENDS_WITH,
                Operator.IS_NOT_NULL, Operator.STARTS_WITH);

        // Placed between the e-mail settings, but it belongs with the bulk-update switches above.
        // Branding joins the definitions that bulk update does not cover.
        Branding.DEFINITION.setBulkUpdateable(false);
        
        ApplicationUser.DEFINITION.setSkipValidationOnSearchAttributes(ApplicationUser.contact().email());
        // Contact's own EMAIL attribute gets the same skip, so contact searches match user
        // searches that reach e-mail through ApplicationUser.contact().
        Contact.DEFINITION.setSkipValidationOnSearchAttributes(Contact.EMAIL);
        Format.EMAIL_ADDRESS.setSkipValidation(
                Operator.CONTAINS,
                Operator.CONTAINS_IGNORE_CASE,
                Operator.NOT_CONTAINS,
                Operator.NOT_CONTAINS_IGNORE_CASE,
                Operator.NOT_ENDS_WITH,
                Operator.NOT_STARTS_WITH,
                Operator.ENDS_WITH,
                Operator.IS_NOT_NULL, Operator.STARTS_WITH);

        // Three settings keep Branding out of workflows: it is not a valid type for BPM
        // create-object, it is hidden from attribute selection mode, and the create and update
        // object steps are listed as invalid for it.
        Branding.DEFINITION.setIsValidBPMCreateObjectType(false);
        Branding.DEFINITION.setIsValidForAttributeSelectionMode(false);
        // The two step instances are built only to be passed over as a list. Arrays.asList gives a
        // fixed-size list backed by the array.
        Branding.DEFINITION.addInvalidBPMSteps(Arrays.asList(new Step[]{
                new CreateObjectStep(), new UpdateObjectStep()}));

        // Called last, after every definition flag is set. initProperties is protected, so a
        // subclass can override it, but this class's hidden-property settings are lost unless the
        // override calls super.initProperties().
        initProperties();
    }

    /**
     * Initialize Properties
     */
    protected void initProperties() {
        // Marks 26 property definitions as hidden, in four groups: authentication and salt
        // settings, directory connection and password-change settings, LDAP user lookup
        // attributes, and UDP settings.
        PropertyDefinition.AUTHENTICATION_JAVA_NAMING_FACTORY_INITIAL.setHidden(true);
        PropertyDefinition.AUTHENTICATION_STRATEGY.setHidden(true);
        PropertyDefinition.AUTHENTICATION_HASHING_ALGORITHM.setHidden(true);
        PropertyDefinition.AUTHENTICATION_PASSWORD_COMPARATOR.setHidden(true);
        PropertyDefinition.AUTHENTICATION_SALT.setHidden(true);
        PropertyDefinition.LDAP_SEARCH_RECURSIVELY.setHidden(true);

        // Connection credentials and password-change settings are kept in their own block.
        PropertyDefinition.AUTHENTICATION_SECURITY_AUTHENTICATION.setHidden(true);
        PropertyDefinition.AUTHENTICATION_SECURITY_CREDENTIALS.setHidden(true);
        PropertyDefinition.AUTHENTICATION_SECURITY_PRINCIPAL.setHidden(true);
        PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_HTML.setHidden(true);
        PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_TARGET.setHidden(true);
        PropertyDefinition.AUTHENTICATION_CHANGE_PASSWORD_URL.setHidden(true);
        PropertyDefinition.AUTHENTICATION_DISPLAY_CHANGE_PASSWORD.setHidden(true);
        PropertyDefinition.AUTHENTICATION_PASSWORD_ATTRIBUTE.setHidden(true);
        PropertyDefinition.AUTHENTICATION_PROVIDER_URL.setHidden(true);

        // LDAP attributes that identify users.
        PropertyDefinition.LDAP_USER_IDENTIFIER_ATTRIBUTE.setHidden(true);
        PropertyDefinition.LDAP_USER_IDENTIFIER_VALUE.setHidden(true);
        PropertyDefinition.LDAP_USERNAME_ATTRIBUTE.setHidden(true);
        PropertyDefinition.LDAP_USER_ROOT.setHidden(true);
        
        // All seven UDP property definitions are hidden together; leaving one out would keep that
        // single setting visible.
        PropertyDefinition.UDP_ATTRIBUTE_MAP.setHidden(true);
        PropertyDefinition.UDP_DISABLED_FIELDS.setHidden(true);
        PropertyDefinition.UDP_HIDDEN_FIELDS.setHidden(true);
        PropertyDefinition.UDP_PROVIDER.setHidden(true);
        PropertyDefinition.UDP_UNAVAILABLE_USER_ACTION.setHidden(true);
        PropertyDefinition.UDP_UPDATE_UPON_LOGIN.setHidden(true);
        PropertyDefinition.UDP_USER_DETAIL_MESSAGE.setHidden(true);
    }

    protected InstallHandler getInstallHandler() {
        // A new handler object is created on every call; nothing is cached.
        return new JalvolioInstallHandler();
    }
    
    /**
     * Return the desired application properties for this
     * application registry.
     * 
     * @return default properties for this registry
     */
    protected ApplicationProperties createProperties() {
        // This will need to be overriden by sub classes
        return null;
    }
    
    /**
     * Create application properties for account.
     * 
     * @param aaId
     */
    protected ApplicationProperties createProperties(String aaId) {
        // Returns null for every account id, so unless a subclass overrides this hook, per-account
        // application properties are null.
        return null;
    }
    
    /**
     * Create the property manager.
     */
    protected PropertyManager createPropertyManager() {
        // Returns null; a subclass that needs a property manager must override this.
        return null;
    }

    /**
     * Register / create all internal batch processors.
     */
    protected void registerBatchProcessors() {
        // The three generic processors (insert, insert-or-update, update) are registered first,
        // then the HR-specific processor.
        registerProcessor(new GenericInsertBatchProcessor());
        registerProcessor(new GenericInsertUpdateBatchProcessor());
        registerProcessor(new GenericUpdateBatchProcessor());
        
        // HrBatchProcessor is the only batch processor registered from the application's own user
        // package.
        registerProcessor(new HrBatchProcessor());
    }
    
    /**
     * You can define data actions and register them to the data set using this
     * method. This will allow it to be used in action forms etc.
     */
    public void registerDataActions() {
        // Configuration Version Actions
        registerDataAction(AdfConfigurationVersion.DEFINITION, BackupConfigurationAction.class);
        // Configuration versions offer three actions: backup, compare and restore. The matching
        // table, ConfigurationVersionTable, is registered in registerTables.
        registerDataAction(AdfConfigurationVersion.DEFINITION, CompareConfigurationsAction.class);
        registerDataAction(AdfConfigurationVersion.DEFINITION, RestoreConfigurationAction.class);

        // Data Group Actions
        registerDataAction(AdfGroup.DEFINITION, EditGroupAction.class);
        registerDataAction(AdfGroup.DEFINITION, DeleteGroupAction.class);

        // Announcements have one data action, broadcast. Their form and table are registered in
        // registerForms and registerTables.
        registerDataAction(Announcement.DEFINITION, BroadcastAnnouncementAction.class);

        // Data Application User Actions
        registerDataAction(ApplicationUser.DEFINITION, AddUsersToGroupAction.class);
        registerDataAction(ApplicationUser.DEFINITION, EditFormSelectExpressionAction.class);
        registerDataAction(ApplicationUser.DEFINITION, EditUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, RemoveUsersFromGroupAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ChangePasswordAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ResetPasswordAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ActivateUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, SuspendUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, EditRolesAction.class);
        // The query tool action needs both switches. The && short-circuits, so the component
        // factory is only asked about the query tool when SQL access is enabled. For example, with
        // SQL access on and the query tool off, the action is left out, while the SQL report
        // action further down is still registered.
        if (SystemProperties.SQL_ACCESS_ENABLED &&
            ComponentFactory.getInstance().isQueryToolEnabled())
        {
            // The only conditional action on ApplicationUser; the other thirteen user actions are
            // always registered.
            registerDataAction(ApplicationUser.DEFINITION, ViewQueryToolAction.class);
        }
        registerDataAction(ApplicationUser.DEFINITION, EnableShowLoginAction.class);  
        registerDataAction(ApplicationUser.DEFINITION, ShowHideAnnouncementsAction.class);
        registerDataAction(ApplicationUser.DEFINITION, StartTracingAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ViewPreferencesAction.class);

        // Batch Upload Actions
        registerDataAction(BatchUpload.DEFINITION, ReloadBatchAction.class);
        // Batch upload rows can be reloaded, started, or rerun. Their column definitions get
        // insert, edit and delete actions below.
        registerDataAction(BatchUpload.DEFINITION, StartBatchUploadAction.class);
        registerDataAction(BatchUpload.DEFINITION, RerunBatchUploadAction.class);
        // Batch Upload Definition Actions
        registerDataAction(BatchUploadDefinition.DEFINITION, DownloadFileFromBatchUploadDefinitionAction.class);
        registerDataAction(BatchUploadDefinition.DEFINITION, CreateBatchUploadDefinitionFromFileAction.class);
        registerDataAction(BatchUploadDefinition.DEFINITION, ExportBatchUploadDefinitionAction.class);
        // Batch Upload Column Definition Actions
        registerDataAction(BatchUploadColumnDefinition.DEFINITION, InsertBatchUploadColumnDefinitionAction.class);
        // Insert, edit and delete for column definitions are plain data actions, and
        // BatchUploadColumnDefinitionTable is registered in registerTables. No default form is
        // registered for this definition in registerForms.
        registerDataAction(BatchUploadColumnDefinition.DEFINITION, EditBatchUploadColumnDefinitionAction.class);
        registerDataAction(BatchUploadColumnDefinition.DEFINITION, DeleteBatchUploadColumnDefinitionAction.class);

        // Data Branding Actions
        registerDataAction(Branding.DEFINITION, CreateBrandingAction.class);
        // Branding has five create actions, one general and four for specific branding types,
        // followed by export, delete, deploy, edit and undeploy.
        registerDataAction(Branding.DEFINITION, CreateLoginBrandingTypeAction.class);
        registerDataAction(Branding.DEFINITION, CreateProductNameBrandingTypeAction.class);
        registerDataAction(Branding.DEFINITION, CreateProductLogosBrandingTypeAction.class);
        registerDataAction(Branding.DEFINITION, CreateProductStylesBrandingTypeAction.class);
        registerDataAction(Branding.DEFINITION, ExportBrandingAction.class);
        registerDataAction(Branding.DEFINITION, DeleteBrandingAction.class);
        registerDataAction(Branding.DEFINITION, DeployContentsAction.class);
        registerDataAction(Branding.DEFINITION, EditBrandingAction.class);
        registerDataAction(Branding.DEFINITION, UndeployContentsAction.class);

        // Business Process Actions
        registerDataAction(BusinessProcess.DEFINITION, ActivateProcessAction.class);
        // BusinessProcess has twelve actions, covering processes and workflows. Workflow
        // resubmission is also enabled on this definition in init.
        registerDataAction(BusinessProcess.DEFINITION, ActivateWorkflowAction.class);
        registerDataAction(BusinessProcess.DEFINITION, CloneProcessAction .class);
        registerDataAction(BusinessProcess.DEFINITION, DeactivateProcessAction.class);
        registerDataAction(BusinessProcess.DEFINITION, DeactivateWorkflowAction.class);
        registerDataAction(BusinessProcess.DEFINITION, DeleteProcessDefinitionAction.class);
        registerDataAction(BusinessProcess.DEFINITION, EditProcessAction.class);
        registerDataAction(BusinessProcess.DEFINITION, ExecuteProcessAction.class);
        registerDataAction(BusinessProcess.DEFINITION, IncrementProcessVersionAction.class);
        registerDataAction(BusinessProcess.DEFINITION, ResumeProcessAction.class);
        registerDataAction(BusinessProcess.DEFINITION, StopProcessAction.class);
        registerDataAction(BusinessProcess.DEFINITION, StopWorkflowAction.class);

        // Currency Actions
        registerDataAction(Currency.DEFINITION, DeleteCurrencyAction.class);
        // Currency has delete and activate actions, while CurrencyDisplayFormat below has delete
        // only.
        registerDataAction(Currency.DEFINITION, ActivateCurrencyAction.class);

        // Currency Display Format Actions
        registerDataAction(CurrencyDisplayFormat.DEFINITION, DeleteCurrencyDisplayAction.class);
        
        // Email Actions
        registerDataAction(Email.DEFINITION, EditEmailAction.class);
        // E-mail records can be edited or resent. Their default form, registered in registerForms,
        // is SendMailForm.
        registerDataAction(Email.DEFINITION, ResendEmailAction.class);

        // File MetaData Actions
        registerDataAction(FileMetadata.DEFINITION, EditFileMetadataAction.class);
        // File metadata actions cover edit and delete; bulk update stays off for this definition,
        // as set in init.
        registerDataAction(FileMetadata.DEFINITION, DeleteFileMetadataAction.class);

        // HR Info Actions
        registerDataAction(HrInfo.DEFINITION, CreateEmployeeAction.class);
        // Employee creation and deletion are registered on HrInfo, whose default form and table
        // are EmployeeForm and EmployeeTable.
        registerDataAction(HrInfo.DEFINITION, DeleteEmployeeAction.class);

        // Inbox Item Actions
        registerDataAction(InboxItem.DEFINITION, DeleteInboxItemAction.class);
        // Inbox items can be deleted or marked complete.
        registerDataAction(InboxItem.DEFINITION, MarkInboxItemCompleteAction.class);

        // Job Actions
        registerDataAction(Job.DEFINITION, DeleteJobAction.class);
        // Job rows have six actions: delete, edit, start, restart, abort and move.
        registerDataAction(Job.DEFINITION, EditJobAction.class);
        registerDataAction(Job.DEFINITION, StartJobAction.class);
        registerDataAction(Job.DEFINITION, RestartJobAction.class);
        registerDataAction(Job.DEFINITION, AbortJobAction.class);
        registerDataAction(Job.DEFINITION, MoveJobAction.class);
        
        // Job Notification actions
        registerDataAction(JobNotification.DEFINITION, InsertJobNotificationAction.class);
        // Notifications attached to jobs can be inserted and deleted.
        registerDataAction(JobNotification.DEFINITION, DeleteJobNotificationAction.class);

        // Language Actions
        registerDataAction(Language.DEFINITION, LanguageResourceBundleExportAction.class);
        // Three resource bundle exports are registered on Language.
        registerDataAction(Language.DEFINITION, LanguageResourceBundleMutatorExportAction.class);
        registerDataAction(Language.DEFINITION, LanguageResourceBundleMessagesExportAction.class);
        // The phrase delete action is registered on LanguagePhrase, not Language, even though it
        // sits under the Language heading.
        registerDataAction(LanguagePhrase.DEFINITION, DeleteLanguagePhraseAction.class);
       
        // LogMessage actions
        registerDataAction(LogMessage.DEFINITION, PurgeLogAction.class);

        // Property Actions
        registerDataAction(Property.DEFINITION, DeletePropertyDataAction.class);

        // Region Actions
        registerDataAction(Region.DEFINITION, DeleteRegionAction.class);
        
        // Report Actions
        registerDataAction(Report.DEFINITION, ShareReportAction.class);
        // SQL report creation checks only SQL_ACCESS_ENABLED; unlike the query tool action it does
        // not consult the component factory's query tool flag.
        if (SystemProperties.SQL_ACCESS_ENABLED) {
            registerDataAction(Report.DEFINITION, CreateSQLReportAction.class);
        }
        // Standard report creation, stats, resharing and folder management are always available on
        // Report, whatever the SQL setting.
        registerDataAction(Report.DEFINITION, CreateReportAction.class);
        registerDataAction(Report.DEFINITION, StatsReportAction.class);
        registerDataAction(Report.DEFINITION, ReshareReportAction.class);
        registerDataAction(Report.DEFINITION, CreateReportFolderAction.class);
        registerDataAction(Report.DEFINITION, EditReportFolderAction.class);
        registerDataAction(Report.DEFINITION, DeleteReportFolderAction.class);

        // SearchIndex and UserSession each get one action: enabling search and logging out a
        // session.
        registerDataAction(SearchIndex.DEFINITION, EnableSearchAction.class);
        registerDataAction(UserSession.DEFINITION, LogoutSessionAction.class);
    }

    /**
     * Add event type registrations to this method.
     * 
     * The registration of event types needs to be specified in the sub class of the registry.
     * The same event may exist for many different data sets, so event users need to have access
     * to the data set.  
     */
    protected void registerEventTypes() {
        // This will need to be overriden by sub classes
    }
    
    /**
     * Add form registrations to this method.
     * The registration of an object to the form need to be specified in the sub class of the
     * registry.
     * 
     * If you need to register multiple forms, please call out to different methods in your sub class.
     * This is only here for small classses.
     */
    protected void registerForms() {
        // Each registerDefaultForm call pairs a definition with its default form class; each
        // definition here is paired once.
        registerDefaultForm(AdfGroup.DEFINITION, GroupForm.class);
        registerDefaultForm(Announcement.DEFINITION, AnnouncementForm.class);
        registerDefaultForm(ApplicationAccount.DEFINITION, ApplicationAccountForm.class);
        registerDefaultForm(ApplicationUser.DEFINITION, ApplicationUserForm.class);
        registerDefaultForm(ApplicationGroup.DEFINITION, ApplicationGroupForm.class);

        registerDefaultForm(BatchUpload.DEFINITION, BatchUploadForm.class);
        registerDefaultForm(BatchUploadObject.DEFINITION, BatchUploadObjectForm.class);
        registerDefaultForm(BatchUploadDefinition.DEFINITION, BatchUploadDefinitionForm.class);

        registerDefaultForm(Branding.DEFINITION, BrandingForm.class);
        // The branding form helper comes from the component factory and registers its forms right
        // after the default BrandingForm. Which forms it adds is decided by that helper.
        ComponentFactory.getInstance().createBrandingFormHelper().registerForms();

        registerDefaultForm(BusinessProcess.DEFINITION, BusinessProcessForm.class);

        registerDefaultForm(City.DEFINITION, CityForm.class);
        registerDefaultForm(ClusterEvent.DEFINITION, ClusterEventForm.class);

        registerDefaultForm(Contact.DEFINITION, ContactForm.class);
        registerDefaultForm(Country.DEFINITION, CountryForm.class);

        registerDefaultForm(Currency.DEFINITION, CurrencyForm.class);
        registerDefaultForm(CurrencyDisplayFormat.DEFINITION, CurrencyDisplayFormatForm.class);
        
        registerDefaultForm(DataSource.DEFINITION, DataSourceForm.class);

        // The default form does not always share its data set's name: Email uses SendMailForm and,
        // below, HrInfo uses EmployeeForm.
        registerDefaultForm(Email.DEFINITION, SendMailForm.class);
        registerDefaultForm(ExchangeRate.DEFINITION, ExchangeRateForm.class);
        
        registerDefaultForm(FileMetadata.DEFINITION, FileMetadataForm.class);

        registerDefaultForm(HrInfo.DEFINITION, EmployeeForm.class);

        registerDefaultForm(Implementation.DEFINITION, ImplementationForm.class);

        registerDefaultForm(InboxItem.DEFINITION, InboxItemForm.class);
        
        registerDefaultForm(Job.DEFINITION, JobForm.class);
        // Job has a default form and a named form. This matches registerTables, where Job gets
        // JobTable as default and SubscriptionTable as a named table.
        registerNamedForm(Job.DEFINITION, ReportSubscriptionJobForm.class);
        registerDefaultForm(JobNotification.DEFINITION, JobNotificationForm.class);

        registerDefaultForm(Language.DEFINITION, LanguageForm.class);
        registerDefaultForm(LanguagePhrase.DEFINITION, LanguagePhraseForm.class);
        registerDefaultForm(Logger.DEFINITION, LoggerForm.class);

        registerDefaultForm(Node.DEFINITION, NodeForm.class);

        registerDefaultForm(PostalCode.DEFINITION, PostalCodeForm.class);
        registerDefaultForm(Property.DEFINITION, PropertyForm.class);

        registerDefaultForm(Reference.DEFINITION, ReferenceForm.class);
        registerDefaultForm(Region.DEFINITION, RegionForm.class);

        registerDefaultForm(SearchIndex.DEFINITION, SearchForm.class);
        registerDefaultForm(Site.DEFINITION, SiteForm.class);
        registerDefaultForm(State.DEFINITION, StateForm.class);

        registerDefaultForm(UserSession.DEFINITION, SessionForm.class);
        registerDefaultForm(UserAuditEventLog.DEFINITION, UserAuditEventLogForm.class);
        
        // The static site form helper runs last, after SiteForm has been registered as Site's
        // default form.
        SiteFormHelper.registerForms();
    }
    
    /**
     * Register default groups
     *
     */
    protected void registerGroups() {
        // Two groups are registered, both from their getInstance singletons.
        registerGroup(DefaultGroup.getInstance());
        registerGroup(SystemGroup.getInstance());
    }
    
    /**
     * Add job registrations to this method.
     * 
     * If you need to register multiple jobs, please call out to different methods in your sub class.
     * This is only here for small classses.
     */
    protected void registerJobs() {
        // Twelve ordinary jobs are registered, each as a new instance. PurgeUtilityJob is not
        // among them; it appears only in registerJobsDisabledForRestart.
        registerJob(new BatchDownloadRecurringJob());
        registerJob(new BatchUploadJob());
        registerJob(new BatchUploadRecurringJob());
        registerJob(new ConfigurationBackupJob());
        registerJob(new ReportSubscriptionJob());
        registerJob(new ReportCacheJob());
        registerJob(new ReportHierarchiesSynchronizeJob());
        registerJob(new SynchronizeEmployeeAppUserJob());
        registerJob(new TestNewStyleJob());
        registerJob(new FileCopyJob());
        registerJob(new UserAuditEventLogBatchDownloadJob());
        registerJob(new BulkUpdateJob());
    }

    protected void registerMessages() {
        // Message is registered first, then five more message classes, one for each area:
        // administration, common, job, report and search.
        registerMessages(Message.class);
        
        registerMessages(MessageAdministration.class);
        registerMessages(MessageCommon.class);
        registerMessages(MessageJob.class);
        registerMessages(MessageReport.class);
        registerMessages(MessageSearch.class);
    }
    
    /**
     * Register a system preferences for UI relevant info.
     */
    protected void registerPreferences() {
        // Table, tree, date and time zone preferences come first, then inbox, language, module and
        // style preferences.
        registerPreference(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE);
        registerPreference(BaseTree.PREFERENCE_DISPLAY_BASIC_TREE);
        registerPreference(DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT);
        registerPreference(TimeZone.TIME_ZONE_PREFERENCE);

        registerPreference(InboxItem.PREFERENCE_SEND_EMAIL);
        registerPreference(InboxItem.PREFERENCE_SEND_EMAIL_ON_JOB_COMPLETION);
        registerPreference(Language.PREFERENCE_DEFAULT);
        registerPreference(Module.PREFERENCE_DEFAULT);
        registerPreference(Module.PREFERENCE_DEFAULT_MOST_RECENT);
        registerPreference(StyleSheetFactory.PREFERENCE_DEFAULT);

        // The number format preference is registered only when the component factory says the
        // currency display format is not in use. With currency display formats enabled, users get
        // no separate number format preference.
        if (!ComponentFactory.getInstance().useCurrencyDisplayFormat()) {
            registerPreference(NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT);
        }
        
        // Turns on the row-count preference for table submodules.
        registerPreference(TableSubModule.PREFERENCE_EXECUTE_ROW_COUNTS);

        // Password settings
        registerPreference(ApplicationUser.SECURITY_QUESTION);
        // The security question and answer are registered through the same preference mechanism as
        // the display settings above.
        registerPreference(ApplicationUser.SECURITY_ANSWER);
    }
    
    /*
     * Register reports from the design center.
     */
    protected void registerReports() {
        // Override for custom registration 
    }
    
    /**
     * Adds roles to the security manager for the user of permissions.
     */
    protected void registerRoles() {
        // Administrator
        registerRole(new AdministratorRole());

        // Clarity User
        registerRole(new ClarityUserRole());

        // Default Role
        registerRole(DefaultRole.getInstance());

        // System Administrator
        registerRole(new SystemAdministratorRole());
        
        // Web Services Access
        registerRole(new WebServicesAccessRole());

        // Five roles are always registered; the two design console roles are added only in design
        // mode. DefaultRole is the only one taken from a singleton, while the others are created
        // new on each call.
        if (Mode.isDesign()) {
            // Design Console SQL Administrator role
            registerRole(new DesignConsoleSQLAdminRole());

            // Design Console System Administrator role
            registerRole(new DesignConsoleSystemAdminRole());
        }
    }

    /**
     * Create / register predefined & configured runtime batch parameters.
     * 
     */
    protected void registerRuntimeParameters() {
        // Override for custom batch runtime parameter registration
    }

    
    /**
     * Add table registrations to this method.
     * The registration of a table to the data set needs to be specified in this
     * registry.
     * 
     * If you need to register multiple tables, please call out to different methods in your sub class.
     * This is only here for small classses.
     */
    protected void registerTables() {
        // One default table per definition; ApplicationUserGroup and ConfigurationTracking have
        // tables here but no default form in registerForms.
        registerDefaultTable(AdfConfigurationVersion.DEFINITION, ConfigurationVersionTable.class);
        registerDefaultTable(AdfGroup.DEFINITION, GroupTable.class);
        registerDefaultTable(Announcement.DEFINITION, AnnouncementTable.class);
        registerDefaultTable(ApplicationAccount.DEFINITION, ApplicationAccountTable.class);
        registerDefaultTable(ApplicationGroup.DEFINITION, ApplicationGroupTable.class);
        registerDefaultTable(ApplicationUser.DEFINITION, ApplicationUserTable.class);
        registerDefaultTable(ApplicationUserGroup.DEFINITION, ApplicationUserGroupTable.class);

        registerDefaultTable(BatchUpload.DEFINITION, BatchUploadTable.class);
        registerDefaultTable(BatchUploadColumnDefinition.DEFINITION, BatchUploadColumnDefinitionTable.class);
        registerDefaultTable(BatchUploadDefinition.DEFINITION, BatchUploadDefinitionTable.class);
        registerDefaultTable(BatchUploadObject.DEFINITION, BatchUploadObjectTable.class);

        registerDefaultTable(Branding.DEFINITION, BrandingTable.class);

        registerDefaultTable(BusinessProcess.DEFINITION, BusinessProcessTable.class);

        registerDefaultTable(City.DEFINITION, CityTable.class);
                
        registerDefaultTable(ClusterEvent.DEFINITION, ClusterEventTable.class);

        registerDefaultTable(Contact.DEFINITION, ContactTable.class);
        registerDefaultTable(Country.DEFINITION, CountryTable.class);

        registerDefaultTable(Currency.DEFINITION, CurrencyTable.class);
        registerDefaultTable(CurrencyDisplayFormat.DEFINITION, CurrencyDisplayFormatTable.class);
        registerDefaultTable(DataSource.DEFINITION, DataSourceTable.class);

        registerDefaultTable(Email.DEFINITION, EmailTable.class);
        registerDefaultTable(ExchangeRate.DEFINITION, ExchangeRateTable.class);
                
        registerDefaultTable(FileMetadata.DEFINITION, FileMetadataTable.class);

        // HrInfo's default table is EmployeeTable, which matches EmployeeForm in registerForms.
        registerDefaultTable(HrInfo.DEFINITION, EmployeeTable.class);

        registerDefaultTable(Implementation.DEFINITION, ImplementationTable.class);

        registerDefaultTable(InboxItem.DEFINITION, InboxItemTable.class);

        registerDefaultTable(Job.DEFINITION, JobTable.class);
        registerDefaultTable(JobNotification.DEFINITION, JobNotificationTable.class);

        registerDefaultTable(Logger.DEFINITION, LoggerTable.class);
        registerDefaultTable(LogMessage.DEFINITION, LogMessageTable.class);

        registerDefaultTable(Language.DEFINITION, LanguageTable.class);
        registerDefaultTable(LanguagePhrase.DEFINITION, LanguagePhrasesTable.class);

        registerDefaultTable(PostalCode.DEFINITION, PostalCodeTable.class);
        
        registerDefaultTable(Reference.DEFINITION, ReferenceTable.class);
        registerDefaultTable(Region.DEFINITION, RegionTable.class);

        registerDefaultTable(SearchIndex.DEFINITION, SearchTable.class);
        registerDefaultTable(Site.DEFINITION, SiteTable.class);
        registerDefaultTable(State.DEFINITION, StateTable.class);

        registerDefaultTable(UserSession.DEFINITION, SessionTable.class);
        registerDefaultTable(UserAuditEventLog.DEFINITION, UserAuditEventLogTable.class);
        // ConfigurationTracking's table class comes from the config package, not from the admin
        // packages like most tables here.
        registerDefaultTable(ConfigurationTracking.DEFINITION, PropertyConfigurationTrackingTable.class);
        
        // The named subscription table is registered after all default tables, including JobTable,
        // the default for Job.
        registerNamedTable(Job.DEFINITION, SubscriptionTable.class);
    }
    
    /**
     * Add utility registrations to this method.
     */
    protected void registerUtilities() {
        // Each utility is registered with a new AdministrationModule instance and a message used
        // as its label. Four utilities are always present.
        registerUtility(new AdministrationModule(), MessageCommon.CONFIGURATION_HISTORY_UTILITY,
                ConfigurationHistoryUtility.class);
        registerUtility(new AdministrationModule(), Message.IMPORT_UTILITY,  ImportUtility.class);
        registerUtility(new AdministrationModule(), Message.PURGE_UTILITY,  PurgeUtility.class);
        registerUtility(new AdministrationModule(), Message.BULK_UPDATE,  BulkUpdateUtilty.class);
        // The two documentation and metadata utilities are registered only in dev mode.
        if (Mode.isDev()) {
            registerUtility(new AdministrationModule(), MessageAdministration.GENERATE_DOCUMENTATION, 
                    GenerateDocumentationUtility.class);
            // Here the label is built by appending a space and the utility message to the
            // generate-metadata message, not taken from a single constant.
            registerUtility(new AdministrationModule(),
                    MessageAdministration.GENERATE_APPLICATION_METADATA_EXCEL_SHEET.append(
                    " " + Message.UTILITY), GenerateXLSFromMetadataUtility.class);
        }
    }
    
    /**
     * Create and register upgrade handlers.
     */
    public void registerUpgradeHandlers() {
        // Override and register upgrade handlers if necessary.
    }
    
    /**
     * Create seed data that will be imported into the system.
     */
    public void registerSeedData() {
        // Override and register seed data if necessary.
    }

    /**
     * You can define security managers and register them to the data set using this
     * method. This will allow it to have permissions set through them.
     */
    protected void registerSecurityManagers() {
        // Security managers are registered in three forms: definition, account attribute path and
        // true; definition and path only; or definition and a manager object. AdfGroup and
        // Announcement use the owner account id with true.
        registerSecurityManager(AdfGroup.DEFINITION, AdfGroup.ownerAccount().id(), true);
        registerSecurityManager(Announcement.DEFINITION, Announcement.ownerAccount().id(), true);
        // Ten definitions get a dedicated manager object in place of an attribute path. Contact's
        // manager is the only one built with a path, from the contact's users to their default
        // application account id.
        registerSecurityManager(ApplicationAccount.DEFINITION, new ApplicationAccountSecurityManager());
        registerSecurityManager(ApplicationUser.DEFINITION, new ApplicationUserSecurityManager());

        // Eight definitions use the two-argument form without the boolean: BatchUpload,
        // BatchUploadDefinition, Branding, DataSource, ReportHierarchy, ReportStats, SearchIndex
        // and SearchSecurity.
        registerSecurityManager(BatchUpload.DEFINITION, BatchUpload.ownerAccount().id());
        registerSecurityManager(BatchUploadDefinition.DEFINITION,
                        BatchUploadDefinition.ownerAccount().id());
        registerSecurityManager(Branding.DEFINITION, Branding.ownerAccount().id());

        // BusinessProcess, Implementation, Site, SearchIndex and SearchSecurity go through
        // applicationAccount().id(); the other path-based registrations use ownerAccount().id().
        registerSecurityManager(BusinessProcess.DEFINITION, BusinessProcess.applicationAccount().id(), true);

        // Setup contact security manager
        registerSecurityManager(Contact.DEFINITION,
            new ContactSecurityManager(Contact.users().defaultApplicationAccount().id()));

        registerSecurityManager(DataSource.DEFINITION, DataSource.ownerAccount().id());

        // E-mail and exchange rates use dataset-specific managers; both definitions are also valid
        // BPM variable types, as set in init.
        registerSecurityManager(Email.DEFINITION, new EmailDatasetSecurityManager());
        registerSecurityManager(ExchangeRate.DEFINITION, new ExchangeRateDatasetSecurityManager());

        registerSecurityManager(FileMetadata.DEFINITION, FileMetadata.ownerAccount().id(), true);
        registerSecurityManager(HrInfo.DEFINITION, new HrInfoSecurityManager());

        registerSecurityManager(Implementation.DEFINITION, Implementation.applicationAccount().id(), true);

        // Job uses its own dataset security manager, not an owner-account path.
        registerSecurityManager(Job.DEFINITION, new JobDatasetSecurityManager());

        registerSecurityManager(LanguagePhrase.DEFINITION, LanguagePhrase.ownerAccount().id(), true);
                
        registerSecurityManager(Property.DEFINITION, new PropertyDatasetSecurityManager());
        
        registerSecurityManager(Reference.DEFINITION, new ReferenceDatasetSecurityManager());
        registerSecurityManager(Region.DEFINITION, new RegionDatasetSecurityManager());

        // Report hierarchies and report stats are registered by owner account. Report itself has
        // no security manager in this method.
        registerSecurityManager(ReportHierarchy.DEFINITION, ReportHierarchy.ownerAccount().id());
        registerSecurityManager(ReportStats.DEFINITION, ReportStats.ownerAccount().id());

        registerSecurityManager(SearchIndex.DEFINITION, SearchIndex.applicationAccount().id());
        
        // Search security records use the same applicationAccount path as SearchIndex above.
        registerSecurityManager(SearchSecurity.DEFINITION, SearchSecurity.applicationAccount().id());
        
        registerSecurityManager(Site.DEFINITION, Site.applicationAccount().id(), true);
    }
    
    /**
     * You can define search managers and register them to the system using this
     * method. This will allow the system to know about the different types of
     * search managers.
     */
    protected void registerSearchManagers() {
        // One manager is registered for each search manager type, local and remote.
        registerSearchManager(SearchManagerType.LOCAL, new LocalSearchManager());
        registerSearchManager(SearchManagerType.REMOTE, new RemoteSearchManager());
    }

    /**
     * Does nothing here; a subclass can override it to act on the given group.
     */
    protected void grantThingsEveryRoleShouldHave(Group group) {
    }

    /**
     * No processes are registered by this class.
     */
    protected void registerProcesses() {
    }
    
    /**
     * Register system jobs.
     * 
     * This method should be overridden and registerSystemJob should be called
     * for each job the system will use.
     */
    protected void registerSystemJobs() {
        // Each system job is registered as its PROTOTYPE constant. scheduleSystemJobs must
        // schedule the same constant, or the job is registered here but never scheduled by this
        // class.
        registerSystemJob(BusinessProcessEngineSystemJob.PROTOTYPE);
        registerSystemJob(MailSystemJob.PROTOTYPE);
        registerSystemJob(UserSessionPurgeSystemJob.PROTOTYPE);
        registerSystemJob(UserAuditEventLogPurgeSystemJob.PROTOTYPE);
        registerSystemJob(JobPurgerSystemJob.PROTOTYPE);
    }

    /**
     * Schedule the system jobs for the specified Node using the
     * SystemJob.scheduleXXX() methods.
     * 
     * @param node
     * @param aaId
     */
    public void scheduleSystemJobs(Node node, String aaId) {
        // The business process engine and the audit log purge both use scheduleDaily, but with
        // different leading arguments (1 and 2 against 0), so the two are not given identical
        // settings.
        SystemJob.scheduleDaily(node, BusinessProcessEngineSystemJob.PROTOTYPE, 1, 0, aaId);
        // Mail is sent through the five-minute schedule, the most frequent of the five system
        // jobs.
        SystemJob.scheduleEveryFiveMinutes(node, MailSystemJob.PROTOTYPE, aaId);
        // Expired user sessions are purged on the hourly schedule.
        SystemJob.scheduleHourly(node, UserSessionPurgeSystemJob.PROTOTYPE, aaId);
        SystemJob.scheduleDaily(node, UserAuditEventLogPurgeSystemJob.PROTOTYPE, 2, 0, aaId);
        // Job purging is the only system job on the weekly schedule, which takes three numeric
        // arguments, not two.
        SystemJob.scheduleWeekly(node, JobPurgerSystemJob.PROTOTYPE, 1, 23, 0, aaId);
    }

    /**
     * Process objects if need be after the system is initialized, but
     * before users are able to access the system.  Don't forget call super().
     * 
     * The following *WILL BE* executed *EVERY* time the server starts,
     * so it needs to be idempotent.
     * 
     * Initializes branding and cleans up the attachments temp directory.
     * 
     * If no persistence service is active during this call, one is
     * created here and closed again afterwards.
     */
    protected void systemInitialized() {
        // The base class's setup finishes before the persistence check and the branding work
        // below.
        super.systemInitialized();
        
        //Check to see if the persistence service was initialized
        boolean psCreated = false;
        
        // The try/finally makes sure that a persistence service opened here is closed even when
        // branding setup or temp directory cleanup throws.
        try {
           // An existing service is reused as is and never closed by this method; only one created
           // here is cleaned up.
           if (PersistenceService.getInstance() == null) {
                PersistenceService.init();                  
                PersistenceService ps = new PersistenceService();
                PersistenceService.setInstance(ps);
                // The flag is set only after setInstance succeeds. If init or the constructor
                // throws first, psCreated stays false and the finally block does not try to close
                // a service that was never installed.
                psCreated = true;
            }
            // Branding is set up before the attachment temp directory is cleaned. If branding
            // throws, the cleanup is skipped, but the finally block still runs.
            BrandingUtility.initializeBranding();
            AttachmentUtil.cleanupAllAttachmentsTempDir();
        } finally {
           //Clean up the thread local if we created it.  This will
           //leave it clean for the next use.
           if (psCreated) {
              // The service is closed before it is cleared, so the instance is still reachable
              // when closeInstance runs. Clearing afterwards makes the next getInstance() null
              // check create a fresh service.
              PersistenceService.closeInstance();
              PersistenceService.clearInstance();
           }
        }
    }

    /**
     * Initialize system users.
     */
    protected void initSystemUsers() {
        // Create admin user
        AdminUser.getInstance();
        
        // Create workflow user
        WorkflowUser.getInstance();
        
        //Create system user
        SystemSystemUser.getInstance();
    }

    /**
     * Register the queries whose values are translatable.
     */
    protected void registerTranslatableTables() {
        // Five queries supply translatable values: descriptions from implementation and property,
        // and distinct names from country, state and language, so each repeated name is listed
        // once.
        registerTranslatableTable("select description from implementation");
        registerTranslatableTable("select description from property");
        registerTranslatableTable("select distinct name from country");
        registerTranslatableTable("select distinct name from state");
        registerTranslatableTable("select distinct name from language");
    }
    
    /**
     * By default no attributes are excluded from translation.
     */
    protected void registerExcludedTranslatableAttributes() {
    }
    
    /**
     * Set up the indexes builders.
     */
    protected void registerIndexBuilders() {
    }
    
    /**
     * Identify local jobs that should be disabled for service restarts
     */
    protected void registerJobsDisabledForRestart() {
        // Override and register jobs that should be disabled during any service
        // restarts that occur following an upgrade.
        registerJobDisabledForRestart(new PurgeUtilityJob());
        // Two jobs are disabled for restarts, each as a new instance. BulkUpdateJob is also
        // registered in registerJobs, but PurgeUtilityJob is registered only here.
        registerJobDisabledForRestart(new BulkUpdateJob());
    }

    /**
     * Create a properties class for the context of the App Server.
     */
    protected AppServerContextProperties createAppServerContextProperties() {
        //Can be overridden.
        return null;
    }
}
