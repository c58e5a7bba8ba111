package com.jalvolio.app.mdm.user;

import com.jalvolio.app.gateway.org.OrganizationTable;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.config.property.system.Sourcing;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A {@link PlainForm} for {@link SuiteApplication} objects providing user interface for
 * editing an applications properties.
 */
public class SuiteApplicationForm extends PlainForm
{
   /**
    * Application we create the form for.
    */
   private SuiteApplication _app;

   /**
    * String containing the Application Name the form is created for.  
    */
   private String _appName;

   /**
    * User the application belongs to.
    */
   private ApplicationUser _appUser;

   /**
    * Control group containing the application switch and the name.
    */
   private SuiteApplicationGroup _group;

   /**
    * Sourcing role of the user.
    */
   private AdfGroup _userSourcingRole;
   /**
    * Flag indicating if the sourcing role of the user is a system group
    */
   boolean _isSourcingRoleSystem = false;
   /**
    * Sourcing role control.
    */
   private SelectControl _sourcingRoleCtrl;
   /**
    * Sourcing visibility module control.
    */
   private ButtonGroupControl _sourcingVisibilityModules;
   /**
    * Control for selecting sourcing business units of the user
    */
   private UserChildOrgControl _sourcingBusinessUnitsCtrl;
   /**
    * Control for selecting ECM associated userchildorgs
    * to be displayed on the preferences page
    */
   private UserChildOrgControl _ecmAssociatedOrgsCtrl;
   /**
    * Contains the original value of the visibility modules prior to any changes to be used to
    * create FieldTracking.
    */
   private String _originalVisibilityModulesForTracking;
   /**
    * The organization control.
    */
   private PopupListControl _organization;
   /**
    * Displays the 'No organization indicates a root association' warning
    * for ECM when the user has no organization associated.
    */
   private Label _rootWarning;
   /**
    * Flag indicating whether organization field is editable or not.
    */
   private boolean _organizationEditable = false;
   /**
    * Control field for holding supplier association.
    */
   private SelectControl _supplier;
   /**
    * Control field for holding groups. Must always be an instance of SuiteApplicationGroupsControl
    */
   private SuiteApplicationGroupsControl _groups;
   /**
    * Control field for holding roles. Must always be an instance of SuiteApplicationGroupsControl
    */
   private SuiteApplicationGroupsControl _roles;
   /**
    * Application specific user groups and roles and application specific dynamic groups and dynamic roles.
    */
   private Map<String, List<String>> _appSpecificUserGroupsAndRoles;
   /**
    * Map key for the group refs.
    */
   public static final String GROUPS = "Groups";
   /**
    * Map key for the role refs.
    */
   public static final String ROLES = "Roles";
   /**
    * Map key for the dynamic group refs.
    */
   public static final String DYNAMIC_GROUPS = "DynamicGroups";
   /**
    * Map key for the dynamic role refs.
    */
   public static final String DYNAMIC_ROLES = "DynamicRoles";

   /**
    * Constructs a <code>SuiteApplicationForm</code>.
    *
    * @param app the <code>SuiteApplication</code> to edit
    */
   SuiteApplicationForm(SuiteApplication app)
   {
      super(SuiteApplication.DEFINITION);
      setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
      removeAllDataActions();

      _app = app;
      _appName = app.getName();
      _appUser = _app.getUser();

      // Group for checkbox and name of the form.
      _group = new SuiteApplicationGroup(app.getSuiteApplicationDefinition().getDisplayName(), this);
      addGroup(_group);

      int controlCount = 0;

      // Sourcing Role :  display define roles only for non-contact users
      if( "ESP".equals(_appName) && !_appUser.isContactType() )
      {
         // Only the first application group of the user is taken as the sourcing role.
         List<AdfGroup> userSourcingRoleList = _appUser.getUserApplicationGroups(_appName);
         if( userSourcingRoleList != null && !userSourcingRoleList.isEmpty() )
         {
            _userSourcingRole = userSourcingRoleList.get(0);
            // A system sourcing role must have no organization or organization module, so both are
            // cleared on the application before it is bound with setObject.
            if ( (Object)_userSourcingRole instanceof BaseApplicationGroup && ((BaseApplicationGroup)(Object)_userSourcingRole).isSystemGroup() )
            {
               _isSourcingRoleSystem = true;
               // Reset sourcing org value for Sourcing users with system role
               app.setOrganization(null);
               // Reset the sourcing org module for users with Sourcing system role
               app.setOrganizationModule(null);
            }
         }
         _sourcingRoleCtrl = new SelectControl(MessageVSM.ASSIGNED_ROLE,true);
         // Show the ability to add the sourcing role
         if(_userSourcingRole==null)
         {
            _sourcingRoleCtrl.setNullText(Message.SELECT);
            _sourcingRoleCtrl.setDisplayNullOption(true);
            _sourcingRoleCtrl.addActionListener(new BaseActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  handleSourcingRoleChange();
               }
            });
         }
         // Cannot change sourcing role once set
         else
         {
            _sourcingRoleCtrl.setDisplayNullOption(false);
            _sourcingRoleCtrl.setValue(_userSourcingRole);
         }
         addControl(_sourcingRoleCtrl);
         controlCount++;
      }

      // Organization control - added manually by calling addControl
      _organization = new PopupListControl(SuiteApplication.ORGANIZATION.getColumnLabel(), false, new OrganizationTable(),false);
      // The organization control is always created, but only added to the form for internal users
      // of organization applications; later methods call it regardless, so it must never be null.
      if( _appUser.isInternal() && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(_appName) )
      {            
         if("ESP".equals(_appName))
         {
            // Sourcing org cannot be removed if it is already set, and sourcing users cannot have system group role + assigned org
            Organization organization = app.getOrganization();
            // Add event listener for updating modules when organization is updated
            if ( !_isSourcingRoleSystem && (_userSourcingRole==null||organization==null) )  // If no role, can edit organization/module
            {
               _organizationEditable = true;
               _organization.addActionListener(new BaseActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     updateOrganizationModules();
                     moduleVisibilityCheck();
                  }
               });
            }
            else
            {
               _organizationEditable = false;
               _organization.setMode(FormMode.VIEW);
               if(_isSourcingRoleSystem)
               {
                  // Allow sourcing users with System roles to have blank organization
                  _organization.setRequired(false);
                  _organization.setValue(null);
               }
               else
               {
                  _organization.setRequired(true);
                  _organization.setValue(organization);
               }
            }
         }
         else
         {
            if( "ECM".equals(_appName) )
            {
               _organization.setShowClearButton(true);
               _organization.setRequired(false);
               _organization.setNullText(Message.NONE);
            }
            else
            {
               _organization.setRequired(true);
               _organization.setNullText(Message.SELECT);
            }
            _organizationEditable = true;
            _organization.setValue(app.getOrganization());
         }
         addControl(SuiteApplication.ORGANIZATION,_organization);
         controlCount++;
      }
      
      //Contract management rootwarning - contract management for internal user specific
      //This section is only for ECM applications
      if( _appUser.isInternal() && "ECM".equals(_appName) )
      {
         //display warning that 'No organization indicates a root association'
         _rootWarning = new Label(MessageVSM.NO_ORG_INDICATES_A_ROOT_ASSOCIATION.getTranslatedText());
         _rootWarning.setForeground(Color.RED);
         // The ECM listener is added in addition to any earlier listener on the same control.
         _organization.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // check whether internal ecm has no organization
               // to determine if rootWarning should be visible or not
               updateRootWarningVisibility();
               // update the list of valid orgs for ecm associated orgs
               updateEcmAssociatedOrgs();
            }
         });
   	   
         addControl(_rootWarning);
         // Add NoteLabel for Contract Management ECM, shown only for internal users.
         // This is shown regardless of whether an organization has been entered or not
         addContractManagementOrganizationComment();
   	   
         // The associated orgs control starts with the application's stored organization, and is
         // refreshed when the organization changes.
         _ecmAssociatedOrgsCtrl = new UserChildOrgControl(_appUser, app.getOrganization(), app);  
         _ecmAssociatedOrgsCtrl.setLabel(MessageVSM.ASSOCIATED_ORGANIZATIONS);  
         _ecmAssociatedOrgsCtrl.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {  
               updateEcmOrganizationCtrlQuery();
            }
            
         });    
         addControl(_ecmAssociatedOrgsCtrl);

         controlCount++;
      }

      // Supported only for internal users without a sourcing system role.
      // Display sourcing module visibility and business units.
      if( "ESP".equals(_appName) && _appUser.isInternalUser() && !_isSourcingRoleSystem)
      {
         _sourcingVisibilityModules = new ButtonGroupControl(MessageVSM.SOURCING_MODULE_VISIBILITY, false, 
            List.class, ButtonGroupControl.Style.CHECKBOX);
         for(SourcingVisibilityModuleEnum srcEnum : SourcingVisibilityModuleEnum.values())
         {
            _sourcingVisibilityModules.addChoice(srcEnum.toString(), srcEnum.getMessage());
         }
         // Module checkboxes start in view mode and are only switched on through setMode and the
         // visibility check.
         _sourcingVisibilityModules.setMode(FormMode.VIEW);
         // The module checkboxes are laid out in 3 per line.
         _sourcingVisibilityModules.setVerticalOrientation(3);
         addControl(_sourcingVisibilityModules);
         controlCount++;
         
         // Business units
         _sourcingBusinessUnitsCtrl = new UserChildOrgControl(_appUser, app.getOrganization(), app);
         addControl(_sourcingBusinessUnitsCtrl);
         
         controlCount++;
      }

      // Supplier control - added manually, only for external users of supplier applications
      _supplier = new SelectControl(SuiteApplication.SUPPLIER.getFormLabel(),false);

      if( _appUser.isExternal() && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(_appName))
      {
         addControl(SuiteApplication.SUPPLIER, _supplier);
         controlCount++;
      }

      // Suite Application fields - All Users
      SuiteApplicationDefinition appDefn = app.getSuiteApplicationDefinition();
      // Organization module is always skipped because the visibility modules control handles it.
      // Language, date format and number format are shown only to user types in ESP. Every other
      // attribute is hidden in ESP and ECM for non-internal users.
      for( Attribute attribute : appDefn.getSuiteApplicationAttributes() )
      {
         // skip organization module field - it is handled by the visibility modules control.
         if( SuiteApplication.ORGANIZATION_MODULE.getName().equals(attribute.getName()) ||
             // language, date format and number format are shown only for user types in ESP;
             // other fields are shown for internal users or for applications other than ESP and ECM
             ((((Object)attribute).equals(SuiteApplication.LANGUAGE) || 
               ((Object)attribute).equals(SuiteApplication.DATE_FORMAT) || 
               ((Object)attribute).equals(SuiteApplication.NUMBER_FORMAT))
              ? (!_appUser.isUserType() || !"ESP".equals(_appName))
              : (!_appUser.isInternalUser() && ("ESP".equals(_appName) || "ECM".equals(_appName)))) )
         {
            continue;
         }
         
         FormControl ctrl = createPreferenceCtrl(appDefn,attribute);
         addControl(attribute,ctrl);
         controlCount++;
      }

      // Groups and roles are not shown for contact types
      if( !_appUser.isContactType() )
      {
         // Groups - not for ESP
         if(app.getSuiteApplicationDefinition().grantsGroupsToUsers() && !("ESP".equals(_appName)))
         {
            _groups = new SuiteApplicationGroupsControl(app, Group.GroupType.GROUP);
            addControl(_groups);
            controlCount++;
         }

         // Roles - All Users
         if(app.getSuiteApplicationDefinition().grantsRolesToUsers())
         {
            _roles = new SuiteApplicationGroupsControl(app, Group.GroupType.ROLE);
            addControl(_roles);
            controlCount++;
         }
      }

      // When nothing at all was added, a label stands in so the group is not empty.
      if( controlCount == 0 )
      {
         addControl(new BaseLabel(MessageVSM.NO_SETTINGS_AVAILABLE));
      }
      // setObject must run after every control exists, because it fills and enables them; setMode
      // also reads the object and the organization control.
      setObject(app);
      setMode(FormMode.EDIT);
   }

   /**
    * Handler for creating single preference control for the application preferences.
    *
    * @param appDefn the definition of the suite application
    * @param attribute attribute object to be bound with the form control
    * @return form control bound with the attribute object
    */
   private FormControl createPreferenceCtrl(SuiteApplicationDefinition appDefn,Attribute attribute)
   {
      String attributeName = attribute.getName();
      FormControl ctrl;
      ctrl = appDefn.createControl(attribute);

      // Remove the none option from these preference dropdowns
      if ( ctrl instanceof SelectControl && 
            (SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF.getName().equals(attributeName) ||
             SuiteApplication.LANDING_PAGE.getName().equals(attributeName) ||
             SuiteApplication.HOMEPAGE.getName().equals(attributeName) ||
             SuiteApplication.DEFAULT_WIZARD_MODE.getName().equals(attributeName) ||
             SuiteApplication.DATE_FORMAT.getName().equals(attributeName) ||
             SuiteApplication.NUMBER_FORMAT.getName().equals(attributeName)
             )
         )
      {
         ((SelectControl)ctrl).setDisplayNullOption(false);
      }
      return ctrl;
   }

   /**
    * Sets the application attributes object.
    *
    * @param object object containing the application attributes.
    */
   public void setObject(Persistent object)
   {
      super.setObject(object);

      SuiteApplication app = (SuiteApplication)object;

      // Populate the default formats when the fields are not set for the user.
      if ("ESP".equals(app.getName()) && SuiteApplication.isApplicableForUserType(app.getName(), app.getUser()))
      {  
         FormControl dateFormatCtrl = getControl(SuiteApplication.DATE_FORMAT);
         if (dateFormatCtrl != null)
         {
            String dateFormat = Sourcing.getDefaultDateFormat(app.getDateFormat(), app.getUser().getDateFormat());
            dateFormatCtrl.setValue(dateFormat);
         }
      
         FormControl numberFormatCtrl = getControl(SuiteApplication.NUMBER_FORMAT);
         if (numberFormatCtrl != null)
         {
            String numberFormat = Sourcing.getDefaultNumberFormat(app.getNumberFormat(), app.getUser().getNumberFormat());
            numberFormatCtrl.setValue(numberFormat);
         }
         
         if (_sourcingRoleCtrl!=null)
         {
            // Rebuilds the sourcing role options, which are otherwise empty until this point.
            handleSourcingRoleChange();   // populate the sourcing role options and dependent controls
         }
      }

      SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle)_group.getTitleComponent();
      title.setSelected(app.isEnabled());
      
      //Pull the app specific groups and roles for the app and dynamic groups and dynamic roles of the user.
      _appSpecificUserGroupsAndRoles = getAppSpecificUserGroupsAndRoles(app);

      updateGroups();
      updateRoles();
	   
      // update control editability
      updateControlEditability();
   }
   
   /**
    * Updates the query of the organization control for ECM.
    * The organization control shows all orgs except the ones within the user's associated orgs list.
    */
   private void updateEcmOrganizationCtrlQuery()
   {     
      // Organizations already linked to this user as ECM child orgs are excluded, so the primary
      // ECM organization can never be one of the associated ones.
      List<Organization> associatedOrgs = Organization.select()
      .where(Organization.childOrgUsers().user().isEqualTo(_appUser)
               .and(Organization.childOrgUsers().associatedApplication().isEqualTo(_app.getName())))
               .execute();
      
   Expression expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name())
         .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
               .and(Organization.topLevelOrg().organizationDetail().orgApps().contains(_app.getName())))
               .and(Organization.ID.isNotContainedIn(associatedOrgs));

      ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity()
            .and(expr)
            .orderBy(Organization.NAME);

      _organization.setRowLevelSecurity(rls);
      _organization.getTable().refresh();
   }
   
   /**
    * Updates the user's groups displayed on the form
    */
   private void updateGroups()
   {
      if(_groups != null)
      {
         // The GROUPS list is matched against all known groups; a ref with no matching group is
         // dropped without notice.
         List<String> groupRefs = _appSpecificUserGroupsAndRoles.get(GROUPS);
         List<Group> groups = new ArrayList<Group>();
         for(Group group : GroupManager.getInstance().getGroups())
         {
            if(groupRefs.contains(group.getRef()))
            {
               groups.add(group);
            }
         }
         _groups.setValue(groups);
      }
   }
   
   /**
    * Updates the user's roles displayed on the form
    */
   private void updateRoles()
   {
      if(_roles != null)
      {
         List<String> roleRefs = _appSpecificUserGroupsAndRoles.get(ROLES);
         List<Role> roles = new ArrayList<Role>();
         for(Role role : GroupManager.getInstance().getRoles())
         {
	    	   if(roleRefs.contains(role.getRef()))
	    	   {
	               roles.add(role);
            }
         }
         _roles.setValue(roles);
      }
   }

   /**
    * Gets application specific user groups, roles, dynamic groups and dynamic roles for the application user.
    * @param app the suite application
    * @return Map<String,List<String>> contains the references of the groups, roles and dynamic groups,dynamic roles.
    */
   private Map<String,List<String>> getAppSpecificUserGroupsAndRoles(SuiteApplication app)
   {
      ApplicationUser user = ((SuiteApplication)getObject()).getUser();
      List<String> dynamicGroupRefs = new ArrayList<String>();
      List<String> dynamicRoleRefs = new ArrayList<String>();
      
      //Get all the groups and roles of the application
      AttributeList<String> appRefs = AdfGroup.select(AdfGroup.REF)
                        .where(AdfGroup.APPLICATIONS.contains(app.getName()))
                        .orderBy(AdfGroup.REF)
                        .execute();

      for(String appRef : appRefs)
      {
         // Refs of roles begin with "Roles."; every other ref is looked up as a group.
         boolean isRole = appRef.startsWith("Roles.");
         Group group = null;
         if (isRole)
         {
            group = GroupManager.getInstance().getRole(appRef);
         }
         else
         {
            group = GroupManager.getInstance().getGroup(appRef);
         }
         
         //Check for dynamic membership with the application temporarily enabled.
         boolean appEnabled = app.isEnabled();
         app.setEnabled(true);
         // GroupManager can return null for a ref not known to it; such a ref is never dynamic,
         // as in the second loop below.
         if(group != null && group.isDynamicMember(user))
         {
	    	   if(isRole)
	    	   {
	               dynamicRoleRefs.add(appRef);
	            }  
            else
            {
               dynamicGroupRefs.add(appRef);
            }
         }
         app.setEnabled(appEnabled);
      }
      
      //Gets only user groups and roles.
      ObjectList<ApplicationUserGroup> appUserGroups = ApplicationUserGroup.select()                                                    
                        .where(ApplicationUserGroup.USER.isEqualTo(user))
                        .orderBy(ApplicationUserGroup.GROUP_REF)
                        .execute();
      
      List<String> groupRefs = new ArrayList<String>();
      List<String> rolesRefs = new ArrayList<String>();
      Map<String,List<String>> groupsAndRolesRefs = new HashMap<String, List<String>>();
      for (ApplicationUserGroup appUserGroup : appUserGroups)
      {
         String ref = appUserGroup.getGroupRef();
         boolean isRole = ref.startsWith("Roles.");
         Group group = null;
         if (isRole)
         {
            group = GroupManager.getInstance().getRole(ref);
         }
         else
         {
            group = GroupManager.getInstance().getGroup(ref);
         }
         //Keep only the non-dynamic user groups and roles of this application.
         if(group != null && 
        	group.getApplications() != null && 
        	group.getApplications().equals(app.getName()))
         {
            if(isRole)
            {
               if(!dynamicRoleRefs.contains(ref))
               {
                  rolesRefs.add(ref);
               }
            }  
            else
            {
               if(!dynamicGroupRefs.contains(ref))
               {
                  groupRefs.add(ref);
               }
            }
         }
      }
      
      //Application user specific groups, roles and dynamic groups and roles.
      groupsAndRolesRefs.put(GROUPS,groupRefs);
      groupsAndRolesRefs.put(ROLES,rolesRefs);
      groupsAndRolesRefs.put(DYNAMIC_GROUPS, dynamicGroupRefs);
      groupsAndRolesRefs.put(DYNAMIC_ROLES, dynamicRoleRefs);
      
	   return groupsAndRolesRefs;
   }

   /**
    * Populates the supplier control with options from the appropriate data source definition.
    *
    * @param app application we are updating
    * @param suiteAppEnable flag indicating if suite application enabled
    */
   private void updateSupplierControl(SuiteApplication app, boolean suiteAppEnable)
   {
      // An existing supplier on the application is kept and locked.
      Supplier sourceSupplier = app.getSupplier();
      if( sourceSupplier != null ) 
      {
         //a supplier association already exists; do not allow the supplier class to be edited.
         _supplier.setEditable(false);
         return;
      }

      ApplicationUser appUser = _appUser;
      // only external users can be associated with a supplier
      if ( !appUser.isExternal() )
      {
			_supplier.setNullText(Message.N_A);
         _supplier.setEditable(false);
         return;
      }
      // now we check for a supplier association at the user level
      Supplier userSupplier = appUser.getSupplier();
      Supplier masterSupplier = null;      
      if( userSupplier != null )
      {
         DataSource supplierDS = userSupplier.getDataSource();
         if( supplierDS != null )
         {
            // Only a master record on the user guides the choice; a source record of this
            // application is shown locked.
            if ( supplierDS.isMaster() )
            {
               // if the user has already been linked to a master record, we will use that master as the guide for valid source records.
               masterSupplier = userSupplier;
            }
            else if ( supplierDS.isIsInternal() )
            {
               // if the user has been explicitly linked to a source record of this application, it cannot be edited
               if ( app.getName().equalsIgnoreCase(supplierDS.getName()) )
               {
                  _supplier.setValue(userSupplier);
                  _supplier.setEditable(false);
                  return;
               }
            }
         }
      }
      // Without a master record no supplier can be chosen and the application group is disabled.
      if( masterSupplier == null )
      {
         _supplier.setNullText(MessageVSM.NO_MASTER_DEFINED);
         _supplier.setEditable(false);
         _group.setEnabled(false);
         return;
      }

      // look for the data source of the application
      DataSource appDS = app.getSuiteApplicationDefinition().getOrCreateDataSource(appUser.getApplicationAccount());
      if(appDS == null)
      {
         _supplier.setNullText(Message.N_A);
         _supplier.setEditable(false);
         return;
      }

      _supplier.removeAllOptions();
      int matchingSupplierCount = 0;	// Needed so that if we have a Master record but no proper source record to match
                                    // we get the appropriate "none found" message instead of an empty selection box

      ApplicationUser loggedInUser = (ApplicationUser)Application.getInstance().getApplicationUser();
      ApplicationUser user = ((SuiteApplication)getObject()).getUser();
      // An external administrator of this user gets the supplier from his own application of the
      // same data source, not a list of source records.
      if(loggedInUser.isExternal() && loggedInUser.canAdministerUsers(user))
      {
         SuiteApplication suiteApplication = loggedInUser.getSuiteApplication(appDS.getName());
         if(suiteApplication!=null)
         {
            Supplier supplier = suiteApplication.getSupplier();
            _supplier.setValue(supplier);
            matchingSupplierCount++;
         }
      }
      else
      {
         for(Supplier supplier : masterSupplier.getSourceRecords()) // look at every source
         {
            DataSource supplierDS = supplier.getDataSource();
            // Source records matching the application's data source are listed; with exactly one
            // it stays selected and locked, with several none is selected.
            if (supplier.getId() != null && ObjectUtil.equals(supplierDS, appDS))
            {
               _supplier.addOption(supplier);
               _supplier.setValue(supplier);
               matchingSupplierCount++;
            }
         }
      }

      if(matchingSupplierCount==0)
      {
         _supplier.setNullText(MessageVSM.NO_SOURCE_RECORDS_FOUND);
         _supplier.setEditable(false);

         _group.setEnabled(false);
      }
      else if(matchingSupplierCount==1)
      {
         _supplier.setEditable(false);
      }
      else
      {
         // the user is ambiguously associated; show the selection box with no value selected
         _supplier.setNullText(Message.SELECT);
         _supplier.setValue(null);

         // The choice among several suppliers is editable only while the application is enabled.
         _supplier.setEditable(suiteAppEnable);
      }
   }

   /**
    * Updates the value and the query of the organization control.
    *
    * @param app application we are updating
    */
   private void updateOrganizationControl(SuiteApplication app)
   {
      String applicationName = app.getName();
      if( !SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(applicationName) )
      {
         _organization.setVisible(false);
         return;
      }

      ApplicationUser appUser = _appUser;
      if (!appUser.isInternal())
      {
         _organization.setVisible(false);
         return;
      }

      Organization organization;

      // internal
      organization = app.getOrganization();

      if( "ESP".equals(applicationName) )
      {
         if( organization == null )
         {
            organization = getDefaultSourcingOrg();
         }
         
         // With a system role, or a role and an organization both set, the value and the query are
         // left as they are.
         if (_isSourcingRoleSystem || ( _userSourcingRole != null && organization != null ) ) //user has sourcing role with org or system role
         {
            return;
         }
         
         _organization.setValue(organization);
         
           // Clearing the organization also clears the business units, when the business units
           // control exists; it does not for users who are not of internal-user type.
           if (organization == null && _sourcingBusinessUnitsCtrl != null)
           {
              _sourcingBusinessUnitsCtrl.setOrganization(null);
              _sourcingBusinessUnitsCtrl.setValue(null);
           }
      }
      else if( "ECM".equals(applicationName) )
      {
         // ECM keeps its organization value as is
      }
      else
      {
         if( organization == null )
         {
            // No app specific Organization, maybe we can use the User's general organization
            Organization userOrg = appUser.getOrganization();
            if( userOrg != null && userOrg.getTopLevelOrgApps().contains(applicationName) )
            {
               boolean setValue = true;
               // For Spend, the user's general organization is used only when it is a top level
               // organization.
               if( "Spend".equals(applicationName) && !userOrg.isTopLevelOrg() )
               {
                  setValue = false;
               }
               if( setValue )
               {
                  _organization.setValue(userOrg);
               }
            }
         }
      }

      Expression expr = null;
      if( "ESP".equals(applicationName) || "Spend".equals(applicationName) )
      {
         // For ESP and Spend, either a public organization that has no parent or whose parent is
         // private, or a restricted organization that lists this application itself.
         expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name())
                .and(Organization.PARENT.isNull().or(Organization.parent().organizationDetail().scope().isEqualTo(AppScope.Private.name())))
                .or( Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
                     .and(Organization.organizationDetail().orgApps().contains(applicationName)));
      }
      else if( "ECM".equals(applicationName) )
      {
         List<Organization> associatedOrgs = Organization.select()
         .where(Organization.childOrgUsers().user().isEqualTo(appUser)
                  .and(Organization.childOrgUsers().associatedApplication().isEqualTo(applicationName)))
                  .execute();

         expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name())
               .or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
                     .and(Organization.topLevelOrg().organizationDetail().orgApps().contains(applicationName)))
                     .and(Organization.ID.isNotContainedIn(associatedOrgs));
      }
      else
      {
         // Public organizations, or restricted ones whose top level organization lists this
         // application.
         expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).or(
             Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(
                 Organization.topLevelOrg().organizationDetail().orgApps().contains(applicationName)));
      }

      ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity()
            .and(expr)
            .orderBy(Organization.NAME);

      _organization.setRowLevelSecurity(rls);
      _organization.getTable().refresh();
   }
   
   /**
    * Adds a NoteLabel for Contract Management ECM warning internal users that associated
    * organizations cannot be the ECM primary organization.
    * This is shown regardless of whether an organization has been entered or not.
    */
   private void addContractManagementOrganizationComment()
   {
      Row orgVisibilityRow = new Row();
      NoteLabel orgVisibility = new NoteLabel(MessageVSM.ASSOCIATED_ORGANIZATIONS_CANNOT_BE_PRIMARY_ECM_ORGANIZATION);
      orgVisibility.setForeground(BaseColor.DEFAULT_BLUE);
      orgVisibility.setFont(BaseFont.DEFAULT_ITALIC);
      RowLayoutData rld = new RowLayoutData();
      rld.setInsets(new nextapp.echo2.app.Insets(10,0,10,0));
      orgVisibility.setLayoutData(rld);
      orgVisibilityRow.add(orgVisibility);
      // insert the note at index 2 of the organization table
      _organization.getTable().add(orgVisibilityRow, 2);
   }
   
   /**
    * Updates the ECM user associated orgs control with the selected organization
    * and the user's associated orgs.
    */
   private void updateEcmAssociatedOrgs()
   {            
      if( _appUser.isInternal() ) 
      {
         if (_ecmAssociatedOrgsCtrl!=null)
         {
            _ecmAssociatedOrgsCtrl.setVisible(true);
            // Child orgs are offered relative to the organization now selected, not the saved one.
            _ecmAssociatedOrgsCtrl.setOrganization((Organization)_organization.getValue());
            _ecmAssociatedOrgsCtrl.setValue(_appUser.getUserChildOrgsAsList(_appName));
         }
      }   
   }
   
   
   /**
    * Handler for updating sourcing role. Based on the group selected, we show different set of controls.
    */
   private void handleSourcingRoleChange()
   {
      AdfGroup sourcingRole = (AdfGroup)_sourcingRoleCtrl.getValue();
      // The cast through Object is used to test the AdfGroup value against BaseApplicationGroup.
      boolean isSourcingRoleSystem = (Object)sourcingRole instanceof BaseApplicationGroup && ((BaseApplicationGroup)(Object)sourcingRole).isSystemGroup();
      if(isSourcingRoleSystem)
      {
         _organizationEditable = false;
         _organization.setRequired(false);    //Need to update required field when handling role change
         _organization.setNullText(Message.NONE);
         _organization.setValue(null);
         _organization.setMode(FormMode.VIEW);
         if(_sourcingVisibilityModules != null)
         {
            _sourcingVisibilityModules.setVisible(false);
         }
         
         if(_sourcingBusinessUnitsCtrl != null)
         {
            _sourcingBusinessUnitsCtrl.setVisible(false);
         }
      }
      else if ( _appUser.isInternalUser() )
      {
         // For a non-system role, the organization is editable only when the user's ESP
         // application exists and has no organization yet.
         _organizationEditable = (_appUser.getSuiteApplication("ESP") != null) && ( _appUser.getSuiteApplication("ESP").getOrganization() == null );
         _organization.setRequired(true);
         _organization.setNullText(Message.SELECT);
         if(_organizationEditable)
         {
            _organization.setMode(FormMode.EDIT);
         }
         else
         {
            _organization.setMode(FormMode.VIEW);
         }
         if(_sourcingVisibilityModules != null)
         {
            _sourcingVisibilityModules.setVisible(true);
            updateOrganizationModules();
         } 
         if(_sourcingBusinessUnitsCtrl != null)
         {
        	 _sourcingBusinessUnitsCtrl.setVisible(true);
         }
         updateBusinessUnits();
      }

      // Can Populate the sourcing role selection control now
      _sourcingRoleCtrl.removeAllOptions();

      // Filter based on User Type (External or Internal) and
      // Filter based on whether role is Grantable
      String userType = _appUser.getType();
      List<Group> groups = GroupManager.getInstance().getAllowedGroups(Group.GroupType.GROUP);
      for(Group group : groups)
      {
         // Only grantable, non-generic ESP groups whose EXTERNAL value is "Y" for external users
         // or "N" for internal users are offered.
         if( !group.isGeneric() && group.isGrantable())
         {
            String groupType = (String)group.getAdfGroup().getCustomValue("EXTERNAL");       
            if( "ESP".equals(group.getApplications()) )
            {
               if( ("Y".equals(groupType) && userType.equals(ApplicationUser.UserType.External_User.name())) ||
                   ("N".equals(groupType) && userType.equals(ApplicationUser.UserType.Internal_User.name())) )
               {
                  // If the existing sourcing role is 'system', we cannot change the sourcing role to non-system, and
                  // If the existing sourcing role is non-'system', we cannot change to be a system group
                  if( sourcingRole != null && _userSourcingRole != null )
                  {
                  	 boolean isSystem = false;
				     if (group instanceof BaseApplicationGroup)
				     {
				    	isSystem = ((BaseApplicationGroup)group).isSystemGroup();
				     }					     
				     
                     if(isSourcingRoleSystem && !isSystem || !isSourcingRoleSystem && isSystem)
                     {
                        continue;
                     }
                  }
                  _sourcingRoleCtrl.addOption(group, _sourcingRoleCtrl.getDisplayValue(group.getName()) );
               }
            }
         }
      }
      // The selection is restored after the options are rebuilt.
      _sourcingRoleCtrl.setValue(sourcingRole);
   }

   /**
    * Updates the sourcing visibility modules based on the selected organization. 
    */
   private void updateOrganizationModules()
   {
      if(_sourcingVisibilityModules == null)
      {
         return;
      }
      Organization sourcingOrg = (Organization)_organization.getValue();
      if(_sourcingBusinessUnitsCtrl!=null && sourcingOrg!=null)
      {
         _sourcingBusinessUnitsCtrl.setOrganization(sourcingOrg);
         updateBusinessUnits();
      }
      
      // Each module checkbox is shown only when the top level organization of the selected
      // organization lists that module; with no organization all are hidden.
      List<String> orgModules = sourcingOrg == null ? Organization.EMPTY_LIST : sourcingOrg.getTopLevelOrgModules();
      
      
      for(BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes())
      {
         if(orgModules.contains((module.getValue().toString())))
         {
             module.setVisible(true);
         }
         else
         {
             module.setVisible(false);
         }
      }
      
   }

   /**
    * Validates the application attributes before saving.
    */
   public void validateControls() throws ValidationException
   {
      super.validateControls();

      SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle)_group.getTitleComponent();
      boolean enabled = title.isSelected();
      if( enabled )
      {
         SuiteApplication app = (SuiteApplication)getObject();
         String applicationName = app.getName();
         if("ESP".equals(applicationName))
         {
            // For ESP a role is required whenever the role control is shown. An internal user with a
            // system role must have no organization, and with any other role must have one.
            AdfGroup sourcingRole = _sourcingRoleCtrl == null ? null : (AdfGroup)_sourcingRoleCtrl.getValue();
            if( sourcingRole == null && _sourcingRoleCtrl != null )
            {
               throw new ValidationException(MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
            }
            if( _appUser.isInternal() )
            {
               if( (Object)sourcingRole instanceof BaseApplicationGroup && ((BaseApplicationGroup)(Object)sourcingRole).isSystemGroup() )
               {
                  if(_organization.getValue() != null)
                  {
                     throw new ValidationException(MessageVSM.CANNOT_ASSIGN_ORG_FOR_SOURCING_SYSTEM_ROLE);
                  }
               }
               else if( _organization.getValue() == null )
               {
                  throw new ValidationException(MessageVSM.FIELD_CANNOT_BE_NULL.args(new Object[]{SuiteApplication.ORGANIZATION.getFormLabel()}));
               }
            }
         }
         else if("ECM".equals(applicationName))
         {
            // organization is optional for ECM
         }
         else
         {
            if( _appUser.isInternal() )
            {
               if( _organization.getValue() == null && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(applicationName) )
               {
                  throw new ValidationException(MessageVSM.FIELD_CANNOT_BE_NULL.args(new Object[]{SuiteApplication.ORGANIZATION.getFormLabel()}));
               }
            }
         }

         // External users of supplier applications need a supplier, whatever application this is.
         if( _appUser.isExternal() && _supplier.getValue() == null && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(applicationName))
         {
            throw new ValidationException(MessageVSM.FIELD_CANNOT_BE_NULL.args(new Object[]{SuiteApplication.SUPPLIER.getFormLabel()}));
         }
      }
   }

   /**
    * Applies the form changes to the application.
    */
   public void applyChanges() throws ValidationException
   {
      SuiteApplication app = (SuiteApplication)getObject();

      SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle)_group.getTitleComponent();
      app.setEnabled(title.isSelected());

      if("ESP".equals(app.getName()))
      {
         // The role and modules are written before super.applyChanges binds the other controls.
         applySourcingRoleChanges();
         applyVisibilityModulesChanges(app);
      }
      super.applyChanges();
   }

   /**
    * Keeps the selected sourcing role as the user's sourcing role and removes the null option
    * from the sourcing role control.
    */
   private void applySourcingRoleChanges()
   {
      if( _sourcingRoleCtrl == null )
      {
         return;
      }
      AdfGroup sourcingRole = (AdfGroup)_sourcingRoleCtrl.getValue();
      if( sourcingRole != null )
      {
        	// The role is read a second time; it is the same value as sourcingRole.
        	AdfGroup selSourcingRole = (AdfGroup)_sourcingRoleCtrl.getValue();
         _userSourcingRole  = selSourcingRole;
         _sourcingRoleCtrl.setDisplayNullOption(false);
         ((BaseSelectField)(Object)_sourcingRoleCtrl.getControl()).setSelectedIndex(-1);
         _sourcingRoleCtrl.setValue(sourcingRole);
      }
   }

   /**
    * Updates modules that is visible to the users in the organization
    * @param suiteApp the suite application to update
    */
   private void applyVisibilityModulesChanges(SuiteApplication suiteApp)
   {
      if(_sourcingVisibilityModules != null)
      {
         // The selected, visible modules are joined with commas and no spaces, for example A and C
         // give "A,C"; hidden modules are never saved even if still ticked.
         String moduleVisibility = "";
         for(BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes())
         {
            if (module.isSelected() && module.isVisible())
            {
               moduleVisibility += module.getValue() + ",";
            }
         }
         if (moduleVisibility.length() > 0)
         {
            moduleVisibility = moduleVisibility.substring(0, moduleVisibility.length()-1);
         }
         String oldModules = suiteApp.getOrganizationModule();
         if ( oldModules != null && !oldModules.isEmpty() )
         {
            // Stored values use plain commas, while tracking values use ", ", so "A,C" is recorded
            // as "A, C"; an empty or null value is recorded as the NONE text.
            oldModules = oldModules.replace(",", ", ");
         }
         else
         {
            oldModules = Message.NONE.toString();
         }
         // The old value is captured here, before setOrganizationModule, because
         // insertAdditionalTrackingForUpdate runs after saving and compares against it.
         _originalVisibilityModulesForTracking = oldModules;
         suiteApp.setOrganizationModule(moduleVisibility);
      }
   }
   
   protected void insertAdditionalTrackingForUpdate() 	  
   {			
      SuiteApplication suiteApp = (SuiteApplication)getObject();         							
   	  if("ESP".equals(suiteApp.getName()))        
      {
        String newModules = suiteApp.getOrganizationModule();
         if ( newModules != null && !newModules.isEmpty() )
         {
            newModules = newModules.replace(",", ", ");
         }
         else
         {
            newModules = Message.NONE.toString();
         }
              
         // A tracking record is written only when the formatted module list actually changed; a
         // persistence failure is rethrown unchecked.
         if(!newModules.equals(_originalVisibilityModulesForTracking))        
         {   	 
            FieldTracking tracking = createFieldTrackingForUpdate(SuiteApplication.ORGANIZATION_MODULE, _originalVisibilityModulesForTracking, newModules);                           
            try
            {
               PersistenceService.getInstance().saveOrUpdate(tracking);
            }  
            catch ( PersistenceException e ) 
            {           
               throw new RMRuntimeException(e);
            }                     
         }
      }
      
   }

   // ----------------------------------- Group & Role Control Methods
   
   /**
    * Retrieves the Groups from the GroupsControl.
    * 
    * @return List of Groups from the control field or null if the control field hasn't been initialized.
    */
   @SuppressWarnings("unchecked")
   protected List<Group> getGroups()
   {
      if(_groups != null)
      {
         // Returns the control's live list; updateControlEditability changes it in place.
         return (List<Group>)_groups.getValue();
      }
      
      // Allows sourcing roles to be added to UserGroup object.
      if(_sourcingRoleCtrl != null)
      {
         // value is a single role, convert to list to minimize changes to calling methods
         Group sourcingRole = (Group)_sourcingRoleCtrl.getValue();
         if(sourcingRole != null)
         {
            // For ESP the single role is wrapped in an immutable list and is returned only when no
            // groups control exists.
            return Collections.singletonList(sourcingRole);
         }
      }
      
      return null;
   }
   
   /**
    * Retrieves the Roles from the RolesControl.
    * 
    * @return List of roles from the control field or null if the control field hasn't been initialized.
    */
   @SuppressWarnings("unchecked")
   protected List<Role> getRoles()
   {
      if(_roles != null)
         return (List<Role>)_roles.getValue();

      else return null;
   }
   
   /**
    * Retrieves the dynamic group refs associated to the user and the app from the dynamic groups.
    * 
    * @return List of dynamic group refs associated to the user and app from the dynamic groups or null if the map containing dynamic group refs hasn't been initialized.
    */
   protected List<String> getDynamicGroupRefs()
   {
      return _appSpecificUserGroupsAndRoles == null ? null : _appSpecificUserGroupsAndRoles.get(DYNAMIC_GROUPS);
   }
   
   /**
    * Retrieves the dynamic role refs associated to the user and the app from the dynamic roles.
    * 
    * @return List of dynamic role refs associated to the user and app from the dynamic roles or null if the map containing dynamic role refs hasn't been initialized.
    */
   protected List<String> getDynamicRoleRefs()
   {
      return _appSpecificUserGroupsAndRoles == null ? null : _appSpecificUserGroupsAndRoles.get(DYNAMIC_ROLES);
   }

   /**
    * Applies form changes to the application.
    *
    * @throws ValidationException if validation error occurs
    * @throws PersistenceException if persistence error occurs
    * @throws RMException if another error occurs
    */
   public void saveChanges() throws ValidationException, PersistenceException, RMException
   {
      // The enabled flag is read before and after the save so that enabling or disabling the
      // application is tracked on the user.
      boolean oldEnabled = _app.isEnabled();
      super.saveChanges();
      boolean newEnabled = _app.isEnabled();

      //Add field tracking if enablement is changed
      _appUser.createFieldTrackingForEnabledApplications(_app.toDisplay(), oldEnabled, newEnabled);
      // After saving, editability is recomputed from the saved state, and the current field values
      // are stored as the new baseline.
      updateControlEditability();
      saveCurrentFieldValues();
   }
   
   /**
    * Creates a FieldTracking object for the SuiteApplication forms.
    *
    * @param attribute attribute being edited
    * @param oldValue old value of the attribute
    * @param newValue new value of the attribute
    * @return reference to the created FieldTracking object
    */
   protected FieldTracking createFieldTrackingForUpdate(Attribute attribute, Object oldValue, Object newValue)
   {
      return FieldTracking.createTrackingForUpdate(getObject(), attribute, oldValue, newValue, Message.NONE, getObject().toDisplay());
   }
   
   private void updateControlEditability()
   {
      SuiteApplication suiteApp = (SuiteApplication)getObject();
      ApplicationUser user = ((SuiteApplication)getObject()).getUser();
      ApplicationUser loggedInUser = (ApplicationUser)Application.getInstance().getApplicationUser();
      SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle)_group.getTitleComponent();
      boolean suiteAppEnabled = title.getCheckbox().isSelected();

      /*
       * Initialize and set default values.
       */
      boolean applicationCanBeEnabled = false;
      boolean supplierEditable = false;
      boolean organizationEditable = false;
      boolean appFieldsEditable = false;
      boolean groupsEditable = false;
      boolean rolesEditable = false;
      boolean sourcingRoleEditable = false;
      boolean sourcingBusinessUnitsEditable = false;
      boolean ecmAssociatedOrgsEditable = false;
      /*
       * External user cannot enable a suite application
       * if it is not enabled for himself
       */
      if(!loggedInUser.isExternal()
         || loggedInUser.isSuiteAppEnabled(_app))
      {
         /*
          * Enable check box can be set by an admin user or a user who can administer the user,
          * except an external user on his own account
          */
         if( loggedInUser.isAdminUser() || loggedInUser.canAdministerUsers(user) )
         {
            // An external administrator cannot toggle the application on his own account while the
            // checkbox is enabled.
            if( title.getCheckbox().isEnabled() && loggedInUser.isExternal() && user.getId().equals(loggedInUser.getId()) )
            {
               applicationCanBeEnabled = false;
            }
            else
            {
               applicationCanBeEnabled = true;
            }
         }
         // Suspended contacts can never have an application enabled, whatever the logged-in user's
         // rights.
         if (user.isContactType() && user.isSuspended() ) // cannot enable any applications for suspended contacts
         {
            applicationCanBeEnabled = false;
         }      
         // A non-admin also needs either the right to manage other applications for this user or
         // this application enabled for himself.
         if( !loggedInUser.isAdminUser() && applicationCanBeEnabled )
         {
           if( !loggedInUser.canManageOtherApplications(user) && !loggedInUser.isSuiteAppEnabled(suiteApp.getName()) )
           {
              applicationCanBeEnabled = false;
           }
         }
         /*
          * Allowed to edit the 'Organization' for an 'Internal Admin' only for an 'Internal User'
          */
         if( suiteAppEnabled &&
             (loggedInUser.isAdminUser() || loggedInUser.canAdministerInternalUsers(user)) &&
             user.isInternal()
            )
         {
            // Organization editing also requires the form-level _organizationEditable flag set by
            // the constructor and by role changes.
            if (_organizationEditable && Organization.DEFINITION.isAllowed()) 
               organizationEditable = true;
         }
         /*
          * Allowed to edit the 'Supplier' of an 'External User' only for an 'Admin User' or 'Internal Admin'
          * when there is no supplier associated to the application
          */
         if( suiteAppEnabled &&
             (loggedInUser.isAdminUser() || loggedInUser.canAdministerInternalUsers(user)) &&
             user.isExternal() && suiteApp.getSupplier() == null
            )
         {
            supplierEditable = true;
         }
         /*
          * Allowed to edit any of the application-specific fields if:
          * 1) the logged in user is absolute admin
          * 2) or the logged in user can administer the user
          * 3) or the logged in user is the user himself
          */
         if( suiteAppEnabled &&
             (loggedInUser.isAdminUser() || 
              loggedInUser.canAdministerUsers(user) ||
              user.getId().equals(loggedInUser.getId()))
            )
         {
            appFieldsEditable = true;
         }
         /*
          * Allowed to edit groups, roles and sourcing role only if:
          * 1) if the logged in user is an absolute admin.
          * 2) if the logged in user is the administrator of the user
          */
         if (suiteAppEnabled &&
             (loggedInUser.isAdminUser() || loggedInUser.canAdministerUsers(user)) 
            )
         {
            groupsEditable = true;
            rolesEditable = true;
            sourcingRoleEditable = true;
            if("ECM".equals(suiteApp.getName()))
            {
               ecmAssociatedOrgsEditable = true;
            }
            if("ESP".equals(suiteApp.getName()))
            {
               sourcingBusinessUnitsEditable = true;
               if(_userSourcingRole != null)
               {
                  // Base system roles are locked unless they are grantable EventManagerGroup
                  // roles.
                  if (((Group)(Object)_userSourcingRole).isBase())
                  {
                     BaseApplicationGroup baseGroup = (BaseApplicationGroup)(Object)_userSourcingRole;
                     if ( baseGroup.isSystemGroup() && (!(baseGroup instanceof EventManagerGroup) || !baseGroup.isGrantable()) )
                     {
                        sourcingRoleEditable = false;
                     }
                  }
                  // Sourcing role cannot be modified by the user himself unless he is an admin user
                  if( !loggedInUser.isAdminUser() && user.getId().equals(loggedInUser.getId()) )
                  {
                     sourcingRoleEditable = false;
                  }
               }
            }
         }
      }
      
      // An inactive user who has been suspended before cannot have the checkbox enabled; the
      // supplier check below can also disable it afterwards.
      if(!user.isActive() && !user.hasNeverBeenSuspended())
      {
         title.getCheckbox().setEnabled(false);
      }
      else
      {
         title.getCheckbox().setEnabled(applicationCanBeEnabled);
      } 
      //If the supplier association is discontinued or deleted, do not allow enabling suite applications.
      Supplier supplier =  user.getSupplier();
      if (supplier != null && (supplier.isDiscontinued() || supplier.isDeleted()))
      {
         title.getCheckbox().setEnabled(false);
      }
      
      //iterate over custom fields
      Map<Attribute, FormControl> controlMap = getControlMap();
      for(Attribute attribute : controlMap.keySet())
      {
         FormControl ctrl = controlMap.get(attribute);
         // Attributes are compared by identity, so only the exact SUPPLIER and ORGANIZATION
         // instances used in addControl match here.
         if (attribute == SuiteApplication.SUPPLIER)
         {
            ctrl.setEditable(supplierEditable);
         }
         else if (attribute == SuiteApplication.ORGANIZATION)
         {
            ctrl.setEditable(organizationEditable);
         }
         else if (suiteApp.getName().equals("ECM") && attribute.getName().equals(SuiteApplication.LANDING_PAGE.getName())) 
         {
            ctrl.setEditable(false); //ECM landing page cannot be edited
         }
         else
         {
            ctrl.setEditable(appFieldsEditable);
         }
      }
      
      // Resetting the role to the stored _userSourcingRole throws away an unsaved selection, then
      // the options and dependent controls are rebuilt for it.
      if (_sourcingRoleCtrl!=null)
      {
         _sourcingRoleCtrl.setValue(_userSourcingRole);
         _sourcingRoleCtrl.setEditable(sourcingRoleEditable);
         handleSourcingRoleChange();         
      }
      
      updateOrganizationControl(suiteApp);
      
      //check whether internal ecm has no organization
      //to determine if rootWarning should be visible or not
      updateRootWarningVisibility();
      
      if (_sourcingBusinessUnitsCtrl!=null)
      {
    	  _sourcingBusinessUnitsCtrl.setEditable(sourcingBusinessUnitsEditable);
      }
      
      if (_ecmAssociatedOrgsCtrl!=null)
      {
    	  _ecmAssociatedOrgsCtrl.setEditable(ecmAssociatedOrgsEditable);
    	  updateEcmAssociatedOrgs();
      }
      
      if (_sourcingVisibilityModules!=null)
      {
         _sourcingVisibilityModules.setEditable(appFieldsEditable);
         List<String> visModules = new ArrayList<String>();         
         if(suiteApp.getOrganizationModule()!=null)
         {
            // The saved value is split on commas, and each non-blank entry must be an exact
            // SourcingVisibilityModuleEnum constant name, or valueOf throws
            // IllegalArgumentException; the entries are not trimmed before lookup.
            visModules = Arrays.asList(suiteApp.getOrganizationModule().split(","));
         }
         List<String> modules = new ArrayList<String>();
         for (String srcModule : visModules) 
         {
            if (srcModule.trim().length() >0)
            {
                SourcingVisibilityModuleEnum srcEnum = SourcingVisibilityModuleEnum.valueOf(srcModule);
                modules.add(srcEnum.toString());
            }
         }
         _sourcingVisibilityModules.setValue(modules);
         moduleVisibilityCheck();
      }
      
      updateSupplierControl(suiteApp,suiteAppEnabled);           
      
      // Add the dynamic groups and roles when the application is enabled, remove them otherwise
      if(_groups != null)
      {
         List<Group> groups = getGroups();
         if(groups != null)
         {
            List<String> dynamicGroupRefs = getDynamicGroupRefs();
            if(dynamicGroupRefs != null)
            {
               Map<String,Group> groupRefs = new HashMap<String,Group>();
               Group group;
               for(Iterator<Group> groupsIt = groups.iterator(); groupsIt.hasNext(); )
               {
                  group = groupsIt.next();
                  groupRefs.put(group.getRef(),group);
               }
               if(suiteAppEnabled)
               {
                  for(String dynamicGroupRef : dynamicGroupRefs)
                  {
                     if(!groupRefs.containsKey(dynamicGroupRef))
                     {
                        // A dynamic ref that GroupManager cannot resolve would put null into the
                        // list.
                        Group dynamicGroup = GroupManager.getInstance().getGroup(dynamicGroupRef);
                        groupRefs.put(dynamicGroupRef,dynamicGroup);
                        groups.add(dynamicGroup);
                     }
                  }
               }
               else
               {
                  for(String dynamicGroupRef : dynamicGroupRefs)
                  {
                     if(groupRefs.containsKey(dynamicGroupRef))
                     {
                        groups.remove(groupRefs.get(dynamicGroupRef));
                        groupRefs.remove(dynamicGroupRef);
                     }
                  }
               }
               _groups.setValue(groups);
            }
         }
         
         _groups.setEditable(groupsEditable);
      }
      // The same add-or-remove handling for dynamic roles as for dynamic groups above.
      if(_roles != null)
      {
         List<Role> roles = getRoles();
         if(roles != null)
         {
            List<String> dynamicRoleRefs = getDynamicRoleRefs();
            if(dynamicRoleRefs != null)
            {
               Map<String,Role> roleRefs = new HashMap<String, Role>();
               Role role;
               for(Iterator<Role> rolesIt = roles.iterator();rolesIt.hasNext();)
               {
                  role = rolesIt.next();
                  roleRefs.put(role.getRef(),role);
               }
               if(suiteAppEnabled)
               {
                  for(String dynamicRoleRef : dynamicRoleRefs)
                  {
                     if(!roleRefs.containsKey(dynamicRoleRef))
                     {
                        Role dynamicRole = GroupManager.getInstance().getRole(dynamicRoleRef);
                        roleRefs.put(dynamicRoleRef,dynamicRole);
                        roles.add(dynamicRole);
                     }
                  }
               }
               else
               {
                  for(String dynamicRoleRef : dynamicRoleRefs)
                  {
                     if(roleRefs.containsKey(dynamicRoleRef))
                     {
                        roles.remove(roleRefs.get(dynamicRoleRef));
                        roleRefs.remove(dynamicRoleRef);                    
                     }
                  }
               }
               _roles.setValue(roles);
            }
         }         
         _roles.setEditable(rolesEditable);
      }
   }

   /**
    * Control group for suite application title.
    */
   public final class SuiteApplicationGroup extends CollapsableControlGroup
   {
      /**
       * Form holding the control group.
       */
      private SuiteApplicationForm _form;

      /**
       * Constructor.
       */
      private SuiteApplicationGroup(Message title, SuiteApplicationForm form)
      {
         super(title,1);
         _form = form;
      }

      /**
       * Returns the title component of the group.
       */
      public CollapsableControlGroupTitle getTitleComponent()
      {
         return super.getTitleComponent();
      }

      /**
       * Overwritten to return proper implementation of 
       * <code>CollapsableControlGroupTitle</code>.
       */
      protected CollapsableControlGroupTitle createTitleComponent(Message title)
      {
         return new SuiteApplicationGroupTitle(title, this);
      }

      /**
       * Overwritten to return the form holding this control group.
       *
       * @return <code>SuiteApplicationForm</code> form.
       */
      public SuiteApplicationForm getForm()
      {
         return _form;
      }
   }
   
   /**
    * Overwritten to disable sourcing module selection after save/view mode
    * Disallows edit of ECM system user accounts.
    *
    * @param mode <code>FormMode</code> mode 
    */
   public void setMode(FormMode mode)
   {
      ApplicationUser user = ((SuiteApplication)getObject()).getUser();
      
      // ECM system user accounts are always shown read-only, whatever mode is asked for.
      if(user.isEcmSystemUser())
      {
    	  mode = FormMode.VIEW;
      }
      
      // call super
      super.setMode(mode);
      
      // A non-editable organization is set back to view mode after super.setMode, which would
      // otherwise make it editable again.
      if(!_organizationEditable)
      {
         _organization.setMode(FormMode.VIEW);
      }
      moduleVisibilityCheck();
      updateRootWarningVisibility();
   }
   
   /**
    * Implements sourcing module selection after save/view mode 
    */
   private void moduleVisibilityCheck()
   {
      if (_sourcingVisibilityModules != null && getObject() != null)
      {
        ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();

      String organizationModules = ((SuiteApplication)getObject()).getOrganizationModule(); // modules already selected
      if (getMode() != FormMode.VIEW && _sourcingVisibilityModules.isEditable())
      {
        if (getMode() == FormMode.EDIT)    
        {
           Organization currentSourcingOrg = (Organization)_organization.getValue();
           if (currentSourcingOrg != null)
           {
        	   ApplicationUser user = ((SuiteApplication)getObject()).getUser();
               // With no saved modules all modules of the organization are ticked; otherwise the
               // saved list is used. Entries are matched as stored, without trimming.
               List<String> orgModules = organizationModules == null
                                       ? currentSourcingOrg.getTopLevelOrgModules()      // no modules saved yet
                                       : Arrays.asList(organizationModules.split(",")); // there was something set
                                       
              for(BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes())
              {
                 if(orgModules.contains((module.getValue().toString())))
                 {
                    module.setSelected(true);
                    
                    // Disallow changing module selection if the logged in user is neither an admin user
                    // nor an Internal admin user (i.e. one who can administer internal users)
                    if(!actor.isAdminUser() && !actor.canAdministerInternalUsers(user))
                    {
                       module.setEnabled(false);
                    }
                    else
                    {
                       module.setEnabled(true);
                    }
                 }
              }
           }
         } 
         }
        else // view mode or not editable
        {
           ((Label)_sourcingVisibilityModules.getViewModeComponent()).setText(SourcingVisibilityModuleEnum.translate(organizationModules));
        }
      }
   }
   
   /**
    * Displays the Warning: 'No organization indicates a root association.'
    * No Org indicates root association so the Warning is displayed.   
    */
   private void updateRootWarningVisibility()
   {
      if (_rootWarning == null)
      {
         return;
      }
      
      // The warning shows only while the organization control is visible, editable, empty and the
      // application checkbox is ticked; all four must hold, so a disabled application or a
      // view-only organization never shows it.
      boolean rootWarningVisible = _organization.isVisible() && _organizationEditable && (_organization.getValue() == null) && ((SuiteApplicationGroupTitle)_group.getTitleComponent()).isSelected();
      
      //get the first control grid in the component hierarchy
      ControlGrid controlGrid =  null;
      // Only the first control group is searched, which is the group built in the constructor
      // holding all controls of this form.
      CollapsableControlGroup ccg = (CollapsableControlGroup)getFirstControlGroup();
        
      for (Component c : ccg.getComponents())
      {
         if (c instanceof Column)
         {
            for (Component cc : c.getComponents())
            {
               if ((Object)cc instanceof ControlGrid)
               {
                  controlGrid = (ControlGrid)(Object)cc;
                  break;
               }
            }
            
            if (controlGrid != null)
            {
               break;
            }
         }
      }
      
      //get the blank row above the warning so that the warning and the blank are shown or hidden together
      if (controlGrid != null)
      {
         // The warning sits right after a blank spacer cell in the first control grid, so the
         // spacer at the preceding index is toggled with it; an index of 0 or -1 (not found)
         // leaves no spacer to hide.
         int rootWarningOffset = controlGrid.indexOf(_rootWarning);
         
         if (rootWarningOffset > 0)
         {
            Component blank = controlGrid.getComponent(rootWarningOffset - 1);
            blank.setVisible(rootWarningVisible);
         }
      }
      
      _rootWarning.setVisible(rootWarningVisible);
   }

   /**
    * Title label of the suite application control group.
    */
   public class SuiteApplicationGroupTitle extends CollapsableControlGroupTitle
   {
      /**
       * Reference to the parent collapsible group.
       */
      private SuiteApplicationGroup _controlGroup;
      /**
       * Checkbox whether this suite application is enabled.
       */
      private CheckBox _cbx;
      
      /*
       * Label to show that a field has been modified
       */
      private BaseLabel _modified;

      /**
       * Constructor.
       */
      private SuiteApplicationGroupTitle(Message title, SuiteApplicationGroup controlGroup)
      {
         super(title);
         _controlGroup = controlGroup;

         _cbx = new BaseCheckBox();
         _cbx.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doCheckboxClicked();
            }
         });
         RowLayoutData rld = new RowLayoutData();
         rld.setInsets(new Insets(5,0,0,0));
         _cbx.setLayoutData(rld);
         add(_cbx,0);
         
         _modified = new BaseLabel(Message.BLANK);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(5,0,0,0));
         rld.setAlignment(BaseAlignment.WEST);
         _modified.setLayoutData(rld);
         this.add(_modified);
      }

      /**
       * Handles click on the checkbox - updates the editability of the form controls.
       */
      public void doCheckboxClicked()
      {
         // Ticking or unticking the application recomputes all editability, which also adds or
         // removes dynamic groups and roles.
         _controlGroup._form.updateControlEditability();
      }

      /**
       * Sets whether the suite application is enabled or not.
       *
       * @param selected flag indicating whether the suite application is enabled/disabled
       */
      private void setSelected(boolean selected)
      {
         _cbx.setSelected(selected);
      }

      /**
       * Retrieves whether the suite application is enabled or not.
       *
       * @return flag indicating whether the suite application is enabled/disabled
       */
      private boolean isSelected()
      {
         return _cbx.isSelected();
      }

      /**
       *
       * Overwritten to set _cbx(SuiteApplication Checkbox) enablement
       *
       * @param enabled enabled flag
       */
      public void setEnabled(boolean enabled)
      {
         _cbx.setEnabled(enabled);
         if (enabled){
            _cbx.setStateIcon(null);
            _cbx.setSelectedStateIcon(null);
         }else{
            // A disabled checkbox shows the same disabled icon whether or not it is ticked.
            _cbx.setStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
            _cbx.setSelectedStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
         }
      }

      /**
       *
       * Accessor method to retrieve the check box object.
       *
       */
      public CheckBox getCheckbox(){
         return _cbx;
      }
   }

   private Organization getloggedInUserSourcingOrganization()
   {
       Organization sourcingOrg = null;
       ApplicationUser loggedInUser = (ApplicationUser)Application.getInstance().getApplicationUser();
       if(loggedInUser != null)
       {
          SuiteApplication sourcingApp = loggedInUser.getSuiteApplication("ESP");
          if(sourcingApp != null)
          {
             sourcingOrg = sourcingApp.getOrganization();
          }
       }
       return sourcingOrg;
   }

   private Organization getLoggedInUserGeneralOrganization()
   {
      Organization genOrg = null;
      ApplicationUser loggedInUser = (ApplicationUser)Application.getInstance().getApplicationUser();
      Organization loggedInUserOrg = loggedInUser.getOrganization();
      // loggedInUser is already dereferenced on the line above, so this null check comes too late
      // to protect that call.
      if(loggedInUser != null
         && loggedInUserOrg != null
         && (loggedInUserOrg.getOrganizationDetail().getScope().equals(AppScope.Public.name())
             || (loggedInUserOrg.getOrganizationDetail().getScope().equals(AppScope.Restricted.name()) && loggedInUserOrg.getTopLevelOrgApps().contains("ESP"))))
      {
         genOrg = loggedInUser.getOrganization().getTopLevelOrg();
      }
      return genOrg;
   }

   private Organization getUserGeneralOrganizationForSourcing()
   {
      Organization sourcingOrg = null;
      ApplicationUser user = _appUser;
      if(user!=null)
      {
         Organization loggedInUserOrg = user.getOrganization();
         if(loggedInUserOrg != null
            && (loggedInUserOrg.getOrganizationDetail().getScope().equals(AppScope.Public.name())
                || (loggedInUserOrg.getOrganizationDetail().getScope().equals(AppScope.Restricted.name()) && loggedInUserOrg.getTopLevelOrgApps().contains("ESP"))))
         {
            sourcingOrg = loggedInUserOrg.getTopLevelOrg();
         }
      }
      return sourcingOrg;
   }

   private Organization getDefaultSourcingOrg()
   {
       // Defaults are tried in order: the logged-in user's sourcing organization, then his general
       // organization, then the edited user's general organization.
       Organization org = null;
       // Try the sourcing organization of the logged in user first
       if (org==null)
       {
           org = getloggedInUserSourcingOrganization();
       }
       // Then the general organization of the logged in user
       if (org==null)
       {
          org = getLoggedInUserGeneralOrganization();
       }
       if(org==null)
       {
          // Finally the general organization of the edited user
          org=getUserGeneralOrganizationForSourcing();
       }
       return org;
   }
   
   private List<Organization> validChildOrgs()
   {
      if ((Organization)_organization.getValue()!=null)
      { 
         List<Organization> userChildOrgs = _appUser.getUserChildOrgsAsList(_appName);
         List<Organization> validChildOrgs = new ArrayList<Organization>();
         for (Organization org : userChildOrgs)
         {
            if(((Organization)_organization.getValue()).getTopLevelOrg().getDescendants().contains(org))
            {
               validChildOrgs.add(org);
            }
         }
         // Returns null rather than an empty list when no child org lies under the selected top
         // level organization.
         return validChildOrgs.isEmpty() ? null : validChildOrgs;
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Updates the sourcing business units with the user's child orgs that are descendants
    * of the top level org of the selected organization.
    */
   private void updateBusinessUnits()
   {
      if (_sourcingBusinessUnitsCtrl!=null)
      {
         _sourcingBusinessUnitsCtrl.setValue(validChildOrgs());
      }
   }

   /**
    * Gets the <code>SuiteApplication</code> that this display is for.
    *
    * @return <code>SuiteApplication</code>
    */
   public SuiteApplication getApplication() 
   {
      if(_app != null)
         return _app;
      
      return null;
   }
   
   /**
    * Gets the GroupsControl or RolesControl
    * 
    * @param groupType GroupType
    * 
    * @return PopupControl or null if one doesn't exist for the GroupType supplied
    */
   public PopupControl getRoleOrGroupControl(Group.GroupType groupType)
   {
      if(groupType.equals(Group.GroupType.GROUP))
         return _groups;
      
      else if(groupType.equals(Group.GroupType.ROLE))
         return _roles;
      
      else return null;
   }
   
   /**
    * Gets the AssociatedOrganizationsControl 
    * 
    * @return PopupControl or null if the control field hasn't been initialized.
    */
   public PopupControl getAssociatedOrganizationControl()
   {
     return _ecmAssociatedOrgsCtrl;
   }
}
