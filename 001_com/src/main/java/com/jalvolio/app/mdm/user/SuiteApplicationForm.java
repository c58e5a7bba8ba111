/*
 * Builds the form that edits one user's access to one suite application. The title checkbox
 * enables the app, and the body holds the organization, supplier, sourcing role, module
 * visibility, business unit, preference, group and role controls that apply to the app name and
 * the user type. The constructor decides which controls exist and calls setObject, which loads
 * values, computes the user's direct and dynamic group and role refs, and then runs
 * updateControlEditability. That method sets what the logged-in user may change, and it runs again
 * on every checkbox click and after every save. validateControls checks an enabled app's role,
 * organization and supplier rules; applyChanges writes the checkbox and the sourcing-specific
 * values back; saveChanges records tracking for changes to enablement and organization. Control
 * fields that can be null stand for features this app and user do not get, and they are tested
 * before use.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.gateway.org.OrganizationTable;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.config.property.system.Sourcing;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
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
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A form class for managing a SuiteApplication object of a user.
 */
class SuiteApplicationForm
    extends PlainForm
{
    /**
     * The suite application given to the constructor. saveChanges reads its enabled state
     * directly, while most other methods use getObject(), which the constructor sets to this same
     * object.
     */
    private SuiteApplication _app;

    /**
     * Cached app name, compared against "ESP", "ECM" and "Spend" throughout to choose which
     * controls and rules apply.
     */
    private String _appName;

    /**
     * Owner of the suite application, fixed at construction; every user-type test in the form is
     * made against it.
     */
    private ApplicationUser _appUser;

    /**
     * The single control group that holds every control; its title component is the enable
     * checkbox read by validation, applyChanges, editability and the root warning.
     */
    private SuiteApplicationGroup _group;

    /**
     * The user's first ESP application group when the form was built, or null when there was none.
     * applySourcingRoleChanges replaces it with the chosen role, and it then drives option
     * filtering in handleSourcingRoleChange and the role lock in updateControlEditability.
     */
    private AdfGroup _userSourcingRole;
    /**
     * Set only in the constructor, when the initial role is a system group; it makes the
     * organization read-only and empty and suppresses the module and business unit controls.
     */
    boolean _isSourcingRoleSystem = false;

    /**
     * Exists only for the ESP app and users that are not contacts; when null, validateControls
     * skips the role check and getGroups cannot fall back to it.
     */
    private SelectControl _sourcingRoleCtrl;

    /**
     * Checkbox group holding one choice per SourcingVisibilityModuleEnum value; created only for
     * ESP internal users whose initial role is not a system group.
     */
    private ButtonGroupControl _sourcingVisibilityModules;

    /**
     * Business unit picker created under the same conditions as _sourcingVisibilityModules and
     * refreshed in updateControlEditability.
     */
    private UserChildOrgControl _sourcingBusinessUnitsCtrl;

    /**
     * Always constructed, even when it is not added to the form, so methods call it without a null
     * check; it is added only for internal users of apps in ORGANIZATION_APP_NAMES.
     */
    private PopupListControl _organization;

    /**
     * Red warning shown only for internal users of the ECM app; null for every other combination,
     * which makes updateRootWarningVisibility return at once.
     */
    private Label _rootWarning;

    /**
     * Whether the organization may be edited at all. updateControlEditability combines it with the
     * actor's rights, and setMode forces VIEW on the organization when it is false.
     */
    private boolean _organizationEditable = false;

    /**
     * Always constructed so updateSupplierControl can use it; added to the form only for external
     * users of apps in SUPPLIER_APP_NAMES.
     */
    private SelectControl _supplier;

    /**
     * Organization value after the last load or save; saveChanges compares it with the current
     * value to decide whether to write a tracking record, then moves it forward.
     */
    private Organization _originalOrg = null;

    /**
     * Null for contacts, for the ESP app, and when the app definition does not grant groups to
     * users; getGroups then falls back to the sourcing role.
     */
    private SuiteApplicationGroupsControl _groups;

    /**
     * Null for contacts and when the app definition does not grant roles to users; getRoles then
     * returns null.
     */
    private SuiteApplicationGroupsControl _roles;

    /**
     * Lists of refs under GROUPS, ROLES, DYNAMIC_GROUPS and DYNAMIC_ROLES; null until the first
     * setObject, which the constructor triggers.
     */
    private Map<String, List<String>> _appSpecificUserGroupsAndRoles;

    /**
     * Keys of the map built by getAppSpecificUserGroupsAndRoles; the direct lists exclude any ref
     * that is also in the matching dynamic list.
     */
    public static final String GROUPS = "Groups";

    public static final String ROLES = "Roles";

    public static final String DYNAMIC_GROUPS = "DynamicGroups";

    public static final String DYNAMIC_ROLES = "DynamicRoles";

    /**
     * Controls are created in a fixed order and counted. setObject runs only after all of them
     * exist, because it fills their values and then sets their editability.
     */
    SuiteApplicationForm( SuiteApplication app )
    {
        super( SuiteApplication.DEFINITION );
        this.setPostUpdateAction( BaseForm.PostUpdateAction.DO_NOTHING );
        this.removeAllDataActions();

        _app = app;
        _appName = app.getName();
        _appUser = _app.getUser();

        Message title = app.getSuiteApplicationDefinition().getDisplayName();
        _group = new SuiteApplicationGroup( title, this );
        addGroup( _group );
        // Counts every control added so an empty form gets a placeholder label; the ECM root
        // warning label is not counted.
        int controlCount = 0;

        // Contacts get no sourcing role control. ESP validation skips the role check when this
        // control is absent.
        if ( "ESP".equals( _appName ) && !_appUser.isContactType() )
        {
            // ESP
            List<AdfGroup> userSourcingRoleList = _appUser.getUserApplicationGroups( _appName );
            // Only the first group in the list is treated as the sourcing role; with groups [A,
            // B], A becomes the role and B is ignored by this form.
            if ( userSourcingRoleList != null && !userSourcingRoleList.isEmpty() )
            {
                _userSourcingRole = userSourcingRoleList.get( 0 );
                if ( _userSourcingRole instanceof BaseApplicationGroup )
                {
                    // For a system role the organization and organization module are cleared on
                    // the app object itself, before setObject loads it, so the form shows and
                    // later saves empty values.
                    if ( ((BaseApplicationGroup) _userSourcingRole).isSystemGroup() )
                    {
                        // System groups
                        _isSourcingRoleSystem = true;
                        // Cleanup organization fields
                        app.setOrganization( null );
                        app.setOrganizationModule( null );
                    }
                }
            }

            _sourcingRoleCtrl = new SelectControl( MessageVSM.ASSIGNED_ROLE, true );

            // With no existing role the select offers a Select entry and rebuilds options and
            // organization state on every change; with a role it shows no empty entry and has no
            // listener, though updateControlEditability still calls handleSourcingRoleChange.
            if ( _userSourcingRole == null )
            {
                _sourcingRoleCtrl.setNullText( Message.SELECT );
                _sourcingRoleCtrl.setDisplayNullOption( true );
                _sourcingRoleCtrl.addActionListener( new BaseActionListener() {
                    public void actionPerformed( ActionEvent e )
                    {
                        handleSourcingRoleChange();
                    }
                } );
            }
            else
            {
                _sourcingRoleCtrl.setDisplayNullOption( false );
                _sourcingRoleCtrl.setValue( _userSourcingRole );
            }
            addControl( _sourcingRoleCtrl );
            controlCount++;
        }

        // Built for every user so later methods can always reference it; only the branch below
        // adds it to the form.
        _organization = new PopupListControl( SuiteApplication.ORGANIZATION.getColumnLabel(), false, new OrganizationTable(), false );
        if ( _appUser.isInternal() && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains( _appName ) )
        {
            if ( "ESP".equals( _appName ) )
            {
                // Fallback order: the app's own organization, then the logged-in user's ESP app
                // organization, then the logged-in user's top-level organization when that
                // organization grants ESP.
                Organization organization = app.getOrganization();

                if ( organization == null )
                {
                    organization = getloggedInUserSourcingOrganization();
                }

                if ( organization == null )
                {
                    organization = getloggedInUserOrganizationForSourcing();
                }

                // Read-only when the role is a system group, or a role exists and an organization
                // was found. Example: existing non-system role, app organization null, logged-in
                // user's ESP organization X gives a required, view-only control showing X.
                if ( _isSourcingRoleSystem || ( _userSourcingRole != null && organization != null ) )
                {
                    // readonly
                    _organizationEditable = false;
                    _organization.setMode( FormMode.VIEW );

                    if ( _isSourcingRoleSystem )
                    {
                        _organization.setRequired( false );
                        _organization.setValue( null );
                    }
                    else
                    {
                        _organization.setRequired( true );
                        _organization.setValue( organization );
                    }
                }
                else
                {
                    // editable
                    _organizationEditable = true;
                    // Editable case: every organization change re-syncs the module checkboxes with
                    // the new organization's top-level modules.
                    _organization.addActionListener( new BaseActionListener() {
                        public void actionPerformed( ActionEvent e )
                        {
                            updateOrganizationModules();
                        }
                    } );
                }
            }
            else
            {
                // ECM allows an empty organization with a clear button; other organization apps
                // require one and offer a Select entry.
                if ( "ECM".equals( _appName ) )
                {
                    // ECM
                    _organization.setShowClearButton( true );
                    _organization.setRequired( false );
                    _organization.setNullText( Message.NONE );
                }
                else
                {
                    // Other appName
                    _organization.setRequired( true );
                    _organization.setNullText( Message.SELECT );
                }

                _organizationEditable = true;
                _organization.setValue( app.getOrganization() );
            }

            addControl( SuiteApplication.ORGANIZATION, _organization );
            controlCount++;
        }

        // A second listener on the same organization control, so for ECM each change also
        // re-evaluates the root warning.
        if ( _appUser.isInternal() && "ECM".equals( _appName ) )
        {
            String noOrgIndicatesRoot = MessageVSM.NO_ORG_INDICATES_A_ROOT_ASSOCIATION.getTranslatedText();
            _rootWarning = new Label( noOrgIndicatesRoot );
            _rootWarning.setForeground( Color.RED );

            _organization.addActionListener( new BaseActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    updateRootWarningVisibility();
                }
            } );

            addControl( _rootWarning );
        }

        // Module visibility and business units are only offered when the initial role is not a
        // system group; handleSourcingRoleChange hides them later if a system role is picked.
        if ( "ESP".equals( _appName ) && _appUser.isInternalUser()  )
        {
            if ( !_isSourcingRoleSystem )
            {
                _sourcingVisibilityModules = new ButtonGroupControl( MessageVSM.SOURCING_MODULE_VISIBILITY, false, List.class, ButtonGroupControl.Style.CHECKBOX );

                for ( SourcingVisibilityModuleEnum srcEnum : SourcingVisibilityModuleEnum.values() )
                {
                    _sourcingVisibilityModules.addChoice( srcEnum.toString(), srcEnum.getMessage() );
                }

                _sourcingVisibilityModules.setMode( FormMode.VIEW );
                _sourcingVisibilityModules.setVerticalOrientation( 3 );
                addControl( _sourcingVisibilityModules );
                controlCount++;
                // Run now so the checkboxes match the organization already set above; modules not
                // in its top-level list start hidden.
                updateOrganizationModules();

                // Scoped to the app's organization at construction; updateControlEditability
                // resets both organization and value on each run.
                _sourcingBusinessUnitsCtrl = new UserChildOrgControl( _appUser, app.getOrganization() );
                addControl( _sourcingBusinessUnitsCtrl );
                controlCount++;
            }
        }

        _supplier = new SelectControl( SuiteApplication.SUPPLIER.getFormLabel(), false );
        if ( _appUser.isExternal() && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains( _appName ) )
        {
            addControl( SuiteApplication.SUPPLIER, _supplier );
            controlCount++;
        }

        SuiteApplicationDefinition appDefn = app.getSuiteApplicationDefinition();
        // Filtering per attribute: ORGANIZATION_MODULE is skipped because the module checkboxes
        // edit it; language, date and number formats appear only for user types in ESP; every
        // other attribute appears for internal users, or for anyone when the app is neither ESP
        // nor ECM. Example: an external user in ECM sees none of them.
        for ( Attribute attribute : appDefn.getSuiteApplicationAttributes() )
        {
            if ( SuiteApplication.ORGANIZATION_MODULE.getName().equals( attribute.getName() ) )
            {
                // already processed above
                continue;
            }

            // Locale preferences
            if ( attribute.equals( SuiteApplication.LANGUAGE ) ||
                 attribute.equals( SuiteApplication.DATE_FORMAT ) ||
                 attribute.equals( SuiteApplication.NUMBER_FORMAT ) )
            {
                // Only shown for user types in the ESP app
                if ( !_appUser.isUserType() || !"ESP".equals( _appName ) )
                {
                    continue;
                }
            }
            else
            {
                // Display the group attribute controls only for internal user
                if ( _appUser.isInternalUser() ||
                   ( !"ESP".equals( _appName ) && !"ECM".equals( _appName ) ) )
                {
                    //Handle normally
                }
                else
                {
                    continue;
                }
            }
            // Each surviving attribute gets a definition-built control and is keyed by its
            // attribute, which is how updateControlEditability later finds it.
            FormControl ctrl = createPreferenceCtrl( appDefn, attribute );

            addControl( attribute, ctrl );
            controlCount++;
        }

        // Contacts get neither groups nor roles. ESP gets no groups control because the sourcing
        // role stands in for it in getGroups.
        if ( !_appUser.isContactType() )
        {
            if ( app.getSuiteApplicationDefinition().grantsGroupsToUsers() && !"ESP".equals( _appName ) )
            {
                _groups = new SuiteApplicationGroupsControl( app, Group.GroupType.GROUP );
                addControl( _groups );
                controlCount++;
            }

            if ( app.getSuiteApplicationDefinition().grantsRolesToUsers() )
            {
                _roles = new SuiteApplicationGroupsControl( app, Group.GroupType.ROLE );
                addControl( _roles );
                controlCount++;
            }

        }

        // Shows a single label when no counted control was added, such as an external user of an
        // app with no applicable fields or grants.
        if ( controlCount == 0 )
        {
            // Nothing to show (yet)!
            addControl( new BaseLabel( MessageVSM.NO_SETTINGS_AVAILABLE ) );
        }

        // setObject must come after all controls exist. setMode then applies EDIT, except that the
        // override downgrades ECM system users to VIEW and keeps a locked organization in VIEW.
        this.setObject( app );
        this.setMode( FormMode.EDIT );

        // Baseline for organization tracking, taken after setObject so it reflects the loaded and
        // defaulted value.
        _originalOrg = (Organization) _organization.getValue();
    }

    /**
     * Builds the control from the app definition. For the six listed preferences a select control
     * hides its empty option, so a value is always chosen; other attributes keep whatever the
     * definition produced.
     */
    private FormControl createPreferenceCtrl( SuiteApplicationDefinition appDefn, Attribute attribute )
    {
        String attributeName = attribute.getName();
        FormControl ctrl = appDefn.createControl( attribute );
        if ( ctrl instanceof SelectControl &&
                ( SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF.getName().equals( attributeName ) ||
                  SuiteApplication.LANDING_PAGE.getName().equals( attributeName ) ||
                  SuiteApplication.HOMEPAGE.getName().equals( attributeName ) ||
                  SuiteApplication.DEFAULT_WIZARD_MODE.getName().equals( attributeName ) ||
                  SuiteApplication.DATE_FORMAT.getName().equals( attributeName ) ||
                  SuiteApplication.NUMBER_FORMAT.getName().equals( attributeName ) ) )
        {
            ( (SelectControl) ctrl ).setDisplayNullOption( false );
        }
        // Controls that are not selects, or other attributes, are returned unchanged.
        return ctrl;
    }

    /**
     * Order matters: super loads the values, then ESP format defaults replace two of them, the
     * checkbox mirrors the enabled flag, the ref map is rebuilt, and editability is computed last
     * from all of these.
     */
    @Override
    public void setObject( Persistent object )
    {
        super.setObject( object );

        SuiteApplication app = (SuiteApplication) object;

        // The format defaults and role rebuild apply only to the ESP app and only when the app
        // applies to the user's type.
        if ( "ESP".equals( app.getName() ) &&
             SuiteApplication.isApplicableForUserType( app.getName(), app.getUser() ) )
        {
            // With regard to preference set defaults

            FormControl dateFormatCtrl = getControl( SuiteApplication.DATE_FORMAT );
            if ( dateFormatCtrl != null )
            {
                // Replaces the value super.setObject loaded with one derived by Sourcing from both
                // the app's and the user's date format.
                String dateFormat = Sourcing.getDefaultDateFormat( app.getDateFormat(), app.getUser().getDateFormat() );
                dateFormatCtrl.setValue( dateFormat );
            }

            FormControl numberFormatCtrl = getControl( SuiteApplication.NUMBER_FORMAT );
            if ( numberFormatCtrl != null )
            {
                // Same derivation for the number format, from the app's and the user's number
                // formats.
                String numberFormat = Sourcing.getDefaultNumberFormat( app.getNumberFormat(), app.getUser().getNumberFormat() );
                numberFormatCtrl.setValue( numberFormat );
            }

            // Rebuilds the role options against the loaded selection; contacts have no role
            // control and skip this.
            if ( _sourcingRoleCtrl != null )
            {
                handleSourcingRoleChange();
            }
        }

        // The checkbox, not the app object, is what validateControls and applyChanges later read,
        // so it has to mirror isEnabled on each load.
        SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle) _group.getTitleComponent();
        title.setSelected( app.isEnabled() );

        // Rebuilt on every load; the method reads the user from getObject(), so it must run after
        // super.setObject.
        _appSpecificUserGroupsAndRoles = getAppSpecificUserGroupsAndRoles( app );

        // updateGroups and updateRoles set only the direct memberships, and
        // updateControlEditability then adds or removes the dynamic refs depending on the
        // checkbox.
        updateGroups();
        updateRoles();
        updateControlEditability();
    }

    /**
     * Update the contents of the {@link #_groups} control.
     */
    private void updateGroups()
    {
        // Keeps GroupManager's order rather than the refs' order, and drops any ref with no
        // matching group; the GROUPS list always exists once the map is built.
        if ( _groups != null )
        {
            List<String> groupRefs = _appSpecificUserGroupsAndRoles.get( GROUPS );
            List<Group> groups = new ArrayList<Group>();
            for ( Group group : GroupManager.getInstance().getGroups() )
            {
                if ( groupRefs.contains( group.getRef() ) )
                {
                    groups.add( group );
                }
            }

            _groups.setValue( groups );
        }
    }

    /**
     * Update the contents of the {@link #_roles} control.
     */
    private void updateRoles()
    {
        if ( _roles != null )
        {
            // Same filtering as updateGroups, over GroupManager's roles and the ROLES refs.
            List<String> roleRefs = _appSpecificUserGroupsAndRoles.get( ROLES );
            List<Role> roles = new ArrayList<Role>();
            for ( Role role : GroupManager.getInstance().getRoles() )
            {
                if ( roleRefs.contains( role.getRef() ) )
                {
                    roles.add( role );
                }
            }
            _roles.setValue( roles );
        }
    }

    /**
     * Based upon the specified SuiteApplication retrieve a map of
     * app-specific user groups and roles for the form's user.
     *
     * A map is returned containing keys for 4 different lists:
     *  <ul>
     *   <li>{@link #GROUPS}</li>
     *   <li>{@link #ROLES}</li>
     *   <li>{@link #DYNAMIC_GROUPS}</li>
     *   <li>{@link #DYNAMIC_ROLES}</li>
     *  </ul>
     * which contain those groups or roles (respectively) that the user
     * is a member of for the specified SuiteApp.
     *
     * @param app The SuiteApplication associated with the user
     * @return The map of user groups and roles as described above.
     */
    private Map<String, List<String>> getAppSpecificUserGroupsAndRoles( SuiteApplication app )
    {

        // Takes the user from getObject() rather than from the app argument; setObject passes the
        // same object, so the two agree.
        ApplicationUser user = ((SuiteApplication)this.getObject()).getUser();

        List<String> dynamicGroupRefs = new ArrayList<String>();
        List<String> dynamicRoleRefs = new ArrayList<String>();

        // Every AdfGroup ref whose applications contain this app name, sorted by ref, is tested
        // for dynamic membership below.
        AttributeList<String> appRefs = AdfGroup.select( AdfGroup.REF )
                .where( AdfGroup.APPLICATIONS.contains( app.getName() ) )
                .orderBy( AdfGroup.REF ).execute();


        for ( String appRef : appRefs )
        {
           // A "Roles." prefix marks a role; for example "Roles.Buyer" is looked up with getRole,
           // and any other ref with getGroup.
           boolean isRole = appRef.startsWith( "Roles." );

            Group group = null;
            if (isRole) {
                group = GroupManager.getInstance().getRole(appRef);
            } else {
                group = GroupManager.getInstance().getGroup(appRef);
            }

            // Temporarily enable the app for the dynamic membership check, then restore its state.
            boolean appEnabled = app.isEnabled();
            app.setEnabled(true);
            // Each dynamic ref lands in exactly one of the two lists, chosen by its prefix.
            if ( group != null && group.isDynamicMember(user) ) {
                if ( isRole ) {
                    dynamicRoleRefs.add(appRef);
                } else {
                    dynamicGroupRefs.add(appRef);
                }
            }
            // If isDynamicMember throws, the app stays enabled because the restore is not in a
            // finally block. A group or role ref with no match in GroupManager leaves group null,
            // and such a ref is never dynamic.
            app.setEnabled(appEnabled);
        }

        // Stored memberships: every ApplicationUserGroup row for the user, sorted by group ref,
        // across all applications.
        ObjectList<ApplicationUserGroup> appUserGroups =
                ApplicationUserGroup.select().where( ApplicationUserGroup.USER.isEqualTo(user) )
                        .orderBy( ApplicationUserGroup.GROUP_REF )
                        .execute();

        List<String> groupRefs = new ArrayList<String>();
        List<String> rolesRefs = new ArrayList<String>();

        Map<String, List<String>> groupsAndRolesRefs = new HashMap<String, List<String>>();

        for (ApplicationUserGroup appUserGroup : appUserGroups) {
            String ref = appUserGroup.getGroupRef();
            boolean isRole = ref.startsWith( "Roles." );

            Group group = null;
            if (isRole) {
                group = GroupManager.getInstance().getRole(ref);
            } else {
                group = GroupManager.getInstance().getGroup(ref);
            }

            // only add those groups and roles that are associated with the given application
            if ( group != null && group.getApplications() != null &&  group.getApplications().equals( app.getName() ) ) {

                // The application test above is exact string equality with the app name, unlike
                // the contains test in the query for dynamic refs.
                if ( isRole ) {
                    // Exclude any already accounted for dynamic roles.
                    if ( !dynamicRoleRefs.contains(ref) ) {
                        // A ref that is both stored and dynamic goes only into the dynamic list;
                        // for example "Roles.X" found both ways appears only under DYNAMIC_ROLES.
                        rolesRefs.add(ref);
                    }
                } else {
                    // Exclude any already accounted for dynamic groups
                    if ( !dynamicGroupRefs.contains(ref) ) {
                        groupRefs.add(ref);
                    }
                }
            }
        }

        // All four keys are always present, possibly with empty lists, so updateGroups,
        // updateRoles and updateControlEditability call contains without a null check.
        groupsAndRolesRefs.put(GROUPS, groupRefs );
        groupsAndRolesRefs.put(ROLES, rolesRefs);
        groupsAndRolesRefs.put( DYNAMIC_GROUPS, dynamicGroupRefs );
        groupsAndRolesRefs.put( DYNAMIC_ROLES, dynamicRoleRefs );

        return groupsAndRolesRefs;
    }

    /**
     * Decides the supplier value and editability in order: a supplier already on the app locks it;
     * a non-external user gets N/A; the user's supplier either is the master or, when it comes
     * from an internal data source named like the app, becomes a fixed value. Without a master the
     * group is disabled; without an app data source, N/A; otherwise options come from the source
     * records.
     */
    private void updateSupplierControl( SuiteApplication app, boolean suiteAppEnable )
    {
        Supplier sourceSupplier = app.getSupplier();
        if ( sourceSupplier != null  )
        {
            // Supplier is set on the suite app and cannot be changed
            _supplier.setEditable( false );
            return;
        }

        ApplicationUser appUser = _appUser;
        if ( !appUser.isExternal() )
        {
            _supplier.setNullText( Message.N_A );
            _supplier.setEditable( false );
            return;
        }

        Supplier userSupplier = appUser.getSupplier();
        Supplier masterSupplier = null;
        if ( userSupplier != null )
        {
            DataSource supplierDS = userSupplier.getDataSource();
            if ( supplierDS != null )
            {
                // The name match ignores case; for example an internal data source named "spend"
                // matches the app "Spend" and fixes the user's own supplier as the value.
                if ( supplierDS.isMaster() )
                {
                    // The user has a master supplier.
                    masterSupplier = userSupplier;
                }
                else if ( supplierDS.isIsInternal() && app.getName().equalsIgnoreCase( supplierDS.getName() ) )
                {
                    // Supplier is set and cannot be changed
                    _supplier.setValue( userSupplier );
                    _supplier.setEditable( false );
                    return;
                }
            }
        }

        if ( masterSupplier == null )
        {
            _supplier.setNullText( MessageVSM.NO_MASTER_DEFINED );
            _supplier.setEditable( false );
            // If there is no master defined then do not allow user to create
            // suite application access for the supplier.
            _group.setEnabled( false );
            return;
        }

        // The app's data source is resolved with the user's application account, and its name and
        // identity drive both branches below.
        DataSource appDS = app.getSuiteApplicationDefinition().getOrCreateDataSource( appUser.getApplicationAccount() );
        if ( appDS == null )
        {
            _supplier.setNullText( Message.N_A );
            _supplier.setEditable( false );
            return;
        }

        // Options are rebuilt on each call, so repeated editability refreshes do not stack
        // duplicates.
        _supplier.removeAllOptions();
        int matchingSupplierCount = 0;

        ApplicationUser loggedInUser = (ApplicationUser) Application.getInstance().getApplicationUser();
        ApplicationUser user = ((SuiteApplication)getObject()).getUser();
        // An external actor who administers the user takes the supplier from their own suite
        // application for this data source; this sets the value without adding an option.
        if ( loggedInUser.isExternal() && loggedInUser.canAdministerUsers( user ) )
        {
            SuiteApplication suiteApplication = loggedInUser.getSuiteApplication( appDS.getName() );

            if ( suiteApplication != null )
            {
                Supplier supplier = suiteApplication.getSupplier();
                _supplier.setValue( supplier );
                matchingSupplierCount++;
            }
        }
        else
        {
            // Otherwise each saved source record of the master that shares the app's data source
            // becomes an option, and the value ends on the last match.
            for ( Supplier supplier : masterSupplier.getSourceRecords() )
            {
                DataSource supplierDS = supplier.getDataSource();
                if ( supplier.getId() != null && ObjectUtil.equals( supplierDS, appDS ) )
                {
                    // Use this supplier as an option
                    _supplier.addOption( supplier );
                    _supplier.setValue( supplier );
                    matchingSupplierCount++;
                }
            }
        }

        // Example counts: 0 matches locks the control and disables the group; 1 locks it on that
        // supplier; 3 clears the value, shows Select and lets the user choose only while the app
        // checkbox is ticked.
        if ( matchingSupplierCount == 0 )
        {
            _supplier.setNullText( MessageVSM.NO_SOURCE_RECORDS_FOUND );
            _supplier.setEditable( false );
            // If there is no source supplier record for the given application then do not allow user to create
            // suite application access for the supplier.
            _group.setEnabled( false );
        }
        else if ( matchingSupplierCount == 1 )
        {
            // Only one matching source supplier record, so make it static
            _supplier.setEditable( false );
        }
        else
        {
            // Multiple suppliers available
            _supplier.setNullText( Message.SELECT );
            _supplier.setValue( null );
            _supplier.setEditable( suiteAppEnable );
        }
    }

    /**
     * Update the visibility, default value and selectable organizations of the
     * organization control based on the suite application and its user.
     */
    private void updateOrganizationControl( SuiteApplication app )
    {
        String applicationName = app.getName();
        // Hidden for apps without organizations and, below, for users who are not internal,
        // matching the constructor, which never added the control for them.
        if ( !SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains( applicationName ) )
        {
            _organization.setVisible( false );
            return;
        }

        ApplicationUser appUser = _appUser;
        if ( !appUser.isInternal() )
        {
            _organization.setVisible( false );
            return;
        }


        Organization appOrganization = app.getOrganization();

        if ( "ESP".equals( applicationName ) )
        {
            // Same condition as the constructor's read-only branch; returning here skips the
            // organization query, since the value is fixed.
            if ( _isSourcingRoleSystem || ( _userSourcingRole != null  && appOrganization != null ) )
            {
                // Configured before
                // Value will be updated in setObject and the control should be disabled
                return;
            }
        }
        else if ( "ECM".equals( applicationName ) )
        {
            // Value can be null as it is valid but we still need to load the possible values
        }
        else
        {
            // For other apps, an empty organization defaults to the user's own organization when
            // it lists the app among its top-level organization apps. For "Spend" that
            // organization must also be top level itself; for example a child department of a
            // granting top-level organization is not defaulted.
            if ( appOrganization == null )
            {
                // Try to load the default organization if the app is set to
                // the top level organization for the application
                Organization userOrg = appUser.getOrganization();
                if ( userOrg != null && userOrg.getTopLevelOrgApps().contains( applicationName ) )
                {
                    boolean setValue = true;
                    if ( "Spend".equals( applicationName ) )
                    {
                        // Only default to a top level organization
                        if ( !userOrg.isTopLevelOrg() )
                        {
                            setValue = false;
                        }
                    }
                    if ( setValue )
                    {
                        _organization.setValue( userOrg );
                    }
                }
            }
        }

        // Outside ESP and Spend: any Public organization, or a Restricted one whose top-level
        // organization grants the app. For ESP and Spend: a Public organization only with no
        // parent or a Private parent, or a Restricted one that grants the app itself.
        Expression expr = null;
        if ( !"ESP".equals( applicationName ) &&
             !"Spend".equals( applicationName ) )
        {
            // Public organizations and restricted organizations whose
            // top level organization is granted to the application.

            expr =
                Organization.organizationDetail().scope().isEqualTo( AppScope.Public.name() )
                .or(
                      Organization.organizationDetail().scope().isEqualTo( AppScope.Restricted.name() )
                        .and( Organization.topLevelOrg()
                                .organizationDetail()
                                .orgApps().contains( applicationName ) ) );
        }
        else
        {
            // Public organizations without a parent or with a private parent,
            // and restricted organizations granted to the application

            expr = Organization.organizationDetail().scope().isEqualTo( AppScope.Public.name() )
                    .and(
                        Organization.PARENT.isNull()
                        .or( Organization.parent().organizationDetail().scope().isEqualTo( AppScope.Private.name() )
                        ) )
                    .or(
                        Organization.organizationDetail().scope().isEqualTo( AppScope.Restricted.name() )
                        .and( Organization.organizationDetail().orgApps().contains( applicationName ) )
                    );
        }

        // The filter is combined with the organization definition's row-level security and sorted
        // by name; refreshing the table makes the popup show the new set.
        ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity()
                .and( expr )
                .orderBy( Organization.NAME );
        _organization.setRowLevelSecurity( rls );
        _organization.getTable().refresh();
    }

    /**
     * Runs from the role select listener, from setObject and from updateControlEditability. It
     * adjusts the organization, modules and business units to the selected role's kind, then
     * rebuilds the role options around that selection.
     */
    private void handleSourcingRoleChange()
    {
        AdfGroup sourcingRole = (AdfGroup)_sourcingRoleCtrl.getValue();
        // A null selection counts as a non-system role.
        boolean isSourcingRoleSystem = sourcingRole instanceof BaseApplicationGroup && ((BaseApplicationGroup) sourcingRole).isSystemGroup();
        // System role: the organization is emptied, made optional and read-only, and the module
        // and business unit controls are hidden.
        if ( isSourcingRoleSystem )
        {
            // Cleanup organization fields
            _organizationEditable = false;
            _organization.setRequired( false );
            _organization.setNullText( Message.NONE );
            _organization.setValue( null );
            _organization.setMode( FormMode.VIEW );

            if ( _sourcingVisibilityModules != null )
            {
                _sourcingVisibilityModules.setVisible( false );
            }

            if ( _sourcingBusinessUnitsCtrl != null )
            {
                _sourcingBusinessUnitsCtrl.setVisible( false );
            }
        }
        else
        {
            // Non-system role: only internal users have their organization reset; for other users
            // the organization is left as it is.
            if ( _appUser.isInternalUser() )
            {
                Organization organization = _app.getOrganization();

                if ( organization == null )
                {
                    organization = getloggedInUserSourcingOrganization();
                }

                if ( organization == null )
                {
                    organization = getloggedInUserOrganizationForSourcing();
                }

                // Editable organization
                _organizationEditable = organization == null;

                // The control is made editable only when the fallback chain found nothing; with no
                // role chosen the value is left empty even if an organization was found.
                _organization.setRequired( true );
                _organization.setNullText( Message.SELECT );
                _organization.setValue( sourcingRole == null ? null : organization );
                _organization.setMode( FormMode.EDIT );

                if ( _sourcingVisibilityModules != null )
                {
                    _sourcingVisibilityModules.setVisible( true );
                    // Shown again and re-synced, since the organization value may have changed
                    // above.
                    updateOrganizationModules();
                }

                if ( _sourcingBusinessUnitsCtrl != null )
                {
                    _sourcingBusinessUnitsCtrl.setVisible( true );
                }
            }
        }

        // Populate groups which can be assigned
        _sourcingRoleCtrl.removeAllOptions();
        // Options are grantable, non-generic groups whose applications value is exactly "ESP". The
        // EXTERNAL custom value must be "Y" for External_User types or "N" for Internal_User
        // types; other user types get no options.
        String userType = _appUser.getType();
        List<Group> groups = GroupManager.getInstance().getAllowedGroups( Group.GroupType.GROUP );
        for ( Group group : groups )
        {
            if ( !group.isGeneric() && group.isGrantable() )
            {
                String groupType = (String) group.getAdfGroup().getCustomValue( "EXTERNAL" );
                if ( "ESP".equals( group.getApplications() ) &&
                        ( ( "Y".equals( groupType ) && userType.equals( ApplicationUser.UserType.External_User.name() ) ) ||
                                ( "N".equals( groupType ) && userType.equals( ApplicationUser.UserType.Internal_User.name() ) ) ) )
                {
                    // Before any role is chosen, or when the user had none at load, every eligible
                    // group is offered; otherwise only groups of the same kind, so a system role
                    // can only be swapped for another system group.
                    if ( sourcingRole == null || _userSourcingRole == null )
                    {
                        //Add all
                        _sourcingRoleCtrl.addOption( group, _sourcingRoleCtrl.getDisplayValue( group.getName() ) );
                    }
                    else
                    {
                        // Only add the role of the same type (system group or not)
                        boolean isSystem = false;
                        if ( group instanceof BaseApplicationGroup )
                        {
                            isSystem = ((BaseApplicationGroup) group).isSystemGroup();
                        }

                        if ( ( isSourcingRoleSystem && isSystem ) ||
                             ( !isSourcingRoleSystem && !isSystem ) )
                        {
                            _sourcingRoleCtrl.addOption( group, _sourcingRoleCtrl.getDisplayValue( group.getName() ) );
                        }
                    }
                }
            }
        }

        // Reselects the role read at the start, since the options were just replaced.
        _sourcingRoleCtrl.setValue( sourcingRole );
    }

    /**
     * Each module checkbox is shown and ticked when the organization's top-level modules include
     * it, and hidden otherwise, keeping its tick. With no organization EMPTY_LIST hides them all;
     * with modules [A], A is shown and ticked and B is hidden.
     */
    private void updateOrganizationModules()
    {
        if ( _sourcingVisibilityModules == null )
        {
            return;
        }

        Organization sourcingOrg = (Organization)_organization.getValue();
        List<String> orgModules = sourcingOrg == null ? Organization.EMPTY_LIST : sourcingOrg.getTopLevelOrgModules();
        for ( BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes() )
        {
            if ( orgModules.contains( module.getValue().toString() ) )
            {
                module.setVisible( true );
                module.setSelected( true );
            }
            else
            {
                module.setVisible( false );
            }
        }
    }

    /**
     * Checks run only when the app checkbox is ticked, and the first failing rule throws, so later
     * rules are not reported.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle) _group.getTitleComponent();
        boolean enabled = title.isSelected();
        if ( enabled )
        {
            SuiteApplication app = (SuiteApplication) getObject();
            String applicationName = app.getName();
            if ( "ESP".equals( applicationName ) )
            {
                // Validate the sourcing role and organization fields
                AdfGroup sourcingRole = _sourcingRoleCtrl == null ? null : (AdfGroup)_sourcingRoleCtrl.getValue();
                // Any enabled ESP app that has a role control needs a role; contacts have no
                // control and pass.
                if ( _sourcingRoleCtrl != null && sourcingRole == null )
                {
                    // Any enabled ESP app with a sourcing role control needs a sourcing role; this
                    // check runs for internal and external users alike.
                    throw new ValidationException( MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED );
                }

                // For internal users, a system role forbids an organization and any other role
                // requires one. An internal user without a role control has a null role, so this
                // takes the branch that requires an organization.
                if ( _appUser.isInternal() )
                {
                    if( sourcingRole instanceof BaseApplicationGroup &&
                        ((BaseApplicationGroup) sourcingRole).isSystemGroup() )
                    {
                        // System group
                        if ( _organization.getValue() != null )
                        {
                            throw new ValidationException( MessageVSM.CANNOT_ASSIGN_ORG_FOR_SOURCING_SYSTEM_ROLE );
                        }
                    }
                    else
                    {
                        // Non-system group
                        if ( _organization.getValue() == null )
                        {
                            throw new ValidationException( MessageVSM.FIELD_CANNOT_BE_NULL.args( SuiteApplication.ORGANIZATION.getFormLabel() ) );
                        }
                    }
                }
            }
            else if ( !"ECM".equals( applicationName ) )
            {
                // Make sure organization field is provided
                if ( _appUser.isInternal() &&
                     _organization.getValue() == null &&
                     SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains( applicationName ) )
                {
                    // ECM never requires an organization; other organization apps require one from
                    // internal users.
                    throw new ValidationException( MessageVSM.FIELD_CANNOT_BE_NULL.args( SuiteApplication.ORGANIZATION.getFormLabel() ) );
                }
            }

            // Make sure the supplier field is provided
            if ( _appUser.isExternal() &&
                    _supplier.getValue() == null &&
                    SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains( applicationName ) )
            {
                // Applies to every app in SUPPLIER_APP_NAMES, ESP included, after the organization
                // rules have passed.
                throw new ValidationException( MessageVSM.FIELD_CANNOT_BE_NULL.args( SuiteApplication.SUPPLIER.getFormLabel() ) );
            }
        }
    }

    /**
     * The checkbox state is written to the app first; the ESP role and module values are then
     * applied before super.applyChanges.
     */
    @Override
    public void applyChanges()
    {
        SuiteApplication app = (SuiteApplication) getObject();
        SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle) _group.getTitleComponent();

        app.setEnabled( title.isSelected() );

        if ( "ESP".equals( app.getName() ) )
        {
            applySourcingRoleChanges();
            applyVisibilityModulesChanges( app );
        }

        super.applyChanges();
    }

    /**
     * Remembers the chosen role as _userSourcingRole, so later option filtering and role locking
     * use it. It also hides the empty option and clears the select's index before reselecting the
     * role. The role is not written to the app here; getGroups exposes it.
     */
    private void applySourcingRoleChanges()
    {
        // Apply changes to sourcing role control
        if ( _sourcingRoleCtrl == null )
        {
            return;
        }

        AdfGroup sourcingRole = (AdfGroup) _sourcingRoleCtrl.getValue();
        if ( sourcingRole != null )
        {
            AdfGroup selSourcingRole  = (AdfGroup)_sourcingRoleCtrl.getValue();
            _userSourcingRole = selSourcingRole;

            _sourcingRoleCtrl.setDisplayNullOption( false );
            ( (BaseSelectField) _sourcingRoleCtrl.getControl() ).setSelectedIndex( -1 );

            _sourcingRoleCtrl.setValue( sourcingRole );
        }
    }

    /**
     * Joins the values of ticked and visible checkboxes with commas, so a hidden module is dropped
     * even if still ticked. Example: A and C ticked gives "A,C," and then "A,C"; with none ticked
     * an empty string is stored.
     */
    private void applyVisibilityModulesChanges( SuiteApplication suiteApp )
    {
        if ( _sourcingVisibilityModules != null )
        {
            String moduleVisibility = "";
            for ( BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes() )
            {
                if ( module.isSelected() && module.isVisible() )
                {
                    moduleVisibility += module.getValue() + ",";
                }
            }
            if ( moduleVisibility.length() > 0 )
            {
                moduleVisibility = moduleVisibility.substring( 0, moduleVisibility.length() - 1 );
            }
            suiteApp.setOrganizationModule( moduleVisibility );
        }
    }

    /**
     * Get the Groups granted to the user.
     *
     * @return The groups granted to the user or <code>null</code> if there is no
     *    groups control and no sourcing role is selected.
     */
    protected List<Group> getGroups() {
        if ( _groups != null ) {
            return (List<Group>)_groups.getValue();
        }
        else if ( _sourcingRoleCtrl != null )
        {
            // Used for ESP, which has no groups control: the chosen sourcing role is reported as
            // the only granted group.
            Group sourcingRole = (Group)_sourcingRoleCtrl.getValue();
            if ( sourcingRole != null )
            {
                return Collections.singletonList(sourcingRole);
            }
        }

        return null; // edge condition
    }

    /**
     * Get the Roles granted to the user.
     *
     * @return The roles granted to the user or <code>null</code> if there is no
     *    roles control.
     */
    protected List<Role> getRoles() {
        if ( _roles != null ) {
            // updateControlEditability edits this list in place and sets it back on the control.
            return (List<Role>)_roles.getValue();
        }

        return null; // edge condition
    }

    /**
     * Get the refs of the groups that are dynamic.
     *
     * @return The dynamic groups refs.
     */
    protected List<String> getDynamicGroupRefs()
    {
        // Null only before the first setObject; after that the list exists, possibly empty.
        return _appSpecificUserGroupsAndRoles == null ? null : _appSpecificUserGroupsAndRoles.get( DYNAMIC_GROUPS );
    }

    /**
     * Get the refs of the roles that are dynamic.
     *
     * @return The dynamic roles refs.
     */
    protected List<String> getDynamicRoleRefs()
    {
        return _appSpecificUserGroupsAndRoles == null ? null : _appSpecificUserGroupsAndRoles.get( DYNAMIC_ROLES );
    }


    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        // Captured before super.saveChanges so the enablement tracking receives both the old and
        // the new state.
        boolean oldEnabled = _app.isEnabled();

        super.saveChanges();

        boolean newEnabled = _app.isEnabled();

        _appUser.createFieldTrackingForEnabledApplications( _app.getName(), oldEnabled, newEnabled );

        Organization newOrg = (Organization) _organization.getValue();
        // A tracking record on the user is committed only when the organization changed; the
        // baseline then moves, so a second save without changes writes nothing.
        if ( !ObjectUtil.equals( _originalOrg, newOrg ) )
        {
            FieldTracking.createTrackingForUpdate(
                    _appUser,
                    ApplicationUser.ORGANIZATION,
                    _originalOrg,
                    newOrg,
                    VSMApplication.VALUE_CHANGED.args( _app.getSuiteApplicationDefinition().getDisplayName() ))
                    .commit();
        }
        _originalOrg = newOrg;

        // Recomputed after saving because the saved state, such as the app's supplier and
        // organization, feeds the editability rules.
        updateControlEditability();
    }

    /**
     * Every flag starts false and is raised only by the rules below; the flags are then pushed
     * onto the checkbox, the attribute controls, the role, business unit and module controls, the
     * supplier, and the group and role lists.
     */
    private void updateControlEditability()
    {
        SuiteApplication suiteApp = (SuiteApplication) getObject();
        ApplicationUser user = ((SuiteApplication)getObject()).getUser();
        ApplicationUser loggedInUser = (ApplicationUser) Application.getInstance().getApplicationUser();
        SuiteApplicationGroupTitle title = (SuiteApplicationGroupTitle) _group.getTitleComponent();
        // Reads the checkbox rather than the app, so an unsaved click, which calls this method,
        // already counts.
        boolean suiteAppEnabled = ( (SuiteApplicationGroupTitle) _group.getTitleComponent() ).getCheckbox().isSelected();
        boolean applicationCanBeEnabled = false;
        boolean supplierEditable = false;
        boolean organizationEditable = false;
        boolean appFieldsEditable = false;
        boolean groupsEditable = false;
        boolean rolesEditable = false;
        boolean sourcingRoleEditable = false;
        boolean sourcingBusinessUnitsEditable = false;

        // An external actor who lacks this app gets every flag false.
        if ( loggedInUser.isExternal() && !loggedInUser.isSuiteAppEnabled( _app ) )
        {
            // Do nothing - these properties are already initialised as false
        }
        else
        {
            // Admins and administrators of the user may toggle the app, except an external actor
            // on their own account while the checkbox is currently enabled.
            if ( loggedInUser.isAdminUser() || loggedInUser.canAdministerUsers( user ) )
            {
                if ( title.getCheckbox().isEnabled() &&
                     loggedInUser.isExternal() &&
                     user.getId().equals( loggedInUser.getId() ) )
                {
                    // External users cannot change the application for themselves
                    applicationCanBeEnabled = false;
                }
                else
                {
                    applicationCanBeEnabled = true;
                }
            }

            // Suspended contacts cannot be toggled. Below, a non-admin also needs either rights to
            // manage other applications or this app enabled for themselves.
            if ( user.isContactType() && user.isSuspended() )
            {
                // No app management if the user is supplier contact and is not active.
                applicationCanBeEnabled = false;
            }

            // Non-admins need rights to manage other applications or access to this application
            if ( !loggedInUser.isAdminUser() &&
                  applicationCanBeEnabled &&
                    !loggedInUser.canManageOtherApplications( user ) &&
                     !loggedInUser.isSuiteAppEnabled( suiteApp.getName() ) )
            {
                // Deny access to user administer with not enough rights
                applicationCanBeEnabled = false;
            }

            // For internal users
            if ( suiteAppEnabled &&
                 (  loggedInUser.isAdminUser() ||
                    loggedInUser.canAdministerInternalUsers( user ) ) &&
                     user.isInternal() )
            {
                // Organization editing also needs a ticked checkbox, an admin or internal-user
                // administrator, an internal target user, the form's own editable flag and access
                // to the organization definition.
                if ( _organizationEditable &&
                     Organization.DEFINITION.isAllowed() )
                {
                    organizationEditable = true;
                }
            }

            // For external users
            if ( suiteAppEnabled &&
                 (  loggedInUser.isAdminUser() ||
                    loggedInUser.canAdministerInternalUsers( user ) ) &&
                      user.isExternal() &&
                       suiteApp.getSupplier() == null )
            {
                // Supplier editing needs a ticked checkbox, an admin or internal-user
                // administrator, an external target user and no supplier already on the app.
                supplierEditable = true;
            }

            // For all users
            if ( suiteAppEnabled &&
                    ( loggedInUser.isAdminUser() ||
                      loggedInUser.canAdministerUsers( user ) ||
                         user.getId().equals( loggedInUser.getId() ) ) )
            {
                // Preference fields are also editable by the user on their own account while the
                // app is ticked.
                appFieldsEditable = true;
            }

            // Groups, roles and the sourcing role need an admin or an administrator of the user,
            // with the app ticked.
            if ( suiteAppEnabled &&
                  ( loggedInUser.isAdminUser() || loggedInUser.canAdministerUsers( user ) ) )
            {
                groupsEditable = true;
                rolesEditable = true;
                sourcingRoleEditable = true;

                if ( "ESP".equals( suiteApp.getName() ) )
                {
                    sourcingBusinessUnitsEditable = true;

                    // The role is locked when it is a base system group other than a grantable
                    // EventManagerGroup, and for a non-admin editing their own account.
                    if ( _userSourcingRole != null )
                    {
                        if ( ((Group) _userSourcingRole).isBase() )
                        {
                            BaseApplicationGroup baseGroup = (BaseApplicationGroup) _userSourcingRole;
                            if ( baseGroup.isSystemGroup() )
                            {
                                if ( !( baseGroup instanceof EventManagerGroup ) || !baseGroup.isGrantable() )
                                {
                                    sourcingRoleEditable = false;
                                }
                            }
                        }

                        if ( !loggedInUser.isAdminUser() && user.getId().equals( loggedInUser.getId() ) )
                        {
                            sourcingRoleEditable = false;
                        }
                    }
                }
            }
        }

        // A user who is not active and has been suspended before can never have the app toggled,
        // whatever applicationCanBeEnabled says.
        if ( !user.isActive() && !user.hasNeverBeenSuspended() )
        {
            // Suspended user - could be cancellation pending but not approved yet
            // Cannot access applications
            title.getCheckbox().setEnabled( false );
        }
        else
        {
            // Check if the actor can enable/disable this application
            title.getCheckbox().setEnabled( applicationCanBeEnabled );
        }


        Supplier supplier = user.getSupplier();
        // Checked after the rule above, so a discontinued or deleted supplier disables the
        // checkbox even when the flag allows toggling.
        if ( supplier != null && ( supplier.isDiscontinued() || supplier.isDeleted() ) )
        {
            // User belongs to a discontinued or deleted supplier
            // Cannot access applications
            title.getCheckbox().setEnabled( false );
        }

        Map<Attribute,FormControl> controlMap = getControlMap();
        for ( Attribute attribute : controlMap.keySet() )
        {
            FormControl ctrl = controlMap.get( attribute );
            // Identity comparison against the constants: supplier and organization get their own
            // flags, and every other attribute-keyed control gets appFieldsEditable.
            if ( attribute == SuiteApplication.SUPPLIER )
            {
                ctrl.setEditable( supplierEditable );
            }
            else if ( attribute == SuiteApplication.ORGANIZATION )
            {
                ctrl.setEditable( organizationEditable );
            }
            else
            {
                ctrl.setEditable( appFieldsEditable );
            }
        }

        if ( _sourcingRoleCtrl != null )
        {
            // Resets the select to the stored role, discarding an unsaved choice, before
            // handleSourcingRoleChange rebuilds its options.
            _sourcingRoleCtrl.setValue( _userSourcingRole );
            _sourcingRoleCtrl.setEditable( sourcingRoleEditable );
            handleSourcingRoleChange();
        }

        // Runs after the role handling so its read-only ESP check sees the current state.
        updateOrganizationControl( suiteApp );

        updateRootWarningVisibility();

        if ( _sourcingBusinessUnitsCtrl != null )
        {
            // Business units follow the app's stored organization and the user's stored child
            // organizations.
            _sourcingBusinessUnitsCtrl.setOrganization( suiteApp.getOrganization() );
            _sourcingBusinessUnitsCtrl.setValue( _appUser.getUserChildOrgsAsList() );
            _sourcingBusinessUnitsCtrl.setEditable( sourcingBusinessUnitsEditable );
        }

        if ( _sourcingVisibilityModules != null )
        {
            _sourcingVisibilityModules.setEditable( appFieldsEditable );
            List<String> visModules = new ArrayList<String>();

            if ( suiteApp.getOrganizationModule() != null )
            {
                // Splits the stored value on commas and skips blank entries; for example "A,,B"
                // yields A and B. Each name goes through Enum.valueOf, which throws on a name that
                // matches no constant.
                visModules = Arrays.asList( suiteApp.getOrganizationModule().split(",") );
            }

            List<String> modules = new ArrayList<String> ();
            for ( String srcModule : visModules )
            {
                if ( srcModule.trim().length() > 0 )
                {
                    SourcingVisibilityModuleEnum srcEnum = SourcingVisibilityModuleEnum.valueOf( srcModule );
                    modules.add( srcEnum.toString() );
                }
            }

            _sourcingVisibilityModules.setValue( modules );

            // Applies the view label or per-checkbox ticks once the stored values are set.
            moduleVisibilityCheck();
        }

        // Runs late because it can disable the whole group when no master or source supplier
        // exists.
        updateSupplierControl( suiteApp, suiteAppEnabled );

        // Dynamic groups follow the checkbox. With dynamic [G2] and list [G1], ticking gives [G1,
        // G2] and unticking gives [G1]; keying by ref stops duplicates.
        if ( _groups != null )
        {
            List<Group> groups = getGroups();

            if ( groups != null )
            {
                List<String> dynamicGroupRefs = getDynamicGroupRefs();
                if ( dynamicGroupRefs != null )
                {
                    Map<String, Group> groupRefs = new HashMap<String, Group>();
                    for ( Group group : groups )
                    {
                        groupRefs.put( group.getRef(), group );
                    }

                    if ( suiteAppEnabled )
                    {
                        // Make sure the dynamic groups are in the list already
                        for ( String dynamicGroupRef : dynamicGroupRefs )
                        {
                            if ( !groupRefs.containsKey( dynamicGroupRef ) )
                            {
                                Group dynamicGroup = GroupManager.getInstance().getGroup( dynamicGroupRef );
                                groupRefs.put( dynamicGroupRef, dynamicGroup );
                                groups.add( dynamicGroup );
                            }
                        }
                    }
                    else
                    {
                        // Remove all dynamic groups from selected list
                        for ( String dynamicGroupRef : dynamicGroupRefs )
                        {
                            if ( groupRefs.containsKey( dynamicGroupRef ) )
                            {
                                groups.remove( groupRefs.get( dynamicGroupRef ) );
                                groupRefs.remove( dynamicGroupRef );
                            }
                        }
                    }
                    _groups.setValue( groups );
                }
            }

            _groups.setEditable( groupsEditable );
        }

        if ( _roles != null )
        {
            // Same add-or-remove treatment for dynamic roles; nothing happens when the control
            // holds no list.
            List<Role> roles = getRoles();

            if ( roles != null )
            {
                List<String> dynamicRoleRefs = getDynamicRoleRefs();
                if ( dynamicRoleRefs != null )
                {
                    Map<String, Role> roleRefs = new HashMap<String, Role>();
                    for ( Role role : roles )
                    {
                        roleRefs.put( role.getRef(), role );
                    }

                    if ( suiteAppEnabled )
                    {
                        // Make sure the dynamic roles are in the list already
                        for ( String dynamicRoleRef : dynamicRoleRefs )
                        {
                            if ( !roleRefs.containsKey( dynamicRoleRef ) )
                            {
                                Role dynamicRole = GroupManager.getInstance().getRole( dynamicRoleRef );
                                roleRefs.put( dynamicRoleRef, dynamicRole );
                                roles.add( dynamicRole );
                            }
                        }
                    }
                    else
                    {
                        // Remove all dynamic roles from selected list
                        for ( String dynamicRoleRef: dynamicRoleRefs )
                        {
                            if ( roleRefs.containsKey( dynamicRoleRef ) )
                            {
                                roles.remove( roleRefs.get( dynamicRoleRef ) );
                                roleRefs.remove( dynamicRoleRef );
                            }
                        }
                    }

                    _roles.setValue( roles );
                }
            }

            _roles.setEditable( rolesEditable );
        }
    }

    /**
     * Control group whose title is the checkbox title; it keeps the form so the title can rerun
     * updateControlEditability.
     */
    private final class SuiteApplicationGroup extends CollapsableControlGroup {
        private SuiteApplicationForm _form;

        private SuiteApplicationGroup( Message title, SuiteApplicationForm form ) {
            super( title, 1 );

            _form = form;
        }

        /**
         * Returns the superclass value unchanged; the form's casts to SuiteApplicationGroupTitle
         * hold because createTitleComponent supplies that type.
         */
        @Override
        public CollapsableControlGroupTitle getTitleComponent() {
            return super.getTitleComponent();
        }

        /**
         * Factory hook supplying the checkbox title that the rest of the form casts to.
         */
        protected CollapsableControlGroupTitle createTitleComponent( Message title ) {
            return new SuiteApplicationGroupTitle( title, this );
        }
    }

    @Override
    public void setMode( FormMode mode )
    {
        // ECM system users should never be edited in the UI.
        ApplicationUser user = ((SuiteApplication)getObject()).getUser();
        // Reads getObject(), so the form needs an object before any mode change; the constructor
        // calls setObject first.
        if ( user.isEcmSystemUser() )
        {
            mode = FormMode.VIEW;
        }

        // The organization's VIEW mode is applied after super.setMode, so it is the last mode set
        // on that control.
        super.setMode( mode );

        if ( !_organizationEditable )
        {
            _organization.setMode( FormMode.VIEW );
        }

        // Module labels and the root warning depend on the mode, so both are refreshed on every
        // change.
        moduleVisibilityCheck();

        updateRootWarningVisibility();
    }

    /**
     * In VIEW mode, or when the modules are not editable, the view label shows the translated
     * stored string. In EDIT, stored modules are ticked and enabled only for admins or
     * internal-user administrators, unlisted modules keep their state, and no stored value unticks
     * all of them.
     */
    private void moduleVisibilityCheck()
    {
        ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
        if ( _sourcingVisibilityModules == null )
        {
            return;
        }

        if ( getMode() == FormMode.VIEW || !_sourcingVisibilityModules.isEditable() )
        {
            SuiteApplication suiteApp = (SuiteApplication) getObject();
            ( (Label) _sourcingVisibilityModules.getViewModeComponent() ).setText( SourcingVisibilityModuleEnum.translate( suiteApp.getOrganizationModule() ) );
        }
        else if ( getMode() == FormMode.EDIT )
        {
            SuiteApplication suiteApp = (SuiteApplication) getObject();

            // Retrieving organization module
            List<String> visModules = new ArrayList<String>();
            if ( suiteApp.getOrganizationModule() != null )
            {
                visModules = Arrays.asList( suiteApp.getOrganizationModule().split(",") );

                for ( BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes() )
                {
                    ApplicationUser user = ((SuiteApplication)getObject()).getUser();

                    // Example: with "A" stored, A is ticked and B keeps its earlier tick and
                    // enabled state.
                    if ( visModules.contains( module.getValue().toString() ) )
                    {
                        module.setSelected( true );

                        // Read-only unless the actor can administer internal users
                        if ( actor.isAdminUser() || actor.canAdministerInternalUsers( user ) )
                        {
                            module.setEnabled( true );
                        }
                        else
                        {
                            module.setEnabled( false );
                        }
                    }
                }
            }
            else
            {
                for ( BaseCheckBox module : _sourcingVisibilityModules.getCheckBoxes() )
                {
                    module.setSelected( false );
                }
            }
        }
    }

    private void updateRootWarningVisibility()
    {
        if ( _rootWarning == null )
        {
            return;
        }

        // Visible only when the organization is shown, editable and empty and the app is ticked;
        // for example an internal ECM user ticking the app with no organization sees it.
        boolean rootWarningVisible = _organization.isVisible() &&
                _organizationEditable &&
                _organization.getValue() == null &&
                ( (SuiteApplicationGroupTitle) _group.getTitleComponent() ).isSelected();

        /* 
         * In order to set the rootWarning visible or invisible together with the
         * blank component before it, the ControlGrid which contains it must be found.
         * 
         * The form's group is a CollapsableControlGroup which contains a Column
         * object which contains the ControlGrid object.
         *
         * So we search through the components in the hierarchy until we find the right ControlGrid
         */

        ControlGrid controlGrid = null;

        // Recall that SuiteApplicationForm's group is a CollapsableControlGroup (see the SuiteApplicationGroup class)
        CollapsableControlGroup ccg = (CollapsableControlGroup) this.getFirstControlGroup();

        // Takes the first ControlGrid found inside the first Column that holds one.
        for (Component c : ccg.getComponents()) {
            if (c instanceof Column) {
                for (Component cc : c.getComponents()) {
                    if (cc instanceof ControlGrid) {
                        controlGrid = (ControlGrid) cc;
                        break;
                    }
                }
                if (controlGrid != null) {
                    break;
                }
            }
        }

        if (controlGrid != null) {
            // An offset of 0 or less toggles only the label; a positive offset also toggles the
            // cell before it.
            int rootWarningOffset = controlGrid.indexOf( _rootWarning );

            // Toggle the component placed before the rootWarning as well.
            if (rootWarningOffset > 0) {

                // Recall, the ControlGrid inserts a label before a control
                Component blank = controlGrid.getComponent(rootWarningOffset - 1);
                blank.setVisible(rootWarningVisible);

            }
        }

        _rootWarning.setVisible( rootWarningVisible );

    }

    /**
     * Title row with the enable checkbox inserted before the title and a blank label after it. A
     * click reruns the form's editability, so controls unlock and lock before anything is saved.
     */
    private class SuiteApplicationGroupTitle extends CollapsableControlGroupTitle
    {
        private SuiteApplicationGroup _controlGroup;

        private CheckBox _cbx;

        private BaseLabel _modified;

        private SuiteApplicationGroupTitle( Message title, SuiteApplicationGroup controlGroup )
        {
            super( title );
            _controlGroup = controlGroup;

            _cbx = new BaseCheckBox();
            // Each click calls doCheckboxClicked, which reaches the form through the group's
            // back-reference.
            _cbx.addActionListener( new BaseActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    doCheckboxClicked();
                }
            } );

            RowLayoutData rld = new RowLayoutData();
            rld.setInsets( new Insets( 5, 0, 0, 0 ) );
            _cbx.setLayoutData( rld );

            add( _cbx, 0 );

            _modified = new BaseLabel( Message.BLANK );
            rld = new RowLayoutData();
            rld.setInsets( new Insets( 5, 0, 0, 0 ) );
            rld.setAlignment( BaseAlignment.WEST );

            _modified.setLayoutData( rld );
            add( _modified );
        }

        private void doCheckboxClicked() {
            _controlGroup._form.updateControlEditability();
        }

        private void setSelected( boolean selected ) {
            _cbx.setSelected( selected );
        }

        private boolean isSelected() {
            return _cbx.isSelected();
        }

        /**
         * A disabled checkbox shows the same disabled icon whether ticked or not; enabling clears
         * both custom icons.
         */
        public void setEnabled( boolean enabled ) {
            _cbx.setEnabled( enabled );
            if ( enabled ) {
                _cbx.setStateIcon( null );
                _cbx.setSelectedStateIcon( null );
            } else {
                _cbx.setStateIcon( BaseImage.getImage( ResourcePath.IMAGE_ICON.createPath( "disabled-checkbox" ) ) );
                _cbx.setSelectedStateIcon( BaseImage.getImage( ResourcePath.IMAGE_ICON.createPath( "disabled-checkbox" ) ) );
            }
        }

        public CheckBox getCheckbox() {
            return _cbx;
        }

    }

    /**
     * First fallback for the ESP organization: the organization of the logged-in user's own ESP
     * app, or null when there is no user, app or organization.
     */
    private Organization getloggedInUserSourcingOrganization()
    {
        Organization sourcingOrg = null;
        ApplicationUser loggedInUser = (ApplicationUser) Application.getInstance().getApplicationUser();
        if ( loggedInUser != null )
        {
            SuiteApplication sourcingApp = loggedInUser.getSuiteApplication( "ESP" );
            if ( sourcingApp != null )
            {
                sourcingOrg = sourcingApp.getOrganization();
            }
        }
        return sourcingOrg;
    }

    /**
     * Second fallback: the logged-in user's top-level organization, used only when it grants ESP.
     * Example: a user in a department under a corporation that grants ESP gets the corporation.
     */
    private Organization getloggedInUserOrganizationForSourcing()
    {
        Organization sourcingOrg = null;
        ApplicationUser loggedInUser = (ApplicationUser) Application.getInstance().getApplicationUser();
        if ( loggedInUser != null )
        {
            Organization loggedInUserOrg = loggedInUser.getOrganization();
            if ( loggedInUserOrg != null && loggedInUserOrg.getTopLevelOrgApps().contains( "ESP" ) )
            {
                sourcingOrg = loggedInUserOrg.getTopLevelOrg();
            }
        }
        return sourcingOrg;
    }
}
