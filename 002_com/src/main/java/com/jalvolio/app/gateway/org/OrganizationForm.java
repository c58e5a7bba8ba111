/*
 * Edits an organization record and its primary address inside the hierarchy form, keeping scope,
 * enabled apps and visible modules in step with the chosen parent. setObject loads the record,
 * fills in missing defaults, narrows the parent picker for saved organizations and locks their
 * scope. Scope, parent and app changes all flow through updateScope, which recomputes the apps and
 * modules checkbox groups and records whether each may be edited; setMode reads those flags back.
 * applyChanges writes scope, apps, modules and the top-level organization into the detail, and
 * saveOrUpdate then persists the primary address from the form controls or, for job and batch
 * runs, from the detail's flat address fields. validateControls and validateObject reject parent
 * moves, app removal and duplicate codes.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.hierarchy.HierarchyForm;
import com.jalvolio.batch.generic.BatchUploadContext;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;

/**
 * The constructor lays out controls in a fixed order, and later methods depend on every control
 * field it creates, including the address controls used by setObject.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class OrganizationForm extends HierarchyForm {

    // UUID of the organization detail, generated in setObject when the detail has none.
    private String _uuid;
    private Organization _organization;
    private Organization _parentOrganization;
    private SelectControl _scopeCtrl;
    // Real scope of a saved restricted organization while the scope control displays the
    // RESTRICTED_TO message instead; applyChanges reads it back, and it stays null unless
    // setObject saw a saved restricted organization.
    private Object scopeRestrictedValue;
    private ButtonGroupControl _enabledAppsCtrl;
    // Set by refreshEnabledAppsCtrl; setMode and enabledAppsCheck keep the apps group in view mode
    // while it is false.
    private boolean _enabledAppsEditable;
    private boolean _sourcingAppInstalled;
    private ControlGroup _sourcingModulesGroup;
    private ButtonGroupControl _visibilityModulesCtrl;
    // Set by refreshSourcingModulesCtrl; read by setMode and moduleVisibilityCheck the same way as
    // the apps flag.
    private boolean _visibilityModulesEditable;
    // True when setObject receives an unsaved organization that already carries a detail;
    // refreshSourcingModulesCtrl then ticks only the modules listed in that detail instead of all
    // of them.
    private boolean _isBatchUpload = false;

    // Address 
    private FormControl _addressTypeCtrl;
    private FormControl _countryCtrl;
    private SelectControl _stateCtrl;
    private FormControl _street1Ctrl;
    private FormControl _street2Ctrl;    
    private FormControl _cityCtrl;
    private FormControl _postalCodeCtrl;
    // Previous country, so doCountryChanged clears the state only on a real change.
    private Country _lastCountrySelected;
    // Starts false, so addAddressControls in the constructor builds the standard address controls;
    // updateAddressControls switches it afterwards.
    private boolean _isPOBoxAddress = false;
    // Original labels kept so updateAddressControls can restore them after a switch away from the
    // pobox type.
    private Message _street1Label;
    private Message _cityLabel;
    
    public OrganizationForm() {
        super(Organization.DEFINITION, true);
        // Read once per form; every sourcing decision below uses this cached flag.
        _sourcingAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ESP");
        // Changing the parent may force a new scope, which in turn drives the apps and modules
        // groups.
        _parent.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doParentChanged();
            }
        });
        addControl(Organization.organizationDetail().additionalCode());
        addControl(Organization.organizationDetail().email());
        addControl(Organization.organizationDetail().homePage());
        startNewRow();
        addGroup(MessageAdministration.APPLICATIONS);
        _scopeCtrl = (SelectControl)addControl(Organization.organizationDetail().scope());
        // With the null option hidden the scope control is expected to always hold a value, which
        // the scope checks below call toString on.
        _scopeCtrl.setDisplayNullOption(false);
        _scopeCtrl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateScope();
            }
        });
        startNewRow();
        // Choices are the installed apps whose names appear in ORGANIZATION_APP_NAMES; each
        // checkbox value is the app name, which is what gets stored.
        _enabledAppsCtrl = new ButtonGroupControl(Message.BLANK, false, List.class, ButtonGroupControl.Style.CHECKBOX);
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (SuiteApplicationDefinition appDef : installedApps) {
            String appName = appDef.getName();
            if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName)) {
                _enabledAppsCtrl.addChoice(appName, appDef.getDisplayName());
            }
        }
        addControl(_enabledAppsCtrl);
        // Ticking or unticking an app, the ESP app in particular, changes whether the modules
        // group is shown.
        _enabledAppsCtrl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshSourcingModulesCtrl();
            }
        });
        startNewRow();
        // The group is always added, but its checkbox control is added only when the ESP app is
        // installed; refreshSourcingModulesCtrl hides the group whenever sourcing is not enabled.
        _sourcingModulesGroup = addGroup(new Message("{0}",new Object[] {MessageVSM.SOURCING_APP_MODULES }));
        _visibilityModulesCtrl = new ButtonGroupControl(Message.BLANK, false, List.class, ButtonGroupControl.Style.CHECKBOX);
        if(_sourcingAppInstalled) {
          for(SourcingVisibilityModuleEnum srcEnum : SourcingVisibilityModuleEnum.values()) {
             _visibilityModulesCtrl.addChoice(srcEnum.toString(), srcEnum.getMessage());
          }
        _visibilityModulesCtrl.setVerticalOrientation(3);
        addControl(_visibilityModulesCtrl);
        }
        startNewRow();
        addGroup(Message.PHONE_NUMBERS);
        addControl(Organization.organizationDetail().phone());
        addControl(Organization.organizationDetail().fax());
        
        // Addresses
        addGroup(MessageVSM.PRIMARY_ADDRESS, 4);
        // The type control is created first because its listener relabels the street, city and
        // postal code controls built next.
        addAddressTypeControl();
        startNewRow();
        addAddressControls();
        addRelatedTab(new OrganizationAddressTab());
    }

    // Loads the organization into the form. It defaults the detail (Public scope) and its UUID,
    // rebuilds the state list, then either restricts the parent picker and locks scope for a saved
    // organization or derives scope from the parent for a new one. Finally it relabels the address
    // controls from the stored primary address type.
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        _organization = (Organization)object;
        OrganizationDetail organizationDetail = _organization.getOrganizationDetail();
        if (organizationDetail == null) {
            // A brand new detail starts as Public; doParentChanged may override this when the
            // parent is Public or Restricted.
            organizationDetail = new OrganizationDetail();
            organizationDetail.setScope(AppScope.Public.name());
            _organization.setOrganizationDetail(organizationDetail);
        }else {
            // An unsaved organization that arrives with a detail already set is treated as batch
            // input.
            if (!_organization.isSaved()) {
                _isBatchUpload = true;
            }
        }
        _uuid = organizationDetail.getUuId();
        if (_uuid == null) {
            _uuid = UuidUtil.newUuid();
            organizationDetail.setUuId(_uuid);
        }
        // Seeding the last country with the current value means doCountryChanged keeps the loaded
        // state and only rebuilds the state query.
        _lastCountrySelected = (Country)_countryCtrl.getValue();
        doCountryChanged();
        Expression reParentExpression = null;
        // Parent customization
        if (_organization.isSaved()) {
            _parentOrganization = _organization.getParent();
            // A non-private child may only be re-parented within its own top-level hierarchy and
            // cannot clear its parent; private and top-level organizations may only pick
            // private-scope parents.
            if (!_organization.isPrivate() && !_organization.isTopLevelOrg()) {
                reParentExpression = Organization.topLevelOrg().id().isEqualTo(_organization.getTopLevelOrg().getId());
                ((PopupListControl)_parent).setShowClearButton(false);
            } else {
                reParentExpression = Organization.organizationDetail().scope().isEqualTo(AppScope.Private.name());
            }
            List<Long> descendantIds = _organization.getOrgAndDescendentOrgIds();
            // Excluding the organization and all its descendants stops it from being placed under
            // itself.
            ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity().and(reParentExpression).and(Organization.ID.isNotContainedIn(descendantIds));
            ((PopupListControl)_parent).getTable().setRowLevelSecurity(rls);
            ((PopupListControl)_parent).getTable().refresh();
            // Restricted scope is shown with its own label
            if (_organization.isRestricted()) {
                // The real value is kept before the control is overwritten with the display
                // message, otherwise applyChanges could not recover it.
                scopeRestrictedValue = _scopeCtrl.getValue();
                _scopeCtrl.setValue(MessageVSM.RESTRICTED_TO);
            }
            // Scope is fixed once saved; only the apps and modules groups are recomputed.
            _scopeCtrl.setEditable(false);
            updateScope();
        } else {
            // A new organization takes the parent chosen in the hierarchy, and doParentChanged
            // derives scope from it.
            _parentOrganization = (Organization)getParentHierarchy();
            doParentChanged();
        }
        OrganizationAddress orgAddress = _organization.getPrimaryAddress();
        if (orgAddress != null) {
            String addressType = _organization.getPrimaryAddress().getType();
            updateAddressControls(addressType);
        }
    }

    
    // Clears the state only when the selected country differs from the last one seen, then limits
    // state options to that country's states ordered by name; with no country the state list is
    // emptied.
    private void doCountryChanged() {
        Country country = (Country)_countryCtrl.getValue();
        boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
        if (isCountryChanged) {
            _stateCtrl.setValue(null); // reset the state if country is changed.
            _lastCountrySelected = country;
        }
        if (country != null) {
            ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
            _stateCtrl.setQuery(query);
        } else {
            _stateCtrl.removeAllOptions();
        }

    }
    
    // A Public or Restricted parent forces the child's scope to the parent's scope and locks it;
    // for example a Public parent makes the child Public and not editable. With a private or no
    // parent, a new organization gets its own stored scope back and an editable control, while a
    // saved one keeps its locked value.
    private void doParentChanged() {
        _parentOrganization = (Organization)getParentHierarchy();
        String parentScope =  _parentOrganization == null ? null : _parentOrganization.getOrganizationDetail().getScope();
        if (AppScope.Restricted.name().equals(parentScope) ||
            AppScope.Public.name().equals(parentScope)) {
            _scopeCtrl.setEditable(false);
            _scopeCtrl.setValue(parentScope);
        } else {
            if (!_organization.isSaved()) {
                _scopeCtrl.setEditable(true);
                _scopeCtrl.setValue(_organization.getOrganizationDetail().getScope());
            }
        }
        updateScope();
    }

    private void updateScope() {
        refreshEnabledAppsCtrl();
        refreshSourcingModulesCtrl();
    }

    // Compares the control's text with the Private name, so the RESTRICTED_TO display value counts
    // as not private.
    private boolean isPrivate() {
        return AppScope.Private.name().equals(_scopeCtrl.getValue().toString());
    }

    // Any parent scope other than Private counts, including a parent whose scope is null.
    private boolean isParentPublicOrRestricted() {
        return _parentOrganization != null && !AppScope.Private.name().equals(_parentOrganization.getOrganizationDetail().getScope());
    }
    
    // Reads the live checkbox state, so the result follows unsaved ticks in the apps group.
    private boolean isSourcingOptionSelected() {
        for (BaseCheckBox appCheckBox : _enabledAppsCtrl.getCheckBoxes()) {
            if (appCheckBox.isSelected() && appCheckBox.getValue().toString().equals("ESP")) {
                return true;
            }
        }
        return false;
    }

    // Checks apply in order: not installed or Private gives false, Public gives true, and a Public
    // or Restricted parent decides from the parent's scope or top-level apps. Otherwise view mode
    // uses the stored detail and top-level apps and edit mode uses the ESP checkbox. For example,
    // a Restricted organization without a parent in edit mode is enabled exactly when ESP is
    // ticked.
    private boolean isSourcingEnabled() {
        if (!_sourcingAppInstalled) {
            return false;
        } else if (isPrivate()) {
            return false;
        } else if (AppScope.Public.name().equals(_scopeCtrl.getValue().toString())) {
            return true;
        } else if (isParentPublicOrRestricted()) {
            return AppScope.Public.name().equals(_parentOrganization.getOrganizationDetail().getScope()) ||
                _parentOrganization.getTopLevelOrgApps().contains("ESP");
        } else if (getMode() == FormMode.VIEW) {
            return AppScope.Public.name().equals(_organization.getOrganizationDetail().getScope()) ||
            _organization.getTopLevelOrgApps().contains("ESP");
        } else {
            return isSourcingOptionSelected();
        }
    }

    protected void refreshEnabledAppsCtrl() {
        // Private and Public organizations have no app selection, so the group is hidden.
        if (isPrivate() || AppScope.Public.name().equals(_scopeCtrl.getValue().toString())) {
            _enabledAppsEditable = false;
            _enabledAppsCtrl.setVisible(false);
        } else if (isParentPublicOrRestricted()) {
            _enabledAppsEditable = false;
            String parentScope = _parentOrganization.getOrganizationDetail().getScope();
            if (AppScope.Public.name().equals(parentScope)) {
                _enabledAppsCtrl.setVisible(false);
            } else {
                _enabledAppsCtrl.setVisible(true);
                List<String> orgApps = _parentOrganization.getTopLevelOrgApps();
                ((Label)_enabledAppsCtrl.getViewModeComponent()).setText(SuiteApplicationDefinition.translate(orgApps));
            }
        } else {
            // Selectable apps
            _enabledAppsEditable = true;
            _enabledAppsCtrl.setMode(getMode());
            _enabledAppsCtrl.setVisible(true);
            // orgApps is the comma-joined string written by convertButtonListToString; a new
            // organization ticks each app whose name occurs in it, and a saved one reloads from
            // its top-level apps.
            if (!_organization.isSaved()) {
                String orgApps = _organization.getOrganizationDetail().getOrgApps();
                if (orgApps == null) {
                    orgApps = "";
                }
                for (BaseCheckBox appCheckBox : _enabledAppsCtrl.getCheckBoxes()) {
                    if (orgApps.contains(appCheckBox.getValue().toString())) {
                        appCheckBox.setSelected(true);
                    }
                }
            } else {
                enabledAppsCheck();
            }
        }
    }

    // Shows the modules group only when sourcing is enabled. A Public or Restricted parent's
    // top-level modules appear as read-only text, while a saved organization whose top-level apps
    // include ESP reloads its ticks from its top-level modules. In any other case, batch input
    // ticks only the modules named in the detail and interactive input ticks every module.
    protected void refreshSourcingModulesCtrl() {
        if (!isSourcingEnabled()) {
            _sourcingModulesGroup.setVisible(false);
            _visibilityModulesEditable = false;
        } else {
            _sourcingModulesGroup.setVisible(true);
            if (isParentPublicOrRestricted()) {
                List<String> parentModules = _parentOrganization.getTopLevelOrgModules();
                ((Label)_visibilityModulesCtrl.getViewModeComponent()).setText(SourcingVisibilityModuleEnum.translate(parentModules));
                _visibilityModulesEditable = false;
            } else {
                _visibilityModulesEditable = true;
                _visibilityModulesCtrl.setMode(getMode());
                if (_organization.isSaved() && _organization.getTopLevelOrgApps().contains("ESP")) {
                    moduleVisibilityCheck();
                } else {
                    String orgModules = _organization.getOrganizationDetail().getOrganizationModule();
                    if (orgModules == null) {
                        orgModules = "";
                    }                    
                    // Entries are trimmed, so a stored value of "A, B" yields A and B and matches
                    // checkbox values exactly.
                    List<String> orgModuleList = new ArrayList();
                    for (String orgModule: StringUtil.toList(orgModules, ",")) {
                        orgModuleList.add(orgModule.trim());
                    }
                    List<String> modules = new ArrayList();
                    for (BaseCheckBox module : _visibilityModulesCtrl.getCheckBoxes()) {
                        String modValue = module.getValue().toString();
                        if (_isBatchUpload) {
                            if (orgModuleList.contains(modValue)) {
                                module.setSelected(true);
                                modules.add(modValue);
                            }
                       }else {
                            module.setSelected(true);
                            modules.add(modValue);
                       }
                    }
                    // The control value is set to the same list that was ticked, so the value and
                    // the checkboxes agree.
                    _visibilityModulesCtrl.setValue(modules);
                }
            }
        }
    }    

    // Writes the form back into the organization before the base class applies the bound controls.
    // Private clears apps and modules; Restricted stores the ticked apps; Public clears apps.
    // Modules are stored from the checkboxes for top-level sourcing, default to the full module
    // list for a Public top level without the ESP app installed, and are null otherwise. The
    // top-level link is none for Private, the parent's top level for a child of a Public or
    // Restricted parent, and the organization itself otherwise.
    @Override
    public void applyChanges(Persistent object) throws ValidationException {
        _organization = (Organization)object;
        OrganizationDetail organizationDetail = _organization.getOrganizationDetail();
        // For a saved restricted org the control shows the RESTRICTED_TO display value, so the
        // stored scope kept in setObject is used instead.
        String scope = MessageVSM.RESTRICTED_TO.equals(_scopeCtrl.getValue()) ? scopeRestrictedValue.toString() : _scopeCtrl.getValue().toString();
             
        organizationDetail.setScope(scope);
        if (AppScope.Private.name().equals(scope)) {
            // Not enabling for private orgs
            organizationDetail.setOrgApps(null);
            organizationDetail.setOrganizationModule(null);
        } else {
            if (AppScope.Restricted.name().equals(scope) || 
                (MessageVSM.RESTRICTED_TO.equals(_scopeCtrl.getValue()))) {
                if (_organization.isSaved()) {
                    // Restoring the real scope value matters because the module choice and
                    // isPrivate below read the control's text again.
                    _scopeCtrl.setValue(scopeRestrictedValue);
                }
                String enabledApps = convertButtonListToString(_enabledAppsCtrl);
                organizationDetail.setOrgApps(enabledApps);
            } else {
                organizationDetail.setOrgApps(null);
            }
            if (isSourcingEnabled() && !isParentPublicOrRestricted()) {
                String modules = convertButtonListToString(_visibilityModulesCtrl);
                organizationDetail.setOrganizationModule(modules);
            } else if (!_sourcingAppInstalled && !isParentPublicOrRestricted() && AppScope.Public.name().equals(_scopeCtrl.getValue().toString())) {
                organizationDetail.setOrganizationModule(SourcingVisibilityModuleEnum.getCSVString());
            } else {
                organizationDetail.setOrganizationModule(null);
            }
        }        
        if (isPrivate()) {
            _organization.setTopLevelOrg(null);
        } else if (isParentPublicOrRestricted()) {
            _organization.setTopLevelOrg(_parentOrganization.getTopLevelOrg());
        } else {
            _organization.setTopLevelOrg(_organization);
        }
        super.applyChanges(_organization);
    }
    
    @Override
    protected void saveOrUpdate(Persistent object) throws PersistenceException {
        super.saveOrUpdate(object);
        _organization = (Organization)object;
        if ((!(Thread.currentThread() instanceof JobThread)) &&
            (!Mode.isUnitTest() || !BatchUploadContext.isBatchJob() ) ){
               OrganizationAddress primaryAddress = _organization.getPrimaryAddress();
               if (primaryAddress == null) {
                    primaryAddress = OrganizationAddress.DEFINITION.newInstance();
                    primaryAddress.setType((String)_addressTypeCtrl.getValue());
                    primaryAddress.setStreet1((String)_street1Ctrl.getValue());
                    primaryAddress.setStreet2((String)_street2Ctrl.getValue());
                    primaryAddress.setCity((String)_cityCtrl.getValue());
                    primaryAddress.setState((com.jalvolio.model.mdm.State)_stateCtrl.getValue());
                    primaryAddress.setCountry((com.jalvolio.model.mdm.Country)_countryCtrl.getValue());
                    primaryAddress.setPostalCode((String)_postalCodeCtrl.getValue());
                    primaryAddress.setPrimary(true);
                    primaryAddress.setOrganization(_organization);
                    // Each created address gets a fresh UUID as its data source app id.
                    String dataSourceAppId = UuidUtil.newUuid();
                    primaryAddress.setDataSourceAppId(dataSourceAppId);
                    _organization.addAddresse(primaryAddress);
                    try {
                        PersistenceService.getInstance().saveOrUpdate(primaryAddress);
                    } catch (PersistenceException ex) {
                        // The checked persistence failure is rethrown unchecked, since this runs
                        // inside the address creation step of saving.
                        throw new RMRuntimeException(ex);
                    }
                }
        }else {
            //Initializing the address object
            updateAddressForBatchUpload(_organization);
        }
    }
    
     // Copies the detail's flat address fields onto the primary address, creating it when missing,
     // and saves it. A pobox address is written only when a PO box number, city or zip is present;
     // it reuses a non-primary address typed pobox (the last one found wins) or creates a new one.
     private void updateAddressForBatchUpload(Organization org) {
          OrganizationAddress primaryAddress = org.getPrimaryAddress();
          if (primaryAddress == null) {
                primaryAddress = OrganizationAddress.DEFINITION.newInstance();
                primaryAddress.setPrimary(true);
                primaryAddress.setOrganization(org);
                String dataSourceAppId = UuidUtil.newUuid();
                primaryAddress.setDataSourceAppId(dataSourceAppId);
           }
           primaryAddress.setType(org.getOrganizationDetail().getAddressType());
           primaryAddress.setStreet1(org.getOrganizationDetail().getAddressLine1());
           primaryAddress.setStreet2(org.getOrganizationDetail().getAddressLine2());
           primaryAddress.setCity(org.getOrganizationDetail().getCity());
           primaryAddress.setState(org.getOrganizationDetail().getState());
           primaryAddress.setCountry(org.getOrganizationDetail().getCountry());
           primaryAddress.setPostalCode(org.getOrganizationDetail().getZip());
           try {
                PersistenceService.getInstance().saveOrUpdate(primaryAddress);
           } catch (PersistenceException ex) {
                  throw new RMRuntimeException(ex);
           }
           if ((org.getOrganizationDetail().getPoBoxNumber()!=null) || 
                (org.getOrganizationDetail().getPoCity()!=null) || 
                (org.getOrganizationDetail().getPoZip()!=null)) {
                OrganizationAddress poAddress = null;
                Set<OrganizationAddress> addresses = org.getAddresses();
                for (OrganizationAddress address : addresses) {
                    if (!address.isPrimary()) {
                        // Type matching ignores case, so an existing address typed "POBOX" is
                        // reused rather than duplicated.
                        if (address.getType().equalsIgnoreCase("pobox")) {
                            poAddress = address;
                        }
                    }
                }
                if (poAddress == null) {
                        poAddress = OrganizationAddress.DEFINITION.newInstance();
                        poAddress.setType("pobox");
                        poAddress.setPrimary(false);
                        poAddress.setOrganization(org);
                        String dataSourceAppId = UuidUtil.newUuid();
                        poAddress.setDataSourceAppId(dataSourceAppId);
               }
               poAddress.setStreet1(org.getOrganizationDetail().getPoBoxNumber());
               poAddress.setCity(org.getOrganizationDetail().getPoCity());
               poAddress.setPostalCode(org.getOrganizationDetail().getPoZip());
               try {
                   PersistenceService.getInstance().saveOrUpdate(poAddress);
               } catch (PersistenceException ex) {
                   throw new RMRuntimeException(ex);     
               }
          }
   }

    // Applies only to a top-level Restricted organization. Any app stored in the detail but now
    // unticked is ticked again and the save is rejected with CANT_DISABLE_APPS. Re-ticking ESP
    // also reshows the modules group so the restored state matches the form. A detail with no
    // stored apps skips the check.
    private void validateAppDisablement() throws ValidationException {
        if (!isPrivate() && !isParentPublicOrRestricted() && !AppScope.Public.name().equals(_scopeCtrl.getValue().toString())) {
            String currentEnabledApps = _organization.getOrganizationDetail().getOrgApps();
            if (currentEnabledApps == null) {
                return;
            }
            List<String> appsToDelete = new ArrayList();
            List<BaseCheckBox> appCheckBoxListToEnable = new ArrayList();
            for (BaseCheckBox appCheckBox : _enabledAppsCtrl.getCheckBoxes()) {
                String appName = appCheckBox.getValue().toString();
                if ((!appCheckBox.isSelected() && (currentEnabledApps.contains(appName)))) {
                    appsToDelete.add(appName);
                    appCheckBoxListToEnable.add(appCheckBox);
                }
            }
            if (!appsToDelete.isEmpty()) {
                Message errorMessage = MessageVSM.CANT_DISABLE_APPS;
                for (BaseCheckBox appCheckBox : appCheckBoxListToEnable) {
                    appCheckBox.setSelected(true);
                    // Make sure sourcing checkbox are visible
                    if ("ESP".equals(appCheckBox.getValue().toString())) {
                        _sourcingModulesGroup.setVisible(true);
                    }
                }
                throw new ValidationException(errorMessage);
            }
        }
    }

    // Collects apps ticked now but absent from the stored string and hands them to
    // setRecursiveSyncApps; with no stored apps every ticked app counts as new.
    private void validateAppEnablement() throws ValidationException {
        if (!isPrivate() && !isParentPublicOrRestricted() && !AppScope.Public.name().equals(_scopeCtrl.getValue().toString())) {
            String currentEnabledApps = _organization.getOrganizationDetail().getOrgApps();
            if (currentEnabledApps == null) {
                currentEnabledApps = "";
            }
            List<String> appsToAdd = new ArrayList();
            for (BaseCheckBox appCheckBox : _enabledAppsCtrl.getCheckBoxes()) {
                String appName = appCheckBox.getValue().toString();
                if ((appCheckBox.isSelected() && (!currentEnabledApps.contains(appName)))) {
                    appsToAdd.add(appName);
                }
            }
            if (!appsToAdd.isEmpty()) {
                _organization.setRecursiveSyncApps(appsToAdd);
            }
        }
    }

    // Joins the values of the ticked boxes with commas in checkbox order, for example A and C
    // ticked gives "A,C"; nothing ticked gives an empty string.
    private String convertButtonListToString(ButtonGroupControl buttonGroupCtrl) {
        StringBuilder checkBoxList = new StringBuilder();
        boolean first = true;                    
        for (BaseCheckBox checkBox : buttonGroupCtrl.getCheckBoxes()) {
            if (checkBox.isSelected()) {
                if (first) {
                    first = false;
                } else {
                    checkBoxList.append(",");
                }
                checkBoxList.append(checkBox.getValue());
            }
        }
        String checkBoxesSelected = checkBoxList.toString();
        return (checkBoxesSelected != null) && (checkBoxesSelected.trim().length() > 0 ) ? checkBoxesSelected : "";
    }
    
    // After the base mode change, groups marked non-editable are pushed back to view mode in EDIT.
    // For saved organizations both groups are then reloaded from the top-level apps and modules,
    // which also discards unsaved ticks.
    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode);
        if (mode == FormMode.EDIT) {
            if (!_enabledAppsEditable) {
                _enabledAppsCtrl.setMode(FormMode.VIEW);
            }
            if (!_visibilityModulesEditable) {
                _visibilityModulesCtrl.setMode(FormMode.VIEW);
            }
        }
        if (_organization != null && _organization.isSaved()) {
            enabledAppsCheck();
            moduleVisibilityCheck();
        }
    }

    // In editable edit mode the ticks are set to exactly the top-level apps, clearing others;
    // otherwise the group is shown in view mode as translated text.
    private void enabledAppsCheck() {
        List<String> orgApps = _organization.getTopLevelOrgApps();
        if (_enabledAppsEditable && getMode() == FormMode.EDIT) {
            _enabledAppsCtrl.setMode(FormMode.EDIT);
            for (BaseCheckBox appCheckBox : _enabledAppsCtrl.getCheckBoxes()) {
                if (orgApps.contains(appCheckBox.getValue().toString())) {
                    appCheckBox.setSelected(true);
                }else {
                    appCheckBox.setSelected(false);
                }
            }
        } else {
            _enabledAppsCtrl.setMode(FormMode.VIEW);
            ((Label)_enabledAppsCtrl.getViewModeComponent()).setText(SuiteApplicationDefinition.translate(orgApps));
        }
    }

    // Same as enabledAppsCheck, but for the visibility modules taken from the top-level modules.
    private void moduleVisibilityCheck() {
        List<String> orgModules = _organization.getTopLevelOrgModules();
        if (_visibilityModulesEditable && getMode() == FormMode.EDIT) {
            _visibilityModulesCtrl.setMode(FormMode.EDIT);
            for (BaseCheckBox module : _visibilityModulesCtrl.getCheckBoxes()) {
                if (orgModules.contains(module.getValue().toString())) {
                    module.setSelected(true);
                }else {
                    module.setSelected(false);
                }
            }
        } else {
            _visibilityModulesCtrl.setMode(FormMode.VIEW);
            ((Label)_visibilityModulesCtrl.getViewModeComponent()).setText(SourcingVisibilityModuleEnum.translate(orgModules));
        }
    }    

    // The delete prompt appears only when DeleteOrganizationAction.canDelete accepts this
    // organization's id.
    @Override
    public void doPromptDelete() {
        Organization org = (Organization)getObject();
        if (DeleteOrganizationAction.canDelete(Collections.singletonList(org.getId()))) {
            super.doPromptDelete();
        }
    }
    
    // Extra checks run only for saved organizations; app disablement runs before enablement, so a
    // rejected removal stops before any sync apps are recorded.
    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();
        if (_organization.isSaved()) {
            validateParent();
            validateAppDisablement();
            validateAppEnablement();
        }
    }

    // Reads the stored parent from the hierarchy table rather than the form, then checks the new
    // choice against it. If a stored parent exists it must still load, and a non-private child may
    // not clear its parent. If none is stored, moving under a non-private parent is rejected when
    // the organization has children.
    public void validateParent() throws ValidationException {
        Organization org = (Organization)getObject();
        if (org.getId() != null) {
            long origParentId = JDBCUtil.executeQuery(
                    "select parent_hierarchy_id from hierarchy where hierarchy_id = " + 
                    org.getId()).getRow(0).getInt(0);
            if (origParentId > 0L) {
                try {
                    Organization.findByKey(origParentId);
                } catch (NoSuchObjectException e) {
                    throw new ValidationException(e);
                }
                Organization selectedParent = (Organization)_parent.getValue();
                // A non-private child org must keep a parent
                if (!org.isTopLevelOrg() && !org.isPrivate()) {
                    if (selectedParent == null) {
                        throw new ValidationException(MessageVSM.ORGANIZATIONS_CANNOT_BE_MOVED_OUTSIDE_OF_THEIR_EXISTING_HIERARCHY);
                    }
                }
            } else {
                Organization selectedParent = (Organization)_parent.getValue();
                if (selectedParent != null && !selectedParent.isPrivate()) {
                    // Cannot move private orgs hierarchies under a top level one
                    if (org.getChildrenCount() > 0) {
                        throw new ValidationException(MessageVSM.ORGANIZATIONS_CANNOT_BE_MOVED_OUTSIDE_OF_THEIR_EXISTING_HIERARCHY);                        
                    }
                }
            }
        }
    }    
    @Override
    protected void validateObject() throws ValidationException {
        super.validateObject();
        Organization organization = (Organization)getObject();
        if (organization != null) {
            // Counts other organizations with the same code, logically deleted ones included,
            // excluding this record once it has an id.
            AttributeQuery query = Organization.selectCount().where(Organization.CODE.isEqualTo(organization.getCode()));
            if (organization.getId() != null) {
                query.addAnd(Organization.ID.isNotEqualTo(organization.getId()));
            }
            query.setShowLogicalDeletes(true);
            int count = (Integer) query.execute().get(0);
            if (count > 0) {
                // The message receives the organization name in lower case and the conflicting
                // code.
                throw new ValidationException(MessageVSM.ORGANIZATION_CODE_CANNOT_BE_CREATED.args(new Object[] {organization.getName().toLowerCase(),organization.getCode()}));
            }
        }
    }
    
    // Picks the PO box or the standard layout from the current value of the PO box flag.
    private void addAddressControls() {
        if (_isPOBoxAddress) {
            addAddressFormForPOBox();
        } else {
            addFormForAddress();
        }
    }
    // Builds the standard address controls, all visible because the flag is false here. The state
    // control is built here so its options come from the country query in doCountryChanged, and a
    // country change reruns that query.
    private void addFormForAddress() {
        _street1Ctrl = addControl(Organization.primaryAddress().street1());
        startNewRow();
        _street1Ctrl.setVisible(!_isPOBoxAddress);
        _street1Label = _street1Ctrl.getLabel();
        _street2Ctrl = addControl(Organization.primaryAddress().street2());
        startNewRow();
        _street2Ctrl.setVisible(!_isPOBoxAddress);
        _cityCtrl = addControl(Organization.primaryAddress().city());
        _cityCtrl.setVisible(!_isPOBoxAddress);
        _cityLabel = _cityCtrl.getLabel();
        // A plain SelectControl whose options are supplied by doCountryChanged.
        _stateCtrl = new SelectControl(Address.state().getFormLabel(), false);
        _stateCtrl.setVisible(!_isPOBoxAddress);
        addControl(Organization.primaryAddress().state(), _stateCtrl);
        _countryCtrl = addControl(Organization.primaryAddress().country());
        _countryCtrl.setVisible(!_isPOBoxAddress);
        _postalCodeCtrl = addControl(Organization.primaryAddress().postalCode());
        _countryCtrl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCountryChanged();
            }
        });
    }    
    // Builds only the street, city and postal code controls with PO box labels; street2, state and
    // country are not created on this path.
    private void addAddressFormForPOBox() {
        _street1Ctrl = addControl(Organization.primaryAddress().street1());
        _street1Ctrl.setLabel(MessageVSM.PO_BOX_NUMBER);
        _street1Ctrl.setVisible(_isPOBoxAddress);
        _cityCtrl = addControl(Organization.primaryAddress().city());
        _cityCtrl.setLabel(MessageVSM.PO_CITY);
        _cityCtrl.setVisible(_isPOBoxAddress);
        startNewRow();
        _postalCodeCtrl = addControl(Organization.primaryAddress().postalCode());
         _postalCodeCtrl.setLabel(MessageVSM.PO_ZIP);
         _postalCodeCtrl.setVisible(_isPOBoxAddress);
   }
    // The type defaults to legal with no null option, and each change relabels and shows or hides
    // the address controls.
    private void addAddressTypeControl() {
        _addressTypeCtrl = addControl(Organization.primaryAddress().type());
        ((SelectControl)_addressTypeCtrl).setDisplayNullOption(false);
        _addressTypeCtrl.setDefault("legal");
        _addressTypeCtrl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateAddressControls(_addressTypeCtrl.getValue());
            }
        });
     
    }
    // For pobox, street1, city and postal code become PO box number, city and zip, and street2,
    // state and country are hidden. Any other type restores the saved labels, the standard postal
    // code label and full visibility.
    private void updateAddressControls(Object addressType) {
        if ("pobox".equals(addressType)) {
            _isPOBoxAddress = true;
            _street1Ctrl.setLabel(MessageVSM.PO_BOX_NUMBER);
            _cityCtrl.setLabel(MessageVSM.PO_CITY);
            _postalCodeCtrl.setLabel(MessageVSM.PO_ZIP);
            _street2Ctrl.setVisible(false);
            _stateCtrl.setVisible(false);
            _countryCtrl.setVisible(false);
        } else {
            _isPOBoxAddress = false;
            _street1Ctrl.setLabel(_street1Label);
            _cityCtrl.setLabel(_cityLabel);
            _postalCodeCtrl.setLabel(Message.POSTAL_CODE);
            _street2Ctrl.setVisible(true);
            _stateCtrl.setVisible(true);
            _countryCtrl.setVisible(true);
        }
     }

    // Related tab listing the organization's addresses; its table is an OrganizationAddressTable
    // given the organization being shown.
    private final class OrganizationAddressTab extends RelatedTableTab {
        private OrganizationAddressTab() {
            super(Organization.ADDRESSES);
        }
        @Override
        protected Component createRelatedContent(Persistent object) {
            return (OrganizationAddressTable) super.createRelatedContent(object);
        }
        @Override
        protected BaseTable createTable(Persistent object) {
            BaseTable table = super.createTable(object);
            ((OrganizationAddressTable)table).setOrganization((Organization)object);
            return table;
        }
    }
    
    @Override
    protected Message getObjectDetailsMessage() {
        return MessageVSM.ORGANIZATION_DETAILS;
    }

    protected Message getDeletePrompt() {
        return MessageVSM.ARE_YOU_SURE_DELETE_ORGANIZATION;
    }

    // After the base refresh, both groups are recomputed so visibility and ticks follow the
    // reloaded organization.
    @Override
    public void doRefresh() {
        super.doRefresh();
        refreshSourcingModulesCtrl();
        refreshEnabledAppsCtrl();
    }    
}
