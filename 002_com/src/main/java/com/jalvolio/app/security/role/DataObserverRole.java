/*
 * Builds a read-only role over categories, regions and suppliers entirely in its constructor: it
 * names the administrator roles that may view and grant it, grants read on the three definitions,
 * registers row-level filters and a set of named supplier queries, then attaches the supplier
 * master module with three submodules. isDynamicMember returns false for every user and grantUsers
 * adds nothing.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserRole;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * definition of the Data Observer role, which has read access to category,
 * region and supplier data.
 * 
 */
public class DataObserverRole extends InternalUserRole
{
	public static final String NAME = "Data Observer";

	public DataObserverRole()
	{
		super(NAME);

		// Each pair lets the named role both view and hand out this role; dropping a grantGrant
		// leaves that role able to view but not assign it.
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);
		grantView(DataStewardRole.class);
		grantGrant(DataStewardRole.class);
		grantView(com.jalvolio.app.gateway.role.AdministratorRole.class);
		grantGrant(com.jalvolio.app.gateway.role.AdministratorRole.class);

		// Read only: unlike the Data Requestor role, no CRUD grant is made on any definition here.
		grantRead(Category.DEFINITION);
		grantRead(Region.DEFINITION);
		grantRead(Supplier.DEFINITION);

		// now add basequeries for each of the queries the user should have
		ObjectQuery<Category> allCategories = Category.select().where(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS))
				.orderBy(Category.NAME);
		allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
		// The category query filters on the CATEGORY_PUBLISHONLY_DATASOURCE_IDS runtime parameter
		// and goes to setRowLevelSecurity rather than addBaseQuery, as do the region and
		// all-suppliers queries.
		setRowLevelSecurity(allCategories);

		grantSupplierQueries();
		ObjectQuery<com.jalvolio.model.Region> allRegions = Region.select().orderBy(Region.NAME);
		allRegions.setName(Message.ALL_OBJECTS.args(Region.DEFINITION.getPlural()));
		setRowLevelSecurity(allRegions);

		// One module instance is shared by the module grant, all three submodules and the
		// default-module setting.
		VirtualSupplierMasterModule virtualSupplierMasterModule = new VirtualSupplierMasterModule();
		grantModule(virtualSupplierMasterModule, false);
		grantSubModule(new CategorySubModule(virtualSupplierMasterModule));
		grantSubModule(new RegionSubModule(virtualSupplierMasterModule));
		grantSubModule(new SupplierSubModule(virtualSupplierMasterModule));

		setDefaultModule(virtualSupplierMasterModule);
	}

	@Override
	public boolean isDynamicMember(ApplicationUser user)
	{
		// Always false, so no user gains this role from their own attributes.
		return false;
	}

	private void grantSupplierQueries()
	{
		// A supplier matches when its data source is named Master or its data source id is in
		// USER_ENLABLED_DATASOURCE_IDS.
		ObjectQuery<Supplier> allSuppliers = Supplier.select().where((Supplier.dataSource().name().isEqualTo("Master"))
				.or(Supplier.dataSource().id().isContainedIn(GatewayRuntimeParameter.USER_ENLABLED_DATASOURCE_IDS))).orderBy(Supplier.COMPANY_NAME);
		allSuppliers.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
		setRowLevelSecurity(allSuppliers);

		ObjectQuery<Supplier> deleted = Supplier.select().where(Supplier.RECORD_STATE.isEqualTo(1)).orderBy(Supplier.COMPANY_NAME);
		deleted.setName(Message.DELETED);
		// Only this query turns setShowLogicalDeletes on; the duplicates query turns it off
		// explicitly and the remaining queries leave it unset.
		deleted.setShowLogicalDeletes(true);
		addBaseQuery(deleted);

		ObjectQuery<Supplier> duplicates = Supplier.select().where(Supplier.RECORD_STATE.isEqualTo(3)).orderBy(Supplier.COMPANY_NAME);
		duplicates.setName(MessageVSM.DUPLICATES);
		duplicates.setShowLogicalDeletes(false);
		addBaseQuery(duplicates);

		ObjectQuery<Supplier> masterData = Supplier.select().where(Supplier.dataSource().name().isEqualTo("Master"))
				.orderBy(Supplier.COMPANY_NAME);
		masterData.setName(MessageVSM.MASTER_DATA);
		addBaseQuery(masterData);

		ObjectQuery<Supplier> manuallyEntered = Supplier.select().where(Supplier.DATA_SOURCE.isNull()).orderBy(Supplier.COMPANY_NAME);
		manuallyEntered.setName(MessageVSM.MANUALLY_ENTERED);
		addBaseQuery(manuallyEntered);

		// Matches suppliers with no master record and either no data source or one not named
		// Master, so a manually entered supplier without a master record shows here as well as in
		// the manually entered query.
		ObjectQuery<Supplier> unmapped = Supplier.select().where(Supplier.MASTER_RECORD.isNull()
				.and(Supplier.DATA_SOURCE.isNull().or(Supplier.dataSource().name().isNotEqualTo("Master")))).orderBy(Supplier.COMPANY_NAME);
		unmapped.setName(MessageVSM.UNMASTERED_DATA);
		addBaseQuery(unmapped);

		// Pending suppliers are limited to those whose ASSIGNED_USER equals the USER runtime
		// parameter, whereas the Data Requestor role filters on CREATED_BY.
		ObjectQuery<Supplier> pendingSuppliers = Supplier.select().where(Supplier.STATUS.isEqualTo("Pending")).and(Supplier.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
				.orderBy(Supplier.COMPANY_NAME);
		pendingSuppliers.setName(MessageVSM.PENDING_REVIEW);
		addBaseQuery(pendingSuppliers);
	}

	@Override
	protected void grantUsers()
	{

	}

}
