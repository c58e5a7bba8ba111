/*
 * Builds the permission set of a data-steward role entirely inside the constructor, using grant
 * methods inherited from InternalUserAdministratorRole. The constructor grants view and grant
 * rights on two role classes, full CRUD on nineteen entity definitions, named saved queries per
 * entity, a list of data actions, and one module plus three administration submodules. Two private
 * helpers register the Region and Supplier queries; they are called midway through the constructor
 * and touch nothing but this role instance.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.batchupload.BatchUploadSubModule;
import com.jalvolio.app.admin.batchupload.action.CreateBatchUploadDefinitionFromFileAction;
import com.jalvolio.app.admin.batchupload.action.DownloadFileFromBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.ExportBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.app.mdm.category.ActivateCategoryAction;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.mdm.category.TranslateCategoryAction;
import com.jalvolio.app.mdm.datarule.EnableDataSourceRuleAction;
import com.jalvolio.app.mdm.datasource.ApplyDataSourceRulesAction;
import com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.region.DiscontinueRegionAction;
import com.jalvolio.app.mdm.region.TranslateRegionAction;
import com.jalvolio.app.mdm.supplier.action.ActivateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.mdm.supplier.action.EnrichSupplierAction;
import com.jalvolio.app.mdm.supplier.action.LinkDataSourceSupplierToMasterAction;
import com.jalvolio.app.mdm.supplier.action.MergeSuppliersAction;
import com.jalvolio.app.mdm.supplier.action.QualifySupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnapproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnlinkDataSourceSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnmarkDuplicateSupplierAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;
import com.jalvolio.model.mdm.SupplierScoreReason;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.bpm.ActivateWorkflowAction;
import com.jalvolio.ui.bpm.CloneProcessAction;
import com.jalvolio.ui.bpm.DeactivateWorkflowAction;

/**
 * Role whose whole configuration happens at construction; a new instance carries every grant
 * below, and nothing is added lazily afterwards.
 */
public class DataStewardRole extends InternalUserAdministratorRole {
   /**
    * Display name passed to the superclass constructor; ROLE_REF below ends in this same text, so
    * renaming one without the other makes them disagree.
    */
   public static final String NAME = "Data Steward";
   /**
    * Dotted path whose last segment repeats NAME.
    */
   public static final String ROLE_REF = "Roles.Root.Data Steward";

   public DataStewardRole() {
      super(NAME);
      // View plus grant rights on the internal-user-administrator and gateway administrator role
      // classes, so this role can see those roles and hand them on, not just hold its own
      // permissions.
      grantView(InternalUserAdministratorRole.class);
      grantGrant(InternalUserAdministratorRole.class);
      grantView(com.jalvolio.app.gateway.role.AdministratorRole.class);
      grantGrant(com.jalvolio.app.gateway.role.AdministratorRole.class);
      // Full CRUD on nineteen definitions, covering master data (suppliers, addresses, phones,
      // geography, categories), data-source plumbing, batch uploads and business processes.
      grantCRUD(Address.DEFINITION);
      grantCRUD(BusinessProcess.DEFINITION);
      grantCRUD(BatchUploadDefinition.DEFINITION);
      grantCRUD(BatchUpload.DEFINITION);
      grantCRUD(Category.DEFINITION);
      grantCRUD(Country.DEFINITION);
      grantCRUD(DataSource.DEFINITION);
      grantCRUD(DataSourceObject.DEFINITION);
      grantCRUD(DataSourceProcessData.DEFINITION);
      grantCRUD(DataSourceRule.DEFINITION);
      grantCRUD(IndustryCode.DEFINITION);
      grantCRUD(OrganizationAddress.DEFINITION);
      grantCRUD(Region.DEFINITION);
      grantCRUD(State.DEFINITION);
      grantCRUD(Supplier.DEFINITION);
      grantCRUD(SupplierPhoneNumber.DEFINITION);
      grantCRUD(SupplierScoreReason.DEFINITION);
      grantCRUD(SupplierQualification.DEFINITION);
      grantCRUD(TrustedAttributeRule.DEFINITION);
      // Organization receives no grant in this constructor, so this revoke acts on whatever create
      // permission the superclass constructor set up; it must stay after super(NAME) to take
      // effect.
      this.revokeCreate(Organization.DEFINITION);
      // Categories are limited to data sources whose ids are in
      // CATEGORY_PUBLISHONLY_DATASOURCE_IDS, so a category from any other source is absent from
      // this "All Categories" query.
      ObjectQuery allCategories = Category.select().where(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS)).orderBy(Category.NAME);
      allCategories.setName(Message.ALL_OBJECTS.args(new Object[]{Category.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allCategories);
      // The discontinued view repeats the same data-source restriction, making it a subset of the
      // query above; it filters on record state 2 and turns on logical deletes so matching rows
      // can appear.
      ObjectQuery discontinued = Category.select().where(Category.RECORD_STATE.isEqualTo(Integer.valueOf(2))).and(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS)).orderBy(Category.NAME);
      discontinued.setName(MessageVSM.DISCONTINUED);
      discontinued.setShowLogicalDeletes(true);
      this.addBaseQuery(discontinued);
      // Data sources and industry codes get only an unfiltered, name-sorted "All …" query and no
      // extra base queries.
      ObjectQuery allDataSources = DataSource.select().orderBy(DataSource.NAME);
      allDataSources.setName(Message.ALL_OBJECTS.args(new Object[]{DataSource.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allDataSources);
      ObjectQuery allIndustryCodes = IndustryCode.select().orderBy(IndustryCode.NAME);
      allIndustryCodes.setName(Message.ALL_OBJECTS.args(new Object[]{IndustryCode.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allIndustryCodes);
      // Region and Supplier queries are split into helpers but still register on this instance
      // during construction, in the order called.
      this.grantRegionQueries();
      this.grantSupplierQueries();
      // Batch upload definitions are listed by ascending ID, while batch uploads below use
      // descending ID, so the highest upload IDs come first.
      ObjectQuery allBAtchUploadDefinations = BatchUploadDefinition.select().orderBy(BatchUploadDefinition.ID);
      allBAtchUploadDefinations.setName(Message.ALL_OBJECTS.args(new Object[]{BatchUploadDefinition.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allBAtchUploadDefinations);
      ObjectQuery batchUploads = BatchUpload.select().orderBy(BatchUpload.ID, SortDirection.DESCENDING);
      batchUploads.setName(Message.ALL_OBJECTS.args(new Object[]{BatchUpload.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(batchUploads);
      // Each action is a fresh instance; the list mixes category, supplier, workflow, data-source,
      // batch-upload, address and phone operations.
      this.grantDataAction(new ActivateCategoryAction());
      this.grantDataAction(new ActivateSupplierAction());
      this.grantDataAction(new ActivateWorkflowAction());
      this.grantDataAction(new ApplyDataSourceRulesAction());
      this.grantDataAction(new CloneProcessAction());
      this.grantDataAction(new CreateMasterSupplierAction());
      this.grantDataAction(new CreateMasterAddressAction());
      this.grantDataAction(new DeleteMasterAddressAction());
      this.grantDataAction(new CreateMasterSupplierPhoneAction());
      this.grantDataAction(new DeleteMasterSupplierPhoneAction());
      this.grantDataAction(new CreateBatchUploadDefinitionFromFileAction());
      this.grantDataAction(new DeactivateWorkflowAction());
      this.grantDataAction(new DiscontinueCategoryAction());
      this.grantDataAction(new DiscontinueSupplierAction());
      this.grantDataAction(new DiscontinueRegionAction());
      this.grantDataAction(new DownloadFileFromBatchUploadDefinitionAction());
      this.grantDataAction(new ExportBatchUploadDefinitionAction());
      // Bulk editing is granted for fourteen of the nineteen CRUD definitions; BusinessProcess,
      // DataSourceProcessData, DataSourceRule, OrganizationAddress and TrustedAttributeRule have
      // CRUD but no EditAllRecordsAction here.
      this.grantDataAction(new EditAllRecordsAction(Address.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(BatchUploadDefinition.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(BatchUpload.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(Category.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(Country.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(DataSource.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(DataSourceObject.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(IndustryCode.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(Region.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(State.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(Supplier.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(SupplierPhoneNumber.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(SupplierScoreReason.DEFINITION));
      this.grantDataAction(new EditAllRecordsAction(SupplierQualification.DEFINITION));
      this.grantDataAction(new EnableDataSourceRuleAction());
      this.grantDataAction(new StartBatchUploadAction());
      this.grantDataAction(new EnrichSupplierAction());
      this.grantDataAction(new LinkDataSourceSupplierToMasterAction());
      this.grantDataAction(new MergeSuppliersAction());
      this.grantDataAction(new TranslateCategoryAction());
      this.grantDataAction(new TranslateRegionAction());
      this.grantDataAction(new QualifySupplierAction());
      this.grantDataAction(new UnlinkDataSourceSupplierAction());
      this.grantDataAction(new UnmarkDuplicateSupplierAction());
      this.grantDataAction(new DeleteAddressAction());
      this.grantDataAction(new DeleteSupplierPhoneAction());
      this.grantDataAction(new ApproveSupplierAction());
      this.grantDataAction(new UnapproveSupplierAction());
      // The same module instance is granted here and later passed to setDefaultModule, so the
      // default is one this role holds.
      VirtualSupplierMasterModule mdm = new VirtualSupplierMasterModule();
      this.grantModule(mdm);
      // The administration module itself is never granted; it only serves as the parent passed to
      // the three submodules that are.
      AdministrationModule admin = new AdministrationModule();
      this.grantSubModule(new BatchUploadDefinitionSubModule(admin));
      this.grantSubModule(new BatchUploadSubModule(admin));
      this.grantSubModule(new WorkflowSubModule(admin));
      this.setDefaultModule(mdm);
   }

   /**
    * Adds an unfiltered name-sorted Region query plus a discontinued view.
    */
   private void grantRegionQueries() {
      ObjectQuery allRegions = Region.select().orderBy(Region.NAME);
      allRegions.setName(Message.ALL_OBJECTS.args(new Object[]{Region.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allRegions);
      // Unlike the category and supplier views, this filter uses the
      // Region.RECORD_STATE_DISCONTINUED constant and sets no sort order.
      ObjectQuery discontinued = Region.select().where(Region.RECORD_STATE.isEqualTo(Region.RECORD_STATE_DISCONTINUED));
      discontinued.setName(MessageVSM.DISCONTINUED);
      discontinued.setShowLogicalDeletes(true);
      this.addBaseQuery(discontinued);
   }

   /**
    * Registers the supplier "All" query and six named filtered views, each sorted by company name.
    */
   private void grantSupplierQueries() {
      ObjectQuery allSuppliers = Supplier.select().orderBy(Supplier.COMPANY_NAME);
      allSuppliers.setName(Message.ALL_OBJECTS.args(new Object[]{Supplier.DEFINITION.getPlural()}));
      this.setRowLevelSecurity(allSuppliers);
      // Record state 2 with logical deletes shown, mirroring the category discontinued view but
      // without any data-source restriction.
      ObjectQuery discontinued = Supplier.select().where(Supplier.RECORD_STATE.isEqualTo(Integer.valueOf(2))).orderBy(Supplier.COMPANY_NAME);
      discontinued.setName(MessageVSM.DISCONTINUED);
      discontinued.setShowLogicalDeletes(true);
      this.addBaseQuery(discontinued);
      // Any supplier whose DUPLICATE_OF is set lands here; logical deletes are explicitly hidden,
      // unlike the discontinued view.
      ObjectQuery duplicates = Supplier.select().where(Supplier.DUPLICATE_OF.isNotNull()).orderBy(Supplier.COMPANY_NAME);
      duplicates.setName(MessageVSM.DUPLICATES);
      duplicates.setShowLogicalDeletes(false);
      this.addBaseQuery(duplicates);
      // Matches on the data source's name being exactly "Master", so a source renamed or
      // differently cased drops out of this view.
      ObjectQuery masterData = Supplier.select().where(Supplier.dataSource().name().isEqualTo("Master")).orderBy(Supplier.COMPANY_NAME);
      masterData.setName(MessageVSM.MASTER_DATA);
      this.addBaseQuery(masterData);
      // Suppliers with no data source at all; these also satisfy the unmapped query below when
      // they have no master record.
      ObjectQuery manuallyEntered = Supplier.select().where(Supplier.DATA_SOURCE.isNull()).orderBy(Supplier.COMPANY_NAME);
      manuallyEntered.setName(MessageVSM.MANUALLY_ENTERED);
      this.addBaseQuery(manuallyEntered);
      // Unmastered means no master record and not in the "Master" source. Trace: a supplier from
      // source "ERP" with MASTER_RECORD null is included; one in "Master" is excluded; one with no
      // data source and no master record is included through the explicit isNull branch rather
      // than the name comparison.
      ObjectQuery unmapped = Supplier.select().where(Supplier.MASTER_RECORD.isNull().and(Supplier.DATA_SOURCE.isNull().or(Supplier.dataSource().name().isNotEqualTo("Master")))).orderBy(Supplier.COMPANY_NAME);
      unmapped.setName(MessageVSM.UNMASTERED_DATA);
      this.addBaseQuery(unmapped);
      // Exact string match on STATUS "Pending"; any other spelling or case keeps a supplier out of
      // the pending-review view.
      ObjectQuery pendingSuppliers = Supplier.select().where(Supplier.STATUS.isEqualTo("Pending")).orderBy(Supplier.COMPANY_NAME);
      pendingSuppliers.setName(MessageVSM.PENDING_REVIEW);
      this.addBaseQuery(pendingSuppliers);
   }
}
