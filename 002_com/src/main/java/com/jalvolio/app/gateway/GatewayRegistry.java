/*
 * Configures the supplier and program suite on top of the platform registry. The constructor swaps
 * in the suite's component factory before any registry runs. init marks the data sets that can be
 * batch uploaded and then hands over to the base class, whose registration hooks this class fills
 * with the suite's components. After start-up, systemInitialized briefly runs as the administrator
 * in a fresh application session to set up the search indexes, saving the thread's account and
 * persistence state first and restoring them afterwards. The two static Echo2 service objects are
 * shared by install and uninstall, which add and remove the very same instances.
 */
package com.jalvolio.app.gateway;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchManager;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderJob;
import com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderRecoveryJob;
import com.ibm.melnenix.ssm.indexserver.ui.SearchIndexForm;
import com.ibm.melnenix.ssm.indexserver.ui.SearchIndexTable;
import com.ibm.melnenix.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.ibm.melnenix.ssm.indexserver.ui.action.ReloadSolrCoreAction;
import com.ibm.melnenix.ssm.saml.SignerCertificateExpirationNotificationSystemJob;
import com.jalvolio.app.gateway.org.DeleteOrganizationAction;
import com.jalvolio.app.gateway.org.MarkAddressPrimaryAction;
import com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor;
import com.jalvolio.app.gateway.org.OrganizationAddressForm;
import com.jalvolio.app.gateway.org.OrganizationAddressTable;
import com.jalvolio.app.gateway.org.OrganizationBatchProcessor;
import com.jalvolio.app.gateway.org.OrganizationForm;
import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.app.gateway.org.OrganizationTable;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.ContactAdministratorRole;
import com.jalvolio.app.gateway.role.ExternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.ExternalUserRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.app.gateway.seeddata.ApplicationUserUUIDIndexSeedData;
import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.app.gateway.seeddata.DataSourceSeedData;
import com.jalvolio.app.gateway.seeddata.RegionSeedData;
import com.jalvolio.app.gateway.seeddata.TrustedAttributeRuleSeedData;
import com.jalvolio.app.gateway.seeddata.VSMSeedData;
import com.jalvolio.app.gateway.tou.TOUContentForm;
import com.jalvolio.app.gateway.tou.TOUContentUploadForm;
import com.jalvolio.app.mdm.address.AddressForm;
import com.jalvolio.app.mdm.address.AddressTable;
import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.app.mdm.address.batch.AddressBatchProcessor;
import com.jalvolio.app.mdm.batch.BatchUploadColumnDefinitionTable;
import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchUploadForm;
import com.jalvolio.app.mdm.batch.StartBatchUploadAction;
import com.jalvolio.app.mdm.category.ActivateCategoryAction;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.category.CategoryForm;
import com.jalvolio.app.mdm.category.CategoryTable;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.mdm.category.TranslateCategoryAction;
import com.jalvolio.app.mdm.country.CountryBatchProcessor;
import com.jalvolio.app.mdm.country.CountryForm;
import com.jalvolio.app.mdm.country.CountryTable;
import com.jalvolio.app.mdm.country.StateForm;
import com.jalvolio.app.mdm.datarule.DataSourceRuleForm;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.datarule.DataSourceRuleTable;
import com.jalvolio.app.mdm.datarule.DeleteTrustedAttributeRuleAction;
import com.jalvolio.app.mdm.datarule.EnableDataSourceRuleAction;
import com.jalvolio.app.mdm.datasource.ApplyDataSourceRulesAction;
import com.jalvolio.app.mdm.datasource.DataSourceForm;
import com.jalvolio.app.mdm.datasource.DataSourceTable;
import com.jalvolio.app.mdm.datasource.DeleteDataSourceAction;
import com.jalvolio.app.mdm.datasource.EditDataSourceAction;
import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.mdm.group.AddUsersToGroupAction;
import com.jalvolio.app.mdm.group.GroupBatchProcessor;
import com.jalvolio.app.mdm.group.GroupForm;
import com.jalvolio.app.mdm.group.GroupTable;
import com.jalvolio.app.mdm.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.industrycode.IndustryCodeBatchProcessor;
import com.jalvolio.app.mdm.misc.CustomWindowHtmlService;
import com.jalvolio.app.mdm.oauth.admin.OAuthClientConfigForm;
import com.jalvolio.app.mdm.phonenumber.PhoneNumberForm;
import com.jalvolio.app.mdm.phonenumber.PhoneNumberTable;
import com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor;
import com.jalvolio.app.mdm.region.DeleteRegionAction;
import com.jalvolio.app.mdm.region.DiscontinueRegionAction;
import com.jalvolio.app.mdm.region.RegionBatchProcessor;
import com.jalvolio.app.mdm.region.RegionForm;
import com.jalvolio.app.mdm.region.RegionTable;
import com.jalvolio.app.mdm.region.TranslateRegionAction;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.mdm.request.RequestForm;
import com.jalvolio.app.mdm.request.RequestTable;
import com.jalvolio.app.mdm.request.SourcingEventRequestForm;
import com.jalvolio.app.mdm.request.action.ApproveRequestAction;
import com.jalvolio.app.mdm.request.action.AssignRequestAction;
import com.jalvolio.app.mdm.request.action.BeginRequestAnalysisAction;
import com.jalvolio.app.mdm.request.action.BeginRequestPlanningAction;
import com.jalvolio.app.mdm.request.action.CloseRequestAction;
import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.DeleteRequestAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.action.PutRequestOnHoldAction;
import com.jalvolio.app.mdm.request.action.RejectRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.app.mdm.request.batch.RequestBatchProcessor;
import com.jalvolio.app.mdm.state.StateBatchProcessor;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.mdm.supplier.action.ActivateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.DeleteSupplierAction;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.mdm.supplier.action.EnrichSupplierAction;
import com.jalvolio.app.mdm.supplier.action.LinkDataSourceSupplierAction;
import com.jalvolio.app.mdm.supplier.action.MarkSuppliersAsDuplicatesAction;
import com.jalvolio.app.mdm.supplier.action.MergeSuppliersAction;
import com.jalvolio.app.mdm.supplier.action.QualifySupplierAction;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierHierarchyProcessAction;
import com.jalvolio.app.mdm.supplier.action.StartDataSourceSupplierProcessAction;
import com.jalvolio.app.mdm.supplier.action.UnapproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnlinkDataSourceSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnmarkDuplicateSupplierAction;
import com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.ApplicationUserForm;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalUserAction;
import com.jalvolio.app.mdm.user.DeleteUserAction;
import com.jalvolio.app.mdm.user.EditUserAction;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.app.mdm.user.InsertUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.mdm.user.UserCategoryTable;
import com.jalvolio.app.pm.batch.MilestoneBatchProcessor;
import com.jalvolio.app.pm.batch.ProjectBatchProcessor;
import com.jalvolio.app.pm.batch.TaskBatchProcessor;
import com.jalvolio.app.pm.contract.ContractForm;
import com.jalvolio.app.pm.contract.ContractLinkageJob;
import com.jalvolio.app.pm.issue.action.CloseIssueAction;
import com.jalvolio.app.pm.job.TaskMonitorJob;
import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.app.pm.milestone.action.AddMilestoneTeamMemberAction;
import com.jalvolio.app.pm.party.BusinessUnitPartyForm;
import com.jalvolio.app.pm.party.DefaultPartyForm;
import com.jalvolio.app.pm.party.GroupPartyForm;
import com.jalvolio.app.pm.party.PartyTable;
import com.jalvolio.app.pm.party.SupplierPartyForm;
import com.jalvolio.app.pm.party.UserPartyForm;
import com.jalvolio.app.pm.program.ProgramForm;
import com.jalvolio.app.pm.program.action.CloseProgramAction;
import com.jalvolio.app.pm.program.action.EditProgramAction;
import com.jalvolio.app.pm.program.action.StartProgramAction;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.project.ProjectTable;
import com.jalvolio.app.pm.project.action.AddProjectMilestoneAction;
import com.jalvolio.app.pm.project.action.AddProjectObjectiveAction;
import com.jalvolio.app.pm.project.action.AddProjectTeamMemberAction;
import com.jalvolio.app.pm.project.action.CloseProjectAction;
import com.jalvolio.app.pm.project.action.ScheduleProjectAction;
import com.jalvolio.app.pm.saving.SavingForm;
import com.jalvolio.app.pm.saving.action.ApproveSavingAction;
import com.jalvolio.app.pm.saving.action.RejectSavingAction;
import com.jalvolio.app.pm.sourcingevent.SourcingEventForm;
import com.jalvolio.app.pm.sourcingevent.SourcingEventTable;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.AddSuppliersToTaskAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromTaskAction;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.app.pm.task.SourcingEventTaskForm;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.app.pm.task.TaskTable;
import com.jalvolio.app.pm.task.action.AddReplaceTaskRuleAction;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.app.pm.task.action.CreateTaskContractAction;
import com.jalvolio.app.pm.task.action.DeleteTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.LinkSourcingEventToTaskAction;
import com.jalvolio.app.pm.task.action.SearchContractTemplateForTaskAction;
import com.jalvolio.app.pm.task.action.StartTaskAction;
import com.jalvolio.app.pm.taskrule.TaskRuleForm;
import com.jalvolio.app.registry.ComponentRegistry;
import com.jalvolio.app.security.group.slm.SLMDefaultExternalUserGroup;
import com.jalvolio.app.security.group.slm.SLMDefaultInternalUserGroup;
import com.jalvolio.app.security.group.sourcing.BusinessUnitManagerGroup;
import com.jalvolio.app.security.group.sourcing.BuyerAgentGroup;
import com.jalvolio.app.security.group.sourcing.BuyerApplicationManagerGroup;
import com.jalvolio.app.security.group.sourcing.BuyerObserverGroup;
import com.jalvolio.app.security.group.sourcing.ContentManagerGroup;
import com.jalvolio.app.security.group.sourcing.ContractorGroup;
import com.jalvolio.app.security.group.sourcing.CorporateSourcingManagerGroup;
import com.jalvolio.app.security.group.sourcing.DivisionalSourcingManagerGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.app.security.group.sourcing.KeyCommodityManagerGroup;
import com.jalvolio.app.security.group.sourcing.OrganizationalSupplierManagerGroup;
import com.jalvolio.app.security.group.sourcing.SupplierAgentGroup;
import com.jalvolio.app.security.group.sourcing.SupplierApplicationManagerGroup;
import com.jalvolio.app.security.role.DataObserverRole;
import com.jalvolio.app.security.role.DataRequestorRole;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.pm.ProgramManagerRole;
import com.jalvolio.app.security.role.pm.ProjectManagerRole;
import com.jalvolio.app.security.role.pm.ProjectParticipantRole;
import com.jalvolio.app.security.role.pm.RequestManagerRole;
import com.jalvolio.app.security.role.pm.RequestOriginatorRole;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.config.property.auth.BulkUserUpdateJob;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierContact;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;
import com.jalvolio.model.mdm.SupplierScoreReason;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.search.SearchManagerType;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.CustomForm;
import com.jalvolio.ui.servlet.CustomNewInstanceService;
import com.jalvolio.ui.table.CustomTable;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;
import com.jalvolio.version.handler90.UpgradeFrom900012to900013;
import com.jalvolio.version.handler1001.UpgradeFrom100105to100106;
import com.jalvolio.version.handler1001.UpgradeFrom1001011to1001012;
import com.jalvolio.version.handler100200.UpgradeFrom100202to100203;
import com.jalvolio.version.handler100200.UpgradeFrom1002011to1002012;
import com.jalvolio.version.handler100200.UpgradeFrom1002014to1002015;
import com.jalvolio.version.handler100200.UpgradeFrom1002017to1002018;
import com.jalvolio.version.handler100201.UpgradeFrom100210to100211;
import com.jalvolio.version.handler100201.UpgradeFrom100215to100216;
import com.jalvolio.version.handler10028.UpgradeFrom10027xto100280;
import com.jalvolio.version.handler10028.UpgradeFrom100280to100281;
import com.jalvolio.version.handler10029.UpgradeFrom10028xto100290;
import com.jalvolio.version.handler100210.UpgradeFrom10029xto100210;
import com.jalvolio.version.handler100211.UpgradeFrom1002100to100211;
import com.jalvolio.version.handler100212.UpgradeFrom1002110to1002120;
import com.jalvolio.version.handler100213.UpgradeFrom1002120to1002130;
import com.jalvolio.version.handler100214.UpgradeFrom1002130to1002140;
import com.jalvolio.version.handler100215.UpgradeFrom1002140to1002150;
import com.jalvolio.version.handler100216.UpgradeFrom1002150to1002160;
import com.jalvolio.version.handler100217.UpgradeFrom1002160to1002170;
import com.jalvolio.version.handler100218.UpgradeFrom1002170to1002180;
import com.jalvolio.version.handler100219.UpgradeFrom1002180to1002190;
import com.jalvolio.version.handler100220.UpgradeFrom1002190to1002200;
import com.jalvolio.version.handler100221.UpgradeFrom1002200to1002210;
import com.jalvolio.version.handler10040.UpgradeFrom100401to100402;
import com.jalvolio.version.handler10100.UpgradeFrom101000to101001;
import com.jalvolio.version.handler10100.UpgradeFrom101001to101002;
import com.jalvolio.version.handler10100.UpgradeFrom101004to101005;
import com.jalvolio.version.handler10100.UpgradeFrom101006to101007;
import com.jalvolio.version.handler10100.UpgradeFrom1010010to1001011;
import com.jalvolio.version.handler10100.UpgradeFrom1010014to1010015;
import com.jalvolio.version.handler10101.UpgradeFrom1010xxto101010;
import com.jalvolio.version.handler10102.UpgradeFrom101010xto101020;
import com.jalvolio.version.handler10103.UpgradeFrom101020xto101030;
import com.jalvolio.version.handler10104.UpgradeFrom101030xto101040;
import com.jalvolio.version.handler10105.UpgradeFrom101040xto101050;
import com.jalvolio.version.handler10106.UpgradeFrom101050xto101060;
import com.jalvolio.version.handler10107.UpgradeFrom101060xto101070;
import com.jalvolio.version.handler10108.UpgradeFrom101070xto101080;
import com.jalvolio.version.handler10109.UpgradeFrom101080xto101090;
import com.jalvolio.version.handler101010.UpgradeFrom101090xto1010100;
import com.jalvolio.version.handler101011.UpgradeFrom101010xto1010110;
import com.jalvolio.version.handler101012.UpgradeFrom101011xto1010120;
import com.jalvolio.version.handler101013.UpgradeFrom101012xto1010130;
import com.jalvolio.version.handler101014.UpgradeFrom101013xto1010140;
import com.jalvolio.version.handler101015.UpgradeFrom101014xto1010150;
import com.jalvolio.version.handler101016.UpgradeFrom101015xto1010160;
import com.jalvolio.version.handler101017.UpgradeFrom101016xto1010170;
import com.jalvolio.version.handler101018.UpgradeFrom101017xto1010180;
import com.jalvolio.version.handler101019.UpgradeFrom101018xto1010190;
import com.jalvolio.version.handler101020.UpgradeFrom101019xto1010200;
import com.jalvolio.version.handler101021.UpgradeFrom101020xto1010210;
import com.jalvolio.version.handler101022.UpgradeFrom101021xto1010220;
import com.jalvolio.version.handler101023.UpgradeFrom101022xto1010230;
import com.jalvolio.version.handler101024.UpgradeFrom101023xto1010240;
import com.jalvolio.version.handler101025.UpgradeFrom101024xto1010250;
import com.jalvolio.version.handler101026.UpgradeFrom101025xto1010260;
import com.jalvolio.version.handler101027.UpgradeFrom101026xto1010270;
import com.jalvolio.version.handler101028.UpgradeFrom101027xto1010280;
import com.jalvolio.version.handler101029.UpgradeFrom101028xto1010290;
import com.jalvolio.version.handler101030.UpgradeFrom101029xto1010300;
import com.jalvolio.version.handler101031.UpgradeFrom101030xto1010310;
import com.jalvolio.version.handler101032.UpgradeFrom101031xto1010320;
import com.jalvolio.version.handler101033.UpgradeFrom101032xto1010330;
import com.jalvolio.version.handler101034.UpgradeFrom101033xto1010340;
import com.jalvolio.version.handler101035.UpgradeFrom101034xto1010350;

import nextapp.echo2.webcontainer.NewInstanceService;
import nextapp.echo2.webcontainer.WindowHtmlService;
import nextapp.echo2.webrender.ServiceRegistry;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * The component registry of the supplier and program suite (the virtual supplier master, program
 * and request management, and the administration of the suite's users and organizations), loaded
 * after the PlatformRegistry when named in the jalvolio.registries system property. It reads the
 * suite's metadata (Gateway.adf), supplies the suite's properties, property manager, server
 * context properties and component factory, and registers the suite's forms, tables, data
 * actions, batch processors, jobs, roles, groups, search, seed data and upgrade handlers. Where a
 * suite class takes the place of the platform's (forms and tables of the same data set), it
 * replaces the platform's registration, as this registry merges.
 */
public class GatewayRegistry extends ComponentRegistry
{
    /**
     * The page service of the suite's applications, installed in place of Echo2's.
     */
    private static final CustomWindowHtmlService WINDOW_HTML_SERVICE = new CustomWindowHtmlService();
    /**
     * Created once when the class loads and kept for the life of the process. This way
     * uninstallCustomEcho2Services removes exactly the objects that installCustomEcho2Services
     * added, however many times the pair runs.
     */
    private static final CustomNewInstanceService NEW_INSTANCE_SERVICE = new CustomNewInstanceService();

    /**
     * Called by the RegistryManager when it loads the registries, before any of them is
     * initialized: the suite's component factory is installed here, so that the platform
     * registry's registrations (which ask the factory for the branding form helper, for example)
     * already use it.
     */
    public GatewayRegistry()
    {
        super("Gateway.adf");
        // Sets a process-wide factory as a side effect of construction. Creating a second
        // GatewayRegistry replaces it again with a fresh GatewayComponentFactory.
        ComponentFactory.setInstance(new GatewayComponentFactory());
    }

    /**
     * Initializes the data set configurations of the suite, and then the registrations: the data
     * sets that the suite's batch processors upload are offered for batch upload (before the roles
     * are registered, which grant Batch Upload... on the batch-uploadable data sets).
     */
    public void init()
    {
        // Each flag must be set before super.init() below, because the registrations it runs, the
        // roles among them, read these flags. Most lines pair with a processor in
        // registerBatchProcessors, for example Address with AddressBatchProcessor and AdfGroup
        // with GroupBatchProcessor. A processor added there for a new data set needs that
        // definition flagged here too, or the data set stays unmarked.
        Address.DEFINITION.setBatchUploadable(true);
        AdfGroup.DEFINITION.setBatchUploadable(true);
        Category.DEFINITION.setBatchUploadable(true);
        Country.DEFINITION.setBatchUploadable(true);
        IndustryCode.DEFINITION.setBatchUploadable(true);
        Milestone.DEFINITION.setBatchUploadable(true);
        Organization.DEFINITION.setBatchUploadable(true);
        OrganizationAddress.DEFINITION.setBatchUploadable(true);
        Project.DEFINITION.setBatchUploadable(true);
        Region.DEFINITION.setBatchUploadable(true);
        Request.DEFINITION.setBatchUploadable(true);
        State.DEFINITION.setBatchUploadable(true);
        Supplier.DEFINITION.setBatchUploadable(true);
        SupplierPhoneNumber.DEFINITION.setBatchUploadable(true);
        Task.DEFINITION.setBatchUploadable(true);

        // Runs last on purpose. Moving it above the flags would let the registrations run while
        // none of the suite's data sets is yet batch-uploadable.
        super.init();
    }

    /**
     * At every start, the search indexes of the suite: a row for each index type, and the enabled
     * ones are used again.
     */
    protected void systemInitialized()
    {
        // The base class's own start-up work runs before any of the suite's.
        super.systemInitialized();
        // users reach this node at the suite's address of SSM (ssm.web.url) unless the node has an address of its own
        Node node = Node.getInstance();
        // A null SSM_WEB_URL skips the step entirely, so a null address is never set on the node.
        // A node that already holds an EXTERNAL_ACCESS_URL value keeps it even when the property
        // is set.
        if (GatewayProperties.SSM_WEB_URL != null && node.getValue(Node.EXTERNAL_ACCESS_URL, false) == null)
        {
            node.setExternalAccessUrl(GatewayProperties.SSM_WEB_URL);
        }
        // as the administrator, in the account of the application's own session
        ApplicationAccount account = ApplicationAccount.getInstance();
        // The thread's account is saved in account and then cleared, so the administrator's
        // application can set up its own. The finally block puts the saved account back; when none
        // was set, account is null and nothing is restored.
        ApplicationAccount.clearInstance();
        // the initializer's own persistence service is still set on the thread: the session of the
        // administrator's application takes its place
        PersistenceService.closeInstance();
        // Declared outside the try so the finally block can dispose it. It stays null if
        // createAuthenticatedInstance fails, and then the dispose step is skipped.
        Application app = null;
        try
        {
            // Created before initSearchIndexes, which therefore runs with the administrator's
            // application in place. The finally block clears that application afterwards through
            // Application.clearInstance.
            app = Application.createAuthenticatedInstance(AdminUser.getInstance());
            EnterpriseSolrSearchServer.initSearchIndexes();
        }
        catch (PersistenceException e)
        {
            // A persistence failure is rethrown unchecked, so start-up does not carry on past a
            // failed index set-up. The finally block still runs before the exception leaves the
            // method.
            throw new RMRuntimeException(e);
        }
        finally
        {
            // Cleanup runs in a fixed order: the application is disposed, the persistence service
            // it used is closed, the current application is cleared, and the saved account is
            // restored. The thread is then left as it was, except for the initializer's
            // persistence service, which was closed before the try.
            if (app != null)
            {
                app.dispose();
            }
            PersistenceService.closeInstance();
            Application.clearInstance();
            if (account != null)
            {
                ApplicationAccount.setInstance(account);
            }
        }
    }

    /**
     * The suite has no install handler of its own: the platform's creates the tables of all
     * metadata files and synchronizes all registered seed data.
     */
    protected InstallHandler getInstallHandler()
    {
        return null;
    }

    /**
     * Builds the suite's properties when no account id is given; the overload below builds them
     * for a given aaId.
     */
    protected ApplicationProperties createProperties()
    {
        return new GatewayProperties();
    }

    protected ApplicationProperties createProperties(String aaId)
    {
        return new GatewayProperties(aaId);
    }

    /**
     * Returns the manager whose loadDefinitions adds the suite's property definitions and switches
     * the default authentication provider to SSMAuthenticationProvider.
     */
    protected PropertyManager createPropertyManager()
    {
        return new GatewayPropertyManager();
    }

    protected AppServerContextProperties createAppServerContextProperties()
    {
        // Supplies the suite's subclass of the server context properties in place of the
        // platform's.
        return new GatewayAppServerContextProperties();
    }

    /**
     * Register the batch processors of the suite.
     */
    protected void registerBatchProcessors()
    {
        // Each processor is a new instance per call. The data sets they upload are flagged
        // batch-uploadable in init, which runs before the base class reaches this hook.
        registerProcessor(new AddressBatchProcessor());
        registerProcessor(new CategoryBatchProcessor());
        registerProcessor(new CountryBatchProcessor());
        registerProcessor(new GroupBatchProcessor());
        registerProcessor(new HrBatchProcessor());
        registerProcessor(new IndustryCodeBatchProcessor());
        registerProcessor(new MilestoneBatchProcessor());
        registerProcessor(new OrganizationAddressBatchProcessor());
        registerProcessor(new OrganizationBatchProcessor());
        registerProcessor(new PhoneNumberBatchProcessor());
        registerProcessor(new ProjectBatchProcessor());
        registerProcessor(new RegionBatchProcessor());
        registerProcessor(new RequestBatchProcessor());
        registerProcessor(new StateBatchProcessor());
        registerProcessor(new SupplierBatchProcessor());
        registerProcessor(new TaskBatchProcessor());
    }

    /**
     * The data actions of the suite, by the data set they act on (the one their constructor
     * names). An action extending one the platform registered takes its place.
     */
    public void registerDataActions()
    {
        // Address Actions
        registerDataAction(Address.DEFINITION, CreateMasterAddressAction.class);
        registerDataAction(Address.DEFINITION, DeleteAddressAction.class);
        registerDataAction(Address.DEFINITION, DeleteMasterAddressAction.class);

        // Application User Actions
        registerDataAction(ApplicationUser.DEFINITION, AddUsersToGroupAction.class);
        // Many actions share one data set here. All actions are registered by their class rather
        // than as an instance, unlike the processors and jobs, which are passed in as objects.
        registerDataAction(ApplicationUser.DEFINITION, AdministerContactsAction.class);
        registerDataAction(ApplicationUser.DEFINITION, AdministerUsersAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ContactSuspendAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ContactUnsuspendAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ConvertContactToUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, CreateContactAction.class);
        registerDataAction(ApplicationUser.DEFINITION, CreateExternalContactAction.class);
        registerDataAction(ApplicationUser.DEFINITION, CreateExternalUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, CreateInternalContactAction.class);
        registerDataAction(ApplicationUser.DEFINITION, CreateInternalUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, DeleteUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, EditUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, InsertUserAction.class);
        registerDataAction(ApplicationUser.DEFINITION, ManageAllApplicationsAction.class);
        registerDataAction(ApplicationUser.DEFINITION, RemoveUsersFromGroupAction.class);

        // Batch Upload Actions
        registerDataAction(BatchUpload.DEFINITION, StartBatchUploadAction.class);

        // Category Actions
        registerDataAction(Category.DEFINITION, ActivateCategoryAction.class);
        registerDataAction(Category.DEFINITION, DiscontinueCategoryAction.class);
        registerDataAction(Category.DEFINITION, TranslateCategoryAction.class);

        // Data Source Actions
        registerDataAction(DataSource.DEFINITION, DeleteDataSourceAction.class);
        registerDataAction(DataSource.DEFINITION, EditDataSourceAction.class);

        // Data Source Rule Actions
        registerDataAction(DataSourceRule.DEFINITION, ApplyDataSourceRulesAction.class);
        registerDataAction(DataSourceRule.DEFINITION, EnableDataSourceRuleAction.class);

        // Issue Actions
        registerDataAction(Issue.DEFINITION, CloseIssueAction.class);

        // Milestone Actions
        registerDataAction(Milestone.DEFINITION, AddProjectMilestoneAction.class);

        // Objective Actions
        registerDataAction(Objective.DEFINITION, AddProjectObjectiveAction.class);

        // Organization Actions
        registerDataAction(Organization.DEFINITION, AddChildOrgsToUserAction.class);
        // MarkAddressPrimaryAction is listed with the organization actions, but it is registered
        // on OrganizationAddress, the data set it acts on, not on Organization.
        registerDataAction(Organization.DEFINITION, DeleteOrganizationAction.class);
        registerDataAction(Organization.DEFINITION, RemoveChildOrgsFromUserAction.class);
        registerDataAction(OrganizationAddress.DEFINITION, MarkAddressPrimaryAction.class);

        // Party Actions
        registerDataAction(Party.DEFINITION, AddMilestoneTeamMemberAction.class);
        // The team-member actions of both milestones and projects are registered on Party, the
        // data set of team members, not on Milestone or Project.
        registerDataAction(Party.DEFINITION, AddProjectTeamMemberAction.class);

        // Program Actions
        registerDataAction(Program.DEFINITION, CloseProgramAction.class);
        registerDataAction(Program.DEFINITION, EditProgramAction.class);
        registerDataAction(Program.DEFINITION, StartProgramAction.class);

        // Project Actions
        registerDataAction(Project.DEFINITION, CloseProjectAction.class);
        registerDataAction(Project.DEFINITION, ScheduleProjectAction.class);

        // Region Actions
        registerDataAction(Region.DEFINITION, DeleteRegionAction.class);
        registerDataAction(Region.DEFINITION, DiscontinueRegionAction.class);
        registerDataAction(Region.DEFINITION, TranslateRegionAction.class);

        // Request Actions
        registerDataAction(Request.DEFINITION, ApproveRequestAction.class);
        registerDataAction(Request.DEFINITION, AssignRequestAction.class);
        registerDataAction(Request.DEFINITION, BeginRequestAnalysisAction.class);
        registerDataAction(Request.DEFINITION, BeginRequestPlanningAction.class);
        registerDataAction(Request.DEFINITION, CloseRequestAction.class);
        // Request and task each have their own contract creation, contract linking and template
        // search actions; compare CreateTaskContractAction and SearchContractTemplateForTaskAction
        // under Task.
        registerDataAction(Request.DEFINITION, CreateRequestContractAction.class);
        registerDataAction(Request.DEFINITION, DeleteRequestAction.class);
        registerDataAction(Request.DEFINITION, LinkContractToRequestAction.class);
        registerDataAction(Request.DEFINITION, LinkSourcingEventToRequestAction.class);
        registerDataAction(Request.DEFINITION, PutRequestOnHoldAction.class);
        registerDataAction(Request.DEFINITION, RejectRequestAction.class);
        registerDataAction(Request.DEFINITION, SearchContractTemplateForRequestAction.class);

        // Saving Actions
        registerDataAction(Saving.DEFINITION, ApproveSavingAction.class);
        registerDataAction(Saving.DEFINITION, RejectSavingAction.class);

        // Search Index Actions (the index server's)
        registerDataAction(SearchIndex.DEFINITION, EnableSearchIndexAction.class);
        // Both index actions come from the index server's package and act on the platform's
        // SearchIndex data set. The suite also replaces that data set's form and table in
        // registerForms and registerTables.
        registerDataAction(SearchIndex.DEFINITION, ReloadSolrCoreAction.class);

        // Supplier Actions
        registerDataAction(Supplier.DEFINITION, ActivateSupplierAction.class);
        // Adding suppliers to, and removing them from, requests and tasks is registered on
        // Supplier, the data set these actions act on, not on Request or Task.
        registerDataAction(Supplier.DEFINITION, AddSuppliersToRequestAction.class);
        registerDataAction(Supplier.DEFINITION, AddSuppliersToTaskAction.class);
        registerDataAction(Supplier.DEFINITION, ApproveSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, CreateSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, DeleteSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, DiscontinueSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, EnrichSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, LinkDataSourceSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, MarkSuppliersAsDuplicatesAction.class);
        registerDataAction(Supplier.DEFINITION, MergeSuppliersAction.class);
        registerDataAction(Supplier.DEFINITION, QualifySupplierAction.class);
        registerDataAction(Supplier.DEFINITION, RemoveSuppliersFromRequestAction.class);
        registerDataAction(Supplier.DEFINITION, RemoveSuppliersFromTaskAction.class);
        registerDataAction(Supplier.DEFINITION, StartDataSourceSupplierHierarchyProcessAction.class);
        registerDataAction(Supplier.DEFINITION, StartDataSourceSupplierProcessAction.class);
        registerDataAction(Supplier.DEFINITION, UnapproveSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, UnlinkDataSourceSupplierAction.class);
        registerDataAction(Supplier.DEFINITION, UnmarkDuplicateSupplierAction.class);

        // Supplier Phone Number Actions
        registerDataAction(SupplierPhoneNumber.DEFINITION, CreateMasterSupplierPhoneAction.class);
        registerDataAction(SupplierPhoneNumber.DEFINITION, DeleteMasterSupplierPhoneAction.class);
        registerDataAction(SupplierPhoneNumber.DEFINITION, DeleteSupplierPhoneAction.class);

        // Task Actions
        registerDataAction(Task.DEFINITION, AddReplaceTaskRuleAction.class);
        registerDataAction(Task.DEFINITION, AssignTaskAction.class);
        registerDataAction(Task.DEFINITION, CompleteTaskAction.class);
        registerDataAction(Task.DEFINITION, CreateTaskAction.class);
        registerDataAction(Task.DEFINITION, CreateTaskContractAction.class);
        registerDataAction(Task.DEFINITION, DeleteTaskAction.class);
        registerDataAction(Task.DEFINITION, LinkContractToTaskAction.class);
        registerDataAction(Task.DEFINITION, LinkSourcingEventToTaskAction.class);
        registerDataAction(Task.DEFINITION, SearchContractTemplateForTaskAction.class);
        registerDataAction(Task.DEFINITION, StartTaskAction.class);

        // Trusted Attribute Rule Actions
        registerDataAction(TrustedAttributeRule.DEFINITION, DeleteTrustedAttributeRuleAction.class);

        // User Category Actions
        registerDataAction(UserCategory.DEFINITION, AddCategoriesToUserAction.class);
        registerDataAction(UserCategory.DEFINITION, RemoveCategoriesFromUserAction.class);
    }

    /**
     * The suite declares no event types of its own.
     */
    protected void registerEventTypes()
    {
    }

    /**
     * The default forms of the suite's data sets (those of the platform's data sets that the suite
     * shows in its own forms replace the platform's), and the forms of the types of requests,
     * tasks and terms of use, which their type selects.
     */
    protected void registerForms()
    {
        registerDefaultForm(Address.DEFINITION, AddressForm.class);
        registerDefaultForm(AdfGroup.DEFINITION, GroupForm.class);
        registerDefaultForm(ApplicationUser.DEFINITION, ApplicationUserForm.class);

        registerDefaultForm(BatchUpload.DEFINITION, BatchUploadForm.class);
        registerDefaultForm(BatchUploadDefinition.DEFINITION, BatchUploadDefinitionForm.class);

        registerDefaultForm(Category.DEFINITION, CategoryForm.class);
        registerDefaultForm(Contract.DEFINITION, ContractForm.class);
        registerDefaultForm(Country.DEFINITION, CountryForm.class);

        registerDefaultForm(DataSource.DEFINITION, DataSourceForm.class);
        registerDefaultForm(DataSourceRule.DEFINITION, DataSourceRuleForm.class);

        registerDefaultForm(Milestone.DEFINITION, MilestoneForm.class);
        registerDefaultForm(OAuth20ClientConfig.DEFINITION, OAuthClientConfigForm.class);
        registerDefaultForm(Organization.DEFINITION, OrganizationForm.class);
        registerDefaultForm(OrganizationAddress.DEFINITION, OrganizationAddressForm.class);

        registerDefaultForm(Party.DEFINITION, DefaultPartyForm.class);
        // A type-specific form is chosen by an expression on the record. A Party whose TYPE equals
        // TYPE_USER opens in UserPartyForm, and one of TYPE_GROUP opens in GroupPartyForm. A Party
        // that matches none of the four types opens in DefaultPartyForm from the line above.
        registerForm(Party.DEFINITION, Party.TYPE.isEqualTo(Party.TYPE_USER), UserPartyForm.class);
        registerForm(Party.DEFINITION, Party.TYPE.isEqualTo(Party.TYPE_GROUP), GroupPartyForm.class);
        registerForm(Party.DEFINITION, Party.TYPE.isEqualTo(Party.TYPE_SUPPLIER), SupplierPartyForm.class);
        registerForm(Party.DEFINITION, Party.TYPE.isEqualTo(Party.TYPE_BUSINESS_UNIT), BusinessUnitPartyForm.class);
        registerDefaultForm(Program.DEFINITION, ProgramForm.class);
        registerDefaultForm(Project.DEFINITION, ProjectForm.class);

        registerDefaultForm(Region.DEFINITION, RegionForm.class);

        registerDefaultForm(Request.DEFINITION, RequestForm.class);
        // Requests follow the same pattern. TYPE_CONTRACT opens ContractRequestForm and
        // TYPE_SOURCING_EVENT opens SourcingEventRequestForm; any other type falls back to the
        // RequestForm default.
        registerForm(Request.DEFINITION, Request.TYPE.isEqualTo(Request.TYPE_CONTRACT), ContractRequestForm.class);
        registerForm(Request.DEFINITION, Request.TYPE.isEqualTo(Request.TYPE_SOURCING_EVENT), SourcingEventRequestForm.class);

        registerDefaultForm(Saving.DEFINITION, SavingForm.class);
        registerDefaultForm(SearchIndex.DEFINITION, SearchIndexForm.class);
        registerDefaultForm(SourcingEvent.DEFINITION, SourcingEventForm.class);
        registerDefaultForm(State.DEFINITION, StateForm.class);
        registerDefaultForm(Supplier.DEFINITION, SupplierForm.class);
        registerDefaultForm(SupplierPhoneNumber.DEFINITION, PhoneNumberForm.class);

        registerDefaultForm(Task.DEFINITION, TaskForm.class);
        // Tasks of TYPE_CONTRACT or TYPE_SOURCING_EVENT get their own forms; every other task uses
        // TaskForm.
        registerForm(Task.DEFINITION, Task.TYPE.isEqualTo(Task.TYPE_CONTRACT), ContractTaskForm.class);
        registerForm(Task.DEFINITION, Task.TYPE.isEqualTo(Task.TYPE_SOURCING_EVENT), SourcingEventTaskForm.class);

        registerDefaultForm(TaskRule.DEFINITION, TaskRuleForm.class);

        // no form of its own: the plain form of the definition
        registerDefaultForm(Issue.DEFINITION, CustomForm.class);
        registerDefaultForm(Objective.DEFINITION, CustomForm.class);
        registerDefaultForm(IndustryCode.DEFINITION, CustomForm.class);

        registerDefaultForm(TermsOfUse.DEFINITION, TOUContentForm.class);
        // Here the selector is the content type, not a TYPE field. Terms of use whose CONTENT_TYPE
        // is CONTENT_TYPE_UPLOAD use the upload form; all others use TOUContentForm.
        registerForm(TermsOfUse.DEFINITION, TermsOfUse.CONTENT_TYPE.isEqualTo(TermsOfUse.CONTENT_TYPE_UPLOAD), TOUContentUploadForm.class);
    }

    /**
     * The predefined groups of the suite's applications (supplier lifecycle management and
     * sourcing).
     */
    protected void registerGroups()
    {
        // Groups are registered as their shared singleton instances from getInstance, whereas the
        // roles in registerRoles are created fresh with new.
        registerGroup(SLMDefaultExternalUserGroup.getInstance());
        registerGroup(SLMDefaultInternalUserGroup.getInstance());

        registerGroup(BusinessUnitManagerGroup.getInstance());
        registerGroup(BuyerAgentGroup.getInstance());
        registerGroup(BuyerApplicationManagerGroup.getInstance());
        registerGroup(BuyerObserverGroup.getInstance());
        registerGroup(ContentManagerGroup.getInstance());
        registerGroup(ContractorGroup.getInstance());
        registerGroup(CorporateSourcingManagerGroup.getInstance());
        registerGroup(DivisionalSourcingManagerGroup.getInstance());
        registerGroup(EventManagerGroup.getInstance());
        registerGroup(KeyCommodityManagerGroup.getInstance());
        registerGroup(OrganizationalSupplierManagerGroup.getInstance());
        registerGroup(SupplierAgentGroup.getInstance());
        registerGroup(SupplierApplicationManagerGroup.getInstance());
    }

    /**
     * Regular jobs are registered here as new instances. System jobs are instead registered as
     * PROTOTYPE constants in registerSystemJobs and scheduled in scheduleSystemJobs.
     */
    protected void registerJobs()
    {
        // BulkUserUpdateJob comes from the platform's auth property package, but the suite
        // registers it here.
        registerJob(new BulkUserUpdateJob());
        registerJob(new ContractLinkageJob());
        registerJob(new DataSourceRuleProcessorJob());
        registerJob(new MasterDataCopyJob());
        registerJob(new OrganizationSyncJob());
        registerJob(new SSMIndexBuilderJob());
        registerJob(new SSMIndexBuilderRecoveryJob());
    }

    protected void registerMessages()
    {
        // The two MessageWS classes share a simple name, so both are written fully qualified
        // rather than imported. Even if one were imported, the other would still need its full
        // name.
        registerMessages(MessageVSM.class);
        registerMessages(MessagePGM.class);
        registerMessages(com.ibm.melnenix.ssm.service.common.MessageWS.class);
        registerMessages(com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS.class);
    }

    /**
     * Each preference is a constant owned by its data class, ApplicationUser and Currency; these
     * two are the only ones the suite registers.
     */
    protected void registerPreferences()
    {
        registerPreference(ApplicationUser.LANDING_APPLICATION_PREFERENCE);
        registerPreference(Currency.CURRENCY_PREFERENCE);
    }

    protected void registerReports()
    {
    }

    /**
     * A role's Batch Upload grants follow the flags set in init. So a newly batch-uploadable data
     * set must be flagged in init, not in a hook that runs after this one.
     */
    protected void registerRoles()
    {
        // Administrator and System Administrator (in place of the platform's)
        registerRole(new AdministratorRole());
        registerRole(new SystemAdministratorRole());

        // Users and their administrators
        registerRole(new ContactAdministratorRole());
        registerRole(new ExternalUserAdministratorRole());
        registerRole(new ExternalUserRole());
        registerRole(new InternalUserAdministratorRole());
        registerRole(new InternalUserRole());

        // Supplier data
        registerRole(new DataObserverRole());
        registerRole(new DataRequestorRole());
        registerRole(new DataStewardRole());

        // Programs, projects and requests
        registerRole(new ProgramManagerRole());
        registerRole(new ProjectManagerRole());
        registerRole(new ProjectParticipantRole());
        registerRole(new RequestManagerRole());
        registerRole(new RequestOriginatorRole());
    }

    /**
     * The runtime parameters of the suite register when they are created, which loading
     * GatewayRuntimeParameter does (while the registration is open).
     */
    protected void registerRuntimeParameters()
    {
        // The returned name is discarded. The call only forces GatewayRuntimeParameter to load, so
        // its constants are created inside this method while registration is open; reading any of
        // its other static constants would do the same.
        GatewayRuntimeParameter.ALLOWED_PROGRAM_IDS.getName();
    }

    /**
     * The default tables of the suite's data sets (those of the platform's data sets that the
     * suite shows in its own tables replace the platform's).
     */
    protected void registerTables()
    {
        registerDefaultTable(Address.DEFINITION, AddressTable.class);
        // AdfGroup, a platform metadata data set, is shown in the suite's GroupTable, matching the
        // GroupForm it gets in registerForms.
        registerDefaultTable(AdfGroup.DEFINITION, GroupTable.class);
        registerDefaultTable(ApplicationUser.DEFINITION, ApplicationUserTable.class);
        registerDefaultTable(BatchUploadColumnDefinition.DEFINITION, BatchUploadColumnDefinitionTable.class);
        registerDefaultTable(Category.DEFINITION, CategoryTable.class);
        registerDefaultTable(Country.DEFINITION, CountryTable.class);
        registerDefaultTable(DataSource.DEFINITION, DataSourceTable.class);
        registerDefaultTable(DataSourceRule.DEFINITION, DataSourceRuleTable.class);
        registerDefaultTable(Organization.DEFINITION, OrganizationTable.class);
        registerDefaultTable(OrganizationAddress.DEFINITION, OrganizationAddressTable.class);
        registerDefaultTable(Party.DEFINITION, PartyTable.class);
        registerDefaultTable(Project.DEFINITION, ProjectTable.class);
        registerDefaultTable(Region.DEFINITION, RegionTable.class);
        registerDefaultTable(Request.DEFINITION, RequestTable.class);
        registerDefaultTable(SearchIndex.DEFINITION, SearchIndexTable.class);
        registerDefaultTable(SourcingEvent.DEFINITION, SourcingEventTable.class);
        registerDefaultTable(Supplier.DEFINITION, SupplierTable.class);
        registerDefaultTable(SupplierPhoneNumber.DEFINITION, PhoneNumberTable.class);
        registerDefaultTable(Task.DEFINITION, TaskTable.class);
        registerDefaultTable(UserCategory.DEFINITION, UserCategoryTable.class);
        // no table of its own: the plain table of the definition
        registerDefaultTable(TermsOfUse.DEFINITION, CustomTable.class);
        // Contract is shown in the suite's own ContractForm but only in the plain CustomTable. The
        // same split holds for Milestone, Program, Saving and TaskRule, whose forms in
        // registerForms are their own.
        registerDefaultTable(Contract.DEFINITION, CustomTable.class);
        registerDefaultTable(IndustryCode.DEFINITION, CustomTable.class);
        registerDefaultTable(Issue.DEFINITION, CustomTable.class);
        registerDefaultTable(Milestone.DEFINITION, CustomTable.class);
        registerDefaultTable(Objective.DEFINITION, CustomTable.class);
        registerDefaultTable(Program.DEFINITION, CustomTable.class);
        registerDefaultTable(Saving.DEFINITION, CustomTable.class);
        registerDefaultTable(TaskRule.DEFINITION, CustomTable.class);
    }

    protected void registerUtilities()
    {
    }

    /**
     * The upgrade handlers of the suite, in the order of their versions: the 10.0.x line and the
     * 10.1.0.x line.
     */
    public void registerUpgradeHandlers()
    {
        // Handlers are added one by one in this order, which the method comment calls the order of
        // their versions. A new handler therefore belongs after the last handler of its line.
        registerUpgradeHandler(new UpgradeFrom900012to900013());
        registerUpgradeHandler(new UpgradeFrom100105to100106());
        registerUpgradeHandler(new UpgradeFrom1001011to1001012());
        registerUpgradeHandler(new UpgradeFrom100202to100203());
        registerUpgradeHandler(new UpgradeFrom1002011to1002012());
        registerUpgradeHandler(new UpgradeFrom1002014to1002015());
        registerUpgradeHandler(new UpgradeFrom1002017to1002018());
        registerUpgradeHandler(new UpgradeFrom100210to100211());
        registerUpgradeHandler(new UpgradeFrom100215to100216());
        registerUpgradeHandler(new UpgradeFrom10027xto100280());
        registerUpgradeHandler(new UpgradeFrom100280to100281());
        registerUpgradeHandler(new UpgradeFrom10028xto100290());
        registerUpgradeHandler(new UpgradeFrom10029xto100210());
        registerUpgradeHandler(new UpgradeFrom1002100to100211());
        registerUpgradeHandler(new UpgradeFrom1002110to1002120());
        registerUpgradeHandler(new UpgradeFrom1002120to1002130());
        registerUpgradeHandler(new UpgradeFrom1002130to1002140());
        registerUpgradeHandler(new UpgradeFrom1002140to1002150());
        registerUpgradeHandler(new UpgradeFrom1002150to1002160());
        registerUpgradeHandler(new UpgradeFrom1002160to1002170());
        registerUpgradeHandler(new UpgradeFrom1002170to1002180());
        registerUpgradeHandler(new UpgradeFrom1002180to1002190());
        registerUpgradeHandler(new UpgradeFrom1002190to1002200());
        registerUpgradeHandler(new UpgradeFrom1002200to1002210());
        registerUpgradeHandler(new UpgradeFrom100401to100402());
        registerUpgradeHandler(new UpgradeFrom101000to101001());
        registerUpgradeHandler(new UpgradeFrom101001to101002());
        registerUpgradeHandler(new UpgradeFrom101004to101005());
        registerUpgradeHandler(new UpgradeFrom101006to101007());
        registerUpgradeHandler(new UpgradeFrom1010010to1001011());
        registerUpgradeHandler(new UpgradeFrom1010014to1010015());
        registerUpgradeHandler(new UpgradeFrom1010xxto101010());
        registerUpgradeHandler(new UpgradeFrom101010xto101020());
        registerUpgradeHandler(new UpgradeFrom101020xto101030());
        registerUpgradeHandler(new UpgradeFrom101030xto101040());
        registerUpgradeHandler(new UpgradeFrom101040xto101050());
        registerUpgradeHandler(new UpgradeFrom101050xto101060());
        registerUpgradeHandler(new UpgradeFrom101060xto101070());
        registerUpgradeHandler(new UpgradeFrom101070xto101080());
        registerUpgradeHandler(new UpgradeFrom101080xto101090());
        registerUpgradeHandler(new UpgradeFrom101090xto1010100());
        registerUpgradeHandler(new UpgradeFrom101010xto1010110());
        registerUpgradeHandler(new UpgradeFrom101011xto1010120());
        registerUpgradeHandler(new UpgradeFrom101012xto1010130());
        registerUpgradeHandler(new UpgradeFrom101013xto1010140());
        registerUpgradeHandler(new UpgradeFrom101014xto1010150());
        registerUpgradeHandler(new UpgradeFrom101015xto1010160());
        registerUpgradeHandler(new UpgradeFrom101016xto1010170());
        registerUpgradeHandler(new UpgradeFrom101017xto1010180());
        registerUpgradeHandler(new UpgradeFrom101018xto1010190());
        registerUpgradeHandler(new UpgradeFrom101019xto1010200());
        registerUpgradeHandler(new UpgradeFrom101020xto1010210());
        registerUpgradeHandler(new UpgradeFrom101021xto1010220());
        registerUpgradeHandler(new UpgradeFrom101022xto1010230());
        registerUpgradeHandler(new UpgradeFrom101023xto1010240());
        registerUpgradeHandler(new UpgradeFrom101024xto1010250());
        registerUpgradeHandler(new UpgradeFrom101025xto1010260());
        registerUpgradeHandler(new UpgradeFrom101026xto1010270());
        registerUpgradeHandler(new UpgradeFrom101027xto1010280());
        registerUpgradeHandler(new UpgradeFrom101028xto1010290());
        registerUpgradeHandler(new UpgradeFrom101029xto1010300());
        registerUpgradeHandler(new UpgradeFrom101030xto1010310());
        registerUpgradeHandler(new UpgradeFrom101031xto1010320());
        registerUpgradeHandler(new UpgradeFrom101032xto1010330());
        registerUpgradeHandler(new UpgradeFrom101033xto1010340());
        // The newest handler of the 10.1.0.x line; a later upgrade is appended after it.
        registerUpgradeHandler(new UpgradeFrom101034xto1010350());
    }

    /**
     * The seed data of the suite, synchronized in this order on a new install: the regions,
     * countries and states, the data sources of each account and their trusted attribute rules,
     * the supplier matching algorithms, the contract reference data, the built-in administrator's
     * suite roles, the time zones, the system branding packages, the reporting views and the index of the users' UUIDs.
     */
    public void registerSeedData()
    {
        // A single shared registry from getInstance, the one whose registered entries the
        // platform's install handler synchronizes.
        SeedDataRegistry registry = SeedDataRegistry.getInstance();
        // Order matters, because entries are synchronized in the order they are registered here.
        // An entry that needs another entry's rows must be registered after it.
        registry.registerSeedData(new RegionSeedData());
        registry.registerSeedData(new DataSourceSeedData());
        registry.registerSeedData(new TrustedAttributeRuleSeedData());
        registry.registerSeedData(new VSMSeedData());
        // These are fixed seed-data constants from GatewaySeedData, registered as they are, rather
        // than created here like the entries above.
        registry.registerSeedData(GatewaySeedData.REFERENCE_CONTRACT_TYPE);
        registry.registerSeedData(GatewaySeedData.REFERENCE_CONTRACT_LANGUAGE_SOURCE);
        registry.registerSeedData(GatewaySeedData.REFERENCE_CONTRACT_SUBSTATUS);
        registry.registerSeedData(GatewaySeedData.REFERENCE_ADDRESS_PHONE_TYPE);
        registry.registerSeedData(GatewaySeedData.CURRENCY);
        registry.registerSeedData(GatewaySeedData.ADMINISTRATOR_SUITE_ROLES);
        registry.registerSeedData(GatewaySeedData.TIME_ZONE);
        registry.registerSeedData(GatewaySeedData.BRANDING);
        registry.registerSeedData(new CognosReportingSeedData());
        registry.registerSeedData(new ApplicationUserUUIDIndexSeedData());
    }

    /**
     * The account-scoped data sets of the suite are secured by their owner account id.
     */
    protected void registerSecurityManagers()
    {
        // Each entry passes the path from a record to its owner account's id, the value the data
        // set is secured by.
        registerSecurityManager(Address.DEFINITION, Address.ownerAccount().id());
        registerSecurityManager(Category.DEFINITION, Category.ownerAccount().id());
        // a contract synced without its primary internal contact has no owner account (ContractHttpSyncClientListener)
        registerSecurityManager(Contract.DEFINITION, Contract.ownerAccount().id(), true);
        registerSecurityManager(DataSourceProcessData.DEFINITION, DataSourceProcessData.ownerAccount().id());
        registerSecurityManager(DataSourceRule.DEFINITION, DataSourceRule.ownerAccount().id());
        registerSecurityManager(IndustryCode.DEFINITION, IndustryCode.ownerAccount().id());
        registerSecurityManager(Issue.DEFINITION, Issue.ownerAccount().id());
        registerSecurityManager(Milestone.DEFINITION, Milestone.ownerAccount().id());
        registerSecurityManager(Objective.DEFINITION, Objective.ownerAccount().id());
        // the organizations share the HIERARCHY table with regions, categories and industry codes
        registerSecurityManager(Organization.DEFINITION, new DefaultDatasetSecurityManager(Organization.ownerAccount().id())
        {
            @Override
            public Expression getDatasetExpression(Expression current)
            {
                // This may be null, as the check below allows; in that case no account filter
                // applies.
                Expression account = super.getDatasetExpression(current);
                Expression type = Organization.TYPE.isEqualTo(Organization.TYPE_INTERNAL_ORG);
                // Worked cases: with an account expression A, the result is A AND TYPE =
                // TYPE_INTERNAL_ORG; with no account expression, the result is the type condition
                // alone. So the type condition is present in both cases.
                return account == null ? type : account.and(type);
            }
        });
        registerSecurityManager(OrganizationAddress.DEFINITION, OrganizationAddress.ownerAccount().id());
        registerSecurityManager(Party.DEFINITION, Party.ownerAccount().id());
        registerSecurityManager(Program.DEFINITION, Program.ownerAccount().id());
        registerSecurityManager(Project.DEFINITION, Project.ownerAccount().id());
        registerSecurityManager(Request.DEFINITION, Request.ownerAccount().id());
        // Requisitions and their items are secured here, even though no form, table or action of
        // theirs is registered in this class.
        registerSecurityManager(Requisition.DEFINITION, Requisition.ownerAccount().id());
        registerSecurityManager(RequisitionItem.DEFINITION, RequisitionItem.ownerAccount().id());
        registerSecurityManager(Saving.DEFINITION, Saving.ownerAccount().id());
        registerSecurityManager(Supplier.DEFINITION, Supplier.ownerAccount().id());
        registerSecurityManager(SupplierContact.DEFINITION, SupplierContact.ownerAccount().id());
        registerSecurityManager(SupplierPhoneNumber.DEFINITION, SupplierPhoneNumber.ownerAccount().id());
        registerSecurityManager(SupplierQualification.DEFINITION, SupplierQualification.ownerAccount().id());
        registerSecurityManager(SupplierScoreReason.DEFINITION, SupplierScoreReason.ownerAccount().id());
        registerSecurityManager(Task.DEFINITION, Task.ownerAccount().id());
        registerSecurityManager(TaskRule.DEFINITION, TaskRule.ownerAccount().id());
        registerSecurityManager(TermsOfUse.DEFINITION, TermsOfUse.ownerAccount().id());
    }

    /**
     * The enterprise search of the suite is served by the index server.
     */
    protected void registerSearchManagers()
    {
        // Only the REMOTE search type gets a manager here; the suite's enterprise search goes to
        // EnterpriseSolrSearchManager.
        registerSearchManager(SearchManagerType.REMOTE, new EnterpriseSolrSearchManager());
    }

    /**
     * The search types of the data sets the index server indexes (its index builders register
     * with the server by the same types).
     */
    protected void registerIndexBuilders()
    {
        // The strings are the type keys shared with the index server. Changing one here without
        // changing the server's side would break the pairing the method comment describes.
        registerIndexBuilder(ApplicationUser.DEFINITION, "user");
        registerIndexBuilder(Category.DEFINITION, "category");
        registerIndexBuilder(Supplier.DEFINITION, "supplier");
        registerIndexBuilder(Region.DEFINITION, "region");

        registerIndexBuilder(Issue.DEFINITION, "issue");
        registerIndexBuilder(Program.DEFINITION, "program");
        registerIndexBuilder(Project.DEFINITION, "project");
        registerIndexBuilder(Request.DEFINITION, "request");
        registerIndexBuilder(Saving.DEFINITION, "saving");
        registerIndexBuilder(Task.DEFINITION, "task");
    }

    /**
     * Left empty, so this hook grants no extra rights to every group.
     */
    protected void grantThingsEveryRoleShouldHave(Group group)
    {
    }

    protected void registerProcesses()
    {
    }

    /**
     * The signer certificate expiration notification and the task monitor, both scheduled by
     * scheduleSystemJobs.
     */
    protected void registerSystemJobs()
    {
        // Registers the shared PROTOTYPE objects, the same ones that scheduleSystemJobs passes to
        // the scheduler.
        registerSystemJob(SignerCertificateExpirationNotificationSystemJob.PROTOTYPE);
        registerSystemJob(TaskMonitorJob.PROTOTYPE);
    }

    /**
     * Called per node and aaId; each call schedules both system jobs for that pair.
     */
    public void scheduleSystemJobs(Node node, String aaId)
    {
        // TaskMonitorJob runs every hour. Unlike the daily job below, it is given no time of day.
        SystemJob.scheduleHourly(node, TaskMonitorJob.PROTOTYPE, aaId);
        // daily at midnight, as SignerCertificateExpirationNotificationSystemJob.scheduleJob does
        // for the account of a screen's application; it warns once SAML 2 is on and the uploaded
        // IdP metadata gave the certificate's expiration date
        SystemJob.scheduleDaily(node, SignerCertificateExpirationNotificationSystemJob.PROTOTYPE, 0, 0, aaId);
    }

    /**
     * The system users of the contract management application.
     */
    protected void initSystemUsers()
    {
        // The results are discarded. Each getInstance call is made only for its side effect of
        // creating that system user, and the calls run in this order.
        IOUploaderECMUser.getInstance();
        SchedulerECMUser.getInstance();
        SixPoundSignsECMUser.getInstance();
        SourcingAdminECMUser.getInstance();
        SystemECMUser.getInstance();
        ThirdPartySignAdminECMUser.getInstance();
    }

    protected void registerTranslatableTables()
    {
    }

    /**
     * Installs the page service of the suite, and the new-instance service that renders that page
     * for a new session, in place of Echo2's.
     */
    public void installCustomEcho2Services()
    {
        // Each Echo2 default instance is removed and the suite's object is added in its place:
        // first the page service, then the new-instance service.
        ServiceRegistry services = WebRenderServlet.getServiceRegistry();
        services.remove(WindowHtmlService.INSTANCE);
        services.add(WINDOW_HTML_SERVICE);
        services.remove(NewInstanceService.INSTANCE);
        services.add(NEW_INSTANCE_SERVICE);
    }

    /**
     * Removes the services of the suite, so that Echo2's can be installed again.
     */
    public void uninstallCustomEcho2Services()
    {
        // Only the suite's two objects are removed; Echo2's defaults are not added back here.
        WebRenderServlet.getServiceRegistry().remove(WINDOW_HTML_SERVICE);
        WebRenderServlet.getServiceRegistry().remove(NEW_INSTANCE_SERVICE);
    }
}
