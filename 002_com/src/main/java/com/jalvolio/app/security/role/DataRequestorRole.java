/*
 * Builds, in its constructor, a role that may create, read, update and delete addresses, suppliers
 * and supplier phone numbers while only reading business processes, categories, organization
 * addresses and regions. It repeats the Data Observer role's admin granting roles, row-level
 * filters and supplier master module, adds a discovery submodule when one of two providers is
 * configured, and grants two delete actions. Only one named query is added, for pending suppliers.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserRole;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.discovery.DiscoverySubModule;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * definition of the Data Requestor role, which has view access and limited
 * inserts to major company tables.
 *
 */
public class DataRequestorRole extends InternalUserRole
{
  public static final String NAME = "Data Requestor";

  public DataRequestorRole()
  {
    super(NAME);
    
    // These three roles can view and grant this role, the same set the Data Observer role names.
    grantView(InternalUserAdministratorRole.class);
    grantGrant(InternalUserAdministratorRole.class);
    grantView(DataStewardRole.class);
    grantGrant(DataStewardRole.class);
    grantView(com.jalvolio.app.gateway.role.AdministratorRole.class);
    grantGrant(com.jalvolio.app.gateway.role.AdministratorRole.class);
    
    // Full CRUD on the three records a requestor edits; the other four definitions are read only.
    grantCRUD(Address.DEFINITION);
    grantRead(BusinessProcess.DEFINITION);
    grantRead(Category.DEFINITION);
    grantRead(OrganizationAddress.DEFINITION);
    grantRead(Region.DEFINITION);
    grantCRUD(Supplier.DEFINITION);
    grantCRUD(SupplierPhoneNumber.DEFINITION);
    
    //now add basequeries for each of the queries the user should have
    ObjectQuery<Category> allCategories = Category.select().where(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS)).orderBy(Category.NAME);
    allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
    setRowLevelSecurity(allCategories);
    
    ObjectQuery<com.jalvolio.model.Region> allRegions = Region.select().orderBy(Region.NAME);
    allRegions.setName(Message.ALL_OBJECTS.args(Region.DEFINITION.getPlural()));
    setRowLevelSecurity(allRegions);
    
    // Unlike the Data Observer role, the all-suppliers filter is built inline; it matches
    // suppliers from the Master data source or from a data source id in
    // USER_ENLABLED_DATASOURCE_IDS.
    ObjectQuery<Supplier> allSuppliers = Supplier.select().where((Supplier.dataSource().name().isEqualTo("Master")).or(Supplier.dataSource().id().isContainedIn(GatewayRuntimeParameter.USER_ENLABLED_DATASOURCE_IDS))).orderBy(Supplier.COMPANY_NAME);
    allSuppliers.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
    setRowLevelSecurity(allSuppliers);
    
    // Only the pending query is added here; the deleted, duplicate, master, manually entered and
    // unmastered queries of the Data Observer role are not.
    grantSupplierQueries();
    
    VirtualSupplierMasterModule virtualSupplierMasterModule = new VirtualSupplierMasterModule();
    grantModule(virtualSupplierMasterModule, false);
    grantSubModule(new CategorySubModule(virtualSupplierMasterModule));
    grantSubModule(new RegionSubModule(virtualSupplierMasterModule));
    grantSubModule(new SupplierSubModule(virtualSupplierMasterModule));
    // The discovery submodule is added only when GatewayProperties reports one of the two named
    // providers; with neither, the module keeps three submodules.
    if (GatewayProperties.isDiscoveryProvider("Equifax") || GatewayProperties.isDiscoveryProvider("D&B"))
    {
      grantSubModule(new DiscoverySubModule(virtualSupplierMasterModule));
    }
    setDefaultModule(virtualSupplierMasterModule);
   
    // Two data actions, for deleting an address and a supplier phone number, are granted after the
    // module setup.
    grantDataAction(new DeleteAddressAction());
    grantDataAction(new DeleteSupplierPhoneAction());
  }
  
  @Override
  public boolean isDynamicMember(ApplicationUser user)
  {
    // Membership is never derived from the user, so this always returns false.
    return false;
  }
  
  private void grantSupplierQueries()
  {
    // Limits pending suppliers to those whose CREATED_BY equals the USER runtime parameter, where
    // the Data Observer role uses ASSIGNED_USER.
    ObjectQuery<Supplier> pendingSuppliers = Supplier.select().where(Supplier.STATUS.isEqualTo("Pending")).and(Supplier.CREATED_BY.isEqualTo(RuntimeParameter.USER)).orderBy(Supplier.COMPANY_NAME);
    pendingSuppliers.setName(MessageVSM.PENDING_REVIEW);
    addBaseQuery(pendingSuppliers);
  }
  
  @Override
  protected void grantUsers()
  {
    
  }

}
