/*
 * Builds and drives the edit form for an application user or contact, extending the shared user
 * form with type-dependent controls, supplier and organization pickers, address and miscellaneous
 * groups, and related tabs. The type select is the hub: isContact, isExternal, isInternal and
 * isUnaffiliatedContact all read its current value, and updateControls reruns whenever that value
 * changes to show, require or lock the username, supplier, organization and manager controls and
 * the tabs. setObject prepares the form for a loaded or new record, then calls updateControls and
 * doCountryChanged. Saving runs through validateControls, validateObject, saveChanges and
 * commitChanges. The _supplier field also marks whether the form was opened from a supplier.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.AssociatedApplicationAccountsTab;
import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.form.TrackingTabFieldTrackingTable;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.expression.ExpressionUtil;
import com.jalvolio.ui.misc.expression.SubExpression;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationUserForm extends com.jalvolio.app.user.ApplicationUserForm {

  private static final Logger s_log = Logger.getLogger(ApplicationUserForm.class.getName());

  private UserPreferencesTab       _userPrefTab;
  private GatewayAssociatedGroupsTab   _groupsTab;
  private GatewayAssociatedGroupsTab   _rolesTab;
  /**
   * Kept so updateControls can cast it to a collapsable group and switch its title between contact
   * and user info.
   */
  private ControlGroup             _userInfoGroup;
  private BasicControlGroup        _warningsGroup;
  /**
   * Hidden by default; setObject shows it only to an admin actor viewing certain saved users.
   */
  private BaseLabel                _enableAppsLabel;
  private BaseLabel                _nonEditUserLabel;

  private SelectControl            _typeControl;
  private FormControl              _usernameControl;
  private FormControl              _supplierControl;
  private FormControl              _hrInfoControl;
  private FormControl              _managerControl;
  private FormControl              _organizationControl;
  private FormControl              _countryControl;
  /**
   * Country seen by the last doCountryChanged or setObject call, so the state is cleared only when
   * the country really changes.
   */
  private Country                  _lastCountrySelected;
  private FormControl              _externalSourceNameControl;
  private FormControl              _externalSourceNameIdControl;
  private FormControl              _userIdentifierControl;

  /**
   * Set by setSupplier, by the supplier picker's listener and by setObject for external users;
   * isInvokedFromSupplier is simply a non-null test on this field.
   */
  private Supplier                 _supplier;
  /**
   * Applied to the type control only in setObject's branch for new records opened from a supplier.
   */
  private ApplicationUser.UserType _userType;
  /**
   * Passed to addOrUpdateSuiteApplications in commitChanges; it stays null unless
   * setMasteredDataSourceSupplier is called.
   */
  private Supplier                 _masteredDataSourceSupplier;
  private RelatedCategoryTab       _relatedCategoryTab;
  private SuiteApplicationsTab _suiteApplicationsTab;

  /**
   * Built once per form from the configured maximum length; validateObject compares an exception's
   * reason to it with equals to let contacts keep long usernames.
   */
  private Message USERNAME_TOO_LONG = Message.USERNAME_LENGTH_CANNOT_BE_MORE_THAN.args(new Object[] { ApplicationProperties.getUserNameMaximumLength() });



  /**
   * The suite applications and related category tabs are always added, but the preferences tab
   * only when ViewPreferencesAction is allowed, so _userPrefTab may stay null and later code
   * checks for that. The login info group is hidden while the record is new.
   */
  public ApplicationUserForm() {
    _suiteApplicationsTab = new SuiteApplicationsTab();
    addRelatedTab(_suiteApplicationsTab);
    ViewPreferencesAction viewPreferencesAction = new ViewPreferencesAction();
    if (viewPreferencesAction.isAllowed()) {
      _userPrefTab = new UserPreferencesTab();
      addRelatedTab(_userPrefTab);
    }
    getGroup(Message.LOGIN_INFO).setHideOnNew(true);
    _relatedCategoryTab = new RelatedCategoryTab(this);
    addRelatedTab(_relatedCategoryTab);
  }

  /**
   * A one-column group holding two red warning labels, both hidden at first; setObject decides
   * which to show for the loaded user.
   */
  protected void addWarningsGroup() {
    _warningsGroup = new BasicControlGroup(this, 1, true, null);
    addGroup(_warningsGroup);
    _nonEditUserLabel = new BaseLabel(MessageVSM.THIS_SYSTEM_USER_CANNOT_BE_EDITED);
    _nonEditUserLabel.setForeground(Color.RED);
    _nonEditUserLabel.setVisible(false);
    addControl(_nonEditUserLabel);

    _enableAppsLabel = new BaseLabel(MessageVSM.PLEASE_GO_TO_APPLICATIONS_TO_CONFIGURE_USER);
    _enableAppsLabel.setForeground(Color.RED);
    _enableAppsLabel.setVisible(false);
    addControl(_enableAppsLabel);
  }

  /**
   * Lays out name, type, username and HR info, then supplier, organization and manager on a new
   * row. The warnings group is added first, so its labels sit above the user info.
   */
  protected void addUserInfoGroup() {
    addWarningsGroup();
    _userInfoGroup = addGroup(Message.USER_INFO, 3);
    addControl(ApplicationUser.contact().firstName());
    addMiddleInitialControl();
    addControl(ApplicationUser.contact().lastName());
    addControl(ApplicationUser.DISPLAY_NAME);
    addControl(ApplicationUser.contact().title()); 
    addControl(ApplicationUser.contact().append(Contact.SALUTATION));
    _typeControl = (SelectControl) addControl(ApplicationUser.TYPE);
    // The type is required and has no empty option, because every visibility rule in
    // updateControls depends on a type being chosen.
    _typeControl.setRequired(true);

    _typeControl.setDisplayNullOption(false);
    // Any change of type reruns updateControls, so username, supplier, organization and manager
    // rules follow the new choice at once.
    _typeControl.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateControls();
      }
    });
    _usernameControl = addControl(ApplicationUser.USERNAME);
    _hrInfoControl = addControl(ApplicationUser.HR_INFO);
    // HR info is bound to the record but never shown by this form.
    _hrInfoControl.setVisible(false);
    startNewRow(true);
    _supplierControl = addControl(ApplicationUser.SUPPLIER, ControlType.POPUP_LIST);
    // The popup's query is the supplier row-level security AND (data source named "Master" OR (no
    // master record AND internal data source AND any data-source condition taken out of that
    // security)). Example: security "A and dataSource.name = X" becomes "A and (name = Master or
    // (master null and internal and name = X))".
    if(_supplierControl instanceof PopupListControl){
      PopupListControl popup = (PopupListControl) _supplierControl;
      ObjectQuery supplierRLS = Supplier.DEFINITION.getRowLevelSecurity();
      Expression additionalWhere = Supplier.MASTER_RECORD.isNull()
          .and(Supplier.dataSource().isInternal().isTrue());
      // This call also rewrites supplierRLS in place, dropping its data-source condition, so it
      // must run before supplierRLS is combined below.
      Expression dataSourceWhere = extractDataSourceWhere(supplierRLS);
      if (dataSourceWhere != null) {
        additionalWhere = additionalWhere.and(dataSourceWhere);
      }
      ObjectQuery rls = supplierRLS.and(Supplier.dataSource().name().isEqualTo("Master").or(additionalWhere));
      popup.setRowLevelSecurity(rls);
    }
    // Keeps _supplier in step with the picker; because isInvokedFromSupplier tests that field, a
    // selection here also changes which type options setTypeOptions offers.
    _supplierControl.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        _supplier = (Supplier) _supplierControl.getValue();
      }
    });
    _organizationControl = addControl(ApplicationUser.ORGANIZATION, ControlType.POPUP_LIST);

    _managerControl = addControl(ApplicationUser.MANAGER, ControlType.POPUP_LIST);
  }

  /**
   * Splits the query's where clause into sub-expressions and pulls out one on the data source or
   * its name. The rest are rebuilt and written back into supplierRLS, or the where is cleared when
   * nothing remains. Returns the pulled-out condition as its own expression, or null when there is
   * no where, no match, or the rebuild fails. Validation errors are only logged, so a failed
   * rewrite leaves the original where in place.
   */
  private Expression extractDataSourceWhere(ObjectQuery<Supplier> supplierRLS) {
    if (supplierRLS.getWhere() == null) {
      return null;
    } else {
      SubExpression dataSourceSubExpr = null;
      List subExpressions = ExpressionUtil.createSubExpressions(supplierRLS.getWhere());
      ArrayList newSubExpressions = new ArrayList();
      for (Iterator i = subExpressions.iterator(); i.hasNext();) {
        SubExpression subExpression = (SubExpression) i.next();
        // Both the data source reference and its name count as data-source conditions.
        if (subExpression.getAttribute().equals(Supplier.dataSource().name())
            || subExpression.getAttribute().equals(Supplier.DATA_SOURCE)) {
          dataSourceSubExpr = subExpression;
        } else {
          newSubExpressions.add(subExpression);
        }
      }

      Expression newRLSWhere;
      if (dataSourceSubExpr != null) {
        try {
          // A where of only the data-source condition becomes null, so supplierRLS then carries no
          // filter of its own.
          if (!newSubExpressions.isEmpty()) {
            newRLSWhere = ExpressionUtil.createExpression(new ArrayList(newSubExpressions));
            supplierRLS.setWhere(newRLSWhere);
          } else {
            supplierRLS.setWhere(null);
          }
        } catch (ValidationException e) {
          s_log.error("Error occurred while constructing RLS for Supplier Control " + e);
        }
      }
      // Rebuilt separately so the caller can attach the condition only to the non-master branch of
      // its OR.
      if (dataSourceSubExpr != null) {
        ArrayList list = new ArrayList();
        list.add(dataSourceSubExpr);
        try {
          newRLSWhere = ExpressionUtil.createExpression(list);
        } catch (ValidationException e) {
          s_log.error("Error occurred while constructing RLS for Supplier Control " + e);
          return null;
        }
        return newRLSWhere;
      } else {
        return null;
      }
    }
  }

  /**
   * Protected so a subclass can swap in a different middle-name control; addUserInfoGroup places
   * it between first and last name.
   */
  protected void addMiddleInitialControl() {
    addControl(ApplicationUser.contact().append(Contact.MIDDLE_NAME));
  }

  /**
   * Adds street and PO box groups, then the miscellaneous group. The state select sits before the
   * country select, and the country listener keeps the state's options tied to the chosen country.
   */
  protected void addAddressInfoGroup() {
    addGroup(MessagePGM.STREET_ADDRESS);
    addControl(ApplicationUser.contact().addressLine1());
    startNewRow();
    addControl(ApplicationUser.contact().addressLine2());
    startNewRow();
    addControl(ApplicationUser.contact().city());
    addControl(ApplicationUser.contact().append(Contact.STATE_OBJECT));
    addControl(ApplicationUser.contact().postalCode());
    _countryControl = addControl(ApplicationUser.contact().append(Contact.COUNTRY_OBJECT));
    _countryControl.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        doCountryChanged();
      }
    });

    addGroup(MessagePGM.PO_BOX_ADDRESS);
    addControl(ApplicationUser.contact().append(Contact.PO_BOX_NUMBER));
    addControl(ApplicationUser.contact().append(Contact.PO_CITY));
    addControl(ApplicationUser.contact().append(Contact.PO_ZIP));

    addMiscellaneousInfoGroup();
  }

  /**
   * Remote id is always read-only; editability of the other three is set in setObject from the
   * actor's permissions.
   */
  private void addMiscellaneousInfoGroup() {
    addGroup(MessagePGM.MISCELLANEOUS_INFO);
    _externalSourceNameControl = addControl(ApplicationUser.EXTERNAL_SOURCE_NAME);
    _externalSourceNameIdControl = addControl(ApplicationUser.EXTERNAL_SOURCE_ID);
    _userIdentifierControl = addControl(ApplicationUser.USER_IDENTIFIER);
    FormControl remoteID = addControl(ApplicationUser.contact().remoteId());
    remoteID.setEditable(false);
  }

  /**
   * The state is cleared only when the country differs from _lastCountrySelected, so loading a
   * record keeps its saved state while picking a new country empties it. The state options are
   * then limited to the country's states in name order, or removed entirely when no country is
   * chosen.
   */
  protected void doCountryChanged() {
    Country country = (Country) _countryControl.getValue();
    boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);

    SelectControl stateCtrl = (SelectControl) getControl(ApplicationUser.contact()
        .append(Contact.STATE_OBJECT));
    if (isCountryChanged) {
      stateCtrl.setValue(null);
      _lastCountrySelected = country;
    }

    if (country != null) {
      ObjectQuery query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(
          State.NAME);

      stateCtrl.setQuery(query);
    } else {
      stateCtrl.removeAllOptions();
    }
  }

  /**
   * Runs in the caller's transaction or a new one, and rolls back on any Throwable, so the state
   * insert, user save and sync succeed or fail together.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    // If state exists and has not been persisted then find one with the
    // same shortname and insert it.
    FormControl stateCtrl = getControl(ApplicationUser.contact().append(Contact.STATE_OBJECT));
    State state = (State) stateCtrl.getValue();
    if ((state != null) && !state.isSaved()) {
      String shortName = state.getShortName();
      if (shortName != null && shortName.trim().length() > 0) {
        Country country = (Country) _countryControl.getValue();
        // The unsaved state is swapped for a persisted one only when both a non-blank short name
        // and a country exist; otherwise it is written back unchanged.
        if (country != null) {
          state = country.getOrCreateState(shortName);
        }
      }
    }
    stateCtrl.setValue(state);

    ApplicationUser user = (ApplicationUser) getObject();
    // Only a new user gets an id and contact user name, and the flag tells the model whether the
    // form's type is a contact.
    if (!user.isSaved()) {
      user.setUuidAndContactUserName(isContact());
    }

    Organization primaryOrg = (Organization) _organizationControl.getValue();
    // When a different organization has been picked, the organization popup's table is reset
    // before the superclass save.
    if (primaryOrg != null && !ObjectUtil.equals(primaryOrg, user.getOrganization())) {
      ((PopupListControl) _organizationControl).getTable().reset();
    }

    super.saveChanges();

    // Service requests skip the sync here, just as doPostSaveChanges skips its post-save work for
    // them.
    if(!ServiceRequestContext.isServiceRequest()) {
      user.sync();
    }
  }

  /**
   * After the shared new-user handling, any contact type gets status "None" and an unaffiliated
   * contact loses its manager, which matches updateControls hiding the manager control for that
   * type.
   */
  protected void processNewUser(com.jalvolio.model.ApplicationUser applicationUser)
      throws PersistenceException {
    super.processNewUser(applicationUser);
    if (isContact()) {
      applicationUser.setUserStatus("None");
    }
    if(isUnaffiliatedContact()) {
      applicationUser.setManager(null);
    }
  }

  /**
   * Runs after the superclass commit. An external user opened from a supplier has its suite
   * applications added or updated against the mastered data source supplier; every other user just
   * gets or creates them.
   */
  public void commitChanges() throws PersistenceException {

    super.commitChanges();
    ApplicationUser user = (ApplicationUser) getObject();
    if (isExternal() && isInvokedFromSupplier()) {
      user.addOrUpdateSuiteApplications(getMasteredDataSourceSupplier());
    } else {
      user.getOrCreateSuiteApplications();
    }
  }

  /**
   * Postal code and PO zip are each checked against the database column size only when their
   * control exists on the form.
   */
  public void validateControls() throws ValidationException {
    ApplicationUser user = (ApplicationUser) getObject();

    FormControl control = getControl(ApplicationUser.contact().postalCode());
    if (control != null) {
      Contact.DEFINITION.validateAttributeValueAgainstDBSize(Contact.POSTAL_CODE, (String) control
          .getValue());
    }

    control = getControl(ApplicationUser.contact().append(Contact.PO_ZIP));
    if (control != null) {
      Contact.DEFINITION.validateAttributeValueAgainstDBSize(Contact.PO_ZIP, (String) control.getValue());
    }

    // On a saved record the type and, for external users, the supplier are locked; both errors are
    // collected and thrown together before the superclass checks.
    if (user.isSaved()) {
      ArrayList errors = new ArrayList();
      // Unaffiliated contacts skip this check because setObject leaves their type editable, so
      // they can become internal or external contacts.
      if (!user.isUnaffiliatedContact() && !ObjectUtil.equals(user.getType(), _typeControl.getValue())) {
        errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(new Object[] { ApplicationUser.TYPE }));
      }
      if (user.isExternal() && !ObjectUtil.equals(user.getSupplier(), _supplierControl.getValue())) {
        errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(new Object[] { ApplicationUser.SUPPLIER }));
      }
      if (errors.size() > 0) {
        throw new ValidationException(errors);
      }
    }
    super.validateControls();
  }

  /**
   * External users fail when their supplier is deleted or their manager is internal; internal
   * users fail when their manager is external. These errors are thrown before the system-username
   * and superclass checks run.
   */
  public void validateObject() throws ValidationException {
    ApplicationUser user = (ApplicationUser) getObject();
    ApplicationUser manager = (ApplicationUser) user.getManager();
    ArrayList errors = new ArrayList();
    if (user.isExternal()) {
      Supplier savedSup = user.getSupplier();
      if (savedSup.isDeleted()) {
        errors.add(MessageVSM.USER_CONTACT_DELETED_SUPPLIER.args(new Object[] { savedSup }));
      }
      if (manager != null && manager.isInternal()) {
        errors.add(MessageVSM.USER_MANAGER_INTERNAL_ERROR);
      }
    } else if (user.isInternal()) {
      if (manager != null && manager.isExternal()) {
        errors.add(MessageVSM.USER_MANAGER_EXTERNAL_ERROR);
      }
    }
    if (errors.size() > 0) {
      throw new ValidationException(errors);
    }

    // A username reserved for the system is reported as a duplicate record with that username.
    if (ApplicationUser.isSystemUsername(user.getUsername())) {
      throw new ValidationException(
          Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND.args(new Object[] { ApplicationUser.USERNAME.getName(),
              user.getUsername() }));
    }
    try {
      super.validateObject();
    } catch (ValidationException e) {
      // Contacts are allowed a username longer than the maximum length.
      if (!isContact() || !(e.getCause() instanceof SecurityPolicyException) || !e.getReason().equals(USERNAME_TOO_LONG)) {
        throw e;
      }
    }
  }

  /**
   * Reads the type control rather than the saved user, so it reflects an unsaved type change; a
   * null value matches no type. The three predicates below work the same way.
   */
  private boolean isContact() {
    String type = (String) _typeControl.getValue();
    return (ApplicationUser.UserType.Internal_Contact.name().equals(type) || 
        ApplicationUser.UserType.External_Contact.name().equals(type) ||
        ApplicationUser.UserType.Contact.name().equals(type));
  }

  private boolean isUnaffiliatedContact() {
    String type = (String) _typeControl.getValue();
    return ApplicationUser.UserType.Contact.name().equals(type);
  }

  private boolean isExternal() {
    String type = (String) _typeControl.getValue();
    return (ApplicationUser.UserType.External_User.name().equals(type)) || (ApplicationUser.UserType.External_Contact.name().equals(type));
  }

  private boolean isInternal() {
    String type = (String) _typeControl.getValue();
    return (ApplicationUser.UserType.Internal_User.name().equals(type)) ||
        (ApplicationUser.UserType.Internal_Contact.name().equals(type));
  }

  /**
   * An admin actor is treated as having no organization, which leaves organization optional and
   * shows its clear button. Example: a non-admin actor in organization X editing an internal user
   * sees a required organization; an admin actor does not.
   */
  public void updateControls() {
    ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    Organization actorOrganization = actor.getOrganization();
    if (actor.isAdminUser()) {
      actorOrganization = null;
    }

    boolean isInternal = isInternal();
    boolean isExternal = isExternal();
    boolean isContact = isContact(); 
    boolean isSaved = getObject().isSaved();
    _usernameControl.setVisible(!isContact);
    _usernameControl.setRequired(!isContact);
    _supplierControl.setVisible(isExternal);
    _supplierControl.setRequired(isExternal);
    _organizationControl.setVisible(isInternal);
    _organizationControl.setRequired(isInternal && actorOrganization != null);

    ApplicationUser user = (ApplicationUser) getObject();

    // An admin target user has no organization at all, and email is made optional for them.
    if (user.isAdminUser()) {
      _organizationControl.setValue(null);
      _organizationControl.setRequired(false);
      _organizationControl.setEditable(false);
      getControl(ApplicationUser.contact().email()).setRequired(false);
    } else if ((actor.canAdministerUsers(user) || actor.canAdministerContacts(user))
               && !actor.getId().equals(user.getId())
               && Organization.DEFINITION.isAllowed()) {
      _organizationControl.setEditable(true);
      ((PopupListControl) _organizationControl).setShowClearButton(actorOrganization == null);
      // Covers a saved unaffiliated contact being switched to an internal type with no
      // organization: it defaults to the actor's organization.
      if (isSaved && ObjectUtil.equals(user.getType(), ApplicationUser.UserType.Contact.name()) && isInternal && user.getOrganization() == null
          && actorOrganization != null) {
        _organizationControl.setValue(actorOrganization);
      }
    } else {
      _organizationControl.setEditable(false);
      if (isInternal && user.getOrganization() == null && actorOrganization != null) {
        _organizationControl.setValue(actorOrganization);
      }
    }

    // Unaffiliated contacts have no manager.
    _managerControl.setVisible(!isUnaffiliatedContact());

    // The manager popup offers only users of the same side, external or internal, and never the
    // user itself. External users are further limited to their stored supplier, and the manager
    // stays read-only until the record has one.
    if ((actor.isAdminUser() || 
        actor.canAdministerUsers(user) || actor.canAdministerContacts(user) || actor.isManagerOf(user))
        && !isUnaffiliatedContact() && _managerControl instanceof PopupListControl) {

      ObjectQuery rls = null;
      if (isExternal) {
        rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
            ApplicationUser.TYPE.isContainedIn(
                Arrays.asList(new String[] { 
                    ApplicationUser.UserType.External_User.name(), 
                    ApplicationUser.UserType.External_Contact.name() }))
                    .and(ApplicationUser.ID.isNotEqualTo(user.getId())));
        // Reads the supplier stored on the record, not the value in the supplier control.
        Supplier supplier = user.getSupplier();
        if (supplier != null) {
          rls = rls.and(ApplicationUser.supplier().id().isEqualTo(supplier.getId()));
          _managerControl.setEditable(true);
        } else {
          _managerControl.setEditable(false);
        }
      } else {
        rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
            ApplicationUser.TYPE.isContainedIn(
                Arrays.asList(new String[] { 
                    ApplicationUser.UserType.Internal_User.name(), 
                    ApplicationUser.UserType.Internal_Contact.name() }))
                    .and(ApplicationUser.ID.isNotEqualTo(user.getId())));
        _managerControl.setEditable(true);
      }
      PopupListControl popup = (PopupListControl) _managerControl;
      popup.setRowLevelSecurity(rls);
      // we don't want to show insert flyover
      if (user != null && user.isSaved()) {
        popup.getTable().getInsertDataAction().setVisible(false);
      }
    }
    // Preferences show only for saved non-contacts, and are hidden again when the actor can
    // neither administer this user nor is the user.
    if (_userPrefTab != null) {
      _userPrefTab.setVisible(isSaved && !isContact);
    }
    if (_userPrefTab != null && user.isSaved() && !actor.canAdministerUsers(user) && !ObjectUtil.equals(actor.getId(), user.getId())) {
      _userPrefTab.setVisible(false);
    }

    _groupsTab.setVisible(isSaved && !isContact);
    _rolesTab.setVisible(isSaved && !isContact);
    // The category tab needs a saved internal non-contact that is not an ECM system user.
    _relatedCategoryTab.setVisible(isSaved && !isContact && isInternal && !user.isEcmSystemUser());
    _suiteApplicationsTab.setVisible(isSaved);

    ((CollapsableControlGroup) _userInfoGroup)
        .setTitle(isContact ? MessageVSM.CONTACT_INFO : Message.USER_INFO);
  }

  /**
   * When a group or role tab is selected, the other one is selected and then the original again,
   * so the selected tab goes through a new selection. The other tab is chosen by comparing the
   * selected tab's label with the groups label.
   */
  public void reselectSelectedTab() {
    BaseTab selectedTab = getSelectedTab();
    if (selectedTab != null && selectedTab instanceof AssociatedGroupsTab) {
      AssociatedGroupsTab other = Message.GROUPS.equals(selectedTab.getLabel()) ? _rolesTab : _groupsTab;
      selectTab(other);
      selectTab(selectedTab);
    }
  }

  /**
   * Returns the first selected tab in tab order, or null when none is selected.
   */
  private BaseTab getSelectedTab() {
    for (Iterator i = getTabs().iterator(); i.hasNext();) {
      BaseTab tab = (BaseTab) i.next();
      if (tab.isSelected()) {
        return tab;
      }
    }
    return null;
  }

  /**
   * Post-save work is skipped for service requests, matching the skipped sync in saveChanges.
   */
  public void doPostSaveChanges(boolean updating) throws RMException {
    if(!ServiceRequestContext.isServiceRequest()) {
      super.doPostSaveChanges(updating);
    }
  }

  /**
   * The superclass binds the record first, so the type control already holds the stored type when
   * it is read below. Saved records, new records from a supplier, new records by an external actor
   * and other new records each get their own defaults.
   */
  public void setObject(Persistent object) {
    super.setObject(object);
    ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    Organization actorOrganization = actor.getOrganization();
    if (actor.isAdminUser()) {
      actorOrganization = null;
    }
    ApplicationUser user = (ApplicationUser) object;
    if (object.isSaved()) {
      boolean internalContact = ApplicationUser.UserType.Internal_Contact.name().equals(_typeControl.getValue());
      boolean unAffiliatedContact = ApplicationUser.UserType.Contact.name().equals(_typeControl.getValue());
      // Shown to admin actors only, and only for users that are not internal or unaffiliated
      // contacts and not system administrators. Missing applications or a disabled state show it,
      // but suspension hides it, since that check runs last. Example: a suspended user with no
      // applications sees no warning.
      if (actor.isAdminUser() && !internalContact && !unAffiliatedContact && !user.isSystemAdministrator()) {
        if (!user.getApplications().iterator().hasNext()) {
          _enableAppsLabel.setVisible(true);
        }
        if (user.isDisabledForApplications()) {
          _enableAppsLabel.setVisible(true);
        }
        if (user.isSuspended()) {
          _enableAppsLabel.setVisible(false);
        }
      }

      // Most saved types are locked to the current value after the options are rebuilt. An
      // unaffiliated contact keeps an editable list of contact types only, and the internal
      // contact option is offered only to an internal actor not working from a supplier.
      if (!isUnaffiliatedContact()) {
        Object value = _typeControl.getValue();
        setTypeOptions();
        _typeControl.setValue(value);
        _typeControl.setEditable(false);
      } else {
        Object value = _typeControl.getValue();
        _typeControl.setEditable(true);
        _typeControl.removeAllOptions();
        _typeControl.setValue(value);
        if (!isInvokedFromSupplier() && !actor.isExternal()) {
          _typeControl.addOption(ApplicationUser.UserType.Internal_Contact.name(), MessageVSM.INTERNAL_CONTACT);
        }
        _typeControl.addOption(ApplicationUser.UserType.External_Contact.name(), MessageVSM.EXTERNAL_CONTACT);
        _typeControl.addOption(ApplicationUser.UserType.Contact.name(), MessageVSM.CONTACT);
      }

      // Contacts and ECM system users see no login info. Admin users hide the expiration date, and
      // users who cannot authenticate also hide the failed-attempts count.
      if (isContact() || user.isEcmSystemUser()) {
        getGroup(Message.LOGIN_INFO).setVisible(false);
      } else {
        if (user.isAdminUser()) {
          getControl(ApplicationUser.EXPIRATION_DATE).setVisible(false);
        } else if (!user.canAuthenticate()) {
          getControl(ApplicationUser.EXPIRATION_DATE).setVisible(false);
          getControl(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT).setVisible(false);
        }
      }
      // A saved supplier cannot be re-picked; validateControls also rejects a changed supplier for
      // external users.
      if (user.getSupplier() != null) {
        ((PopupListControl) _supplierControl).getButton().setEnabled(false);
      }

      if (user.isEcmSystemUser()) {
        _nonEditUserLabel.setVisible(true);
      } else {
        _nonEditUserLabel.setVisible(false);
      }
    } else if (_userType != null && isInvokedFromSupplier()) {
      _typeControl.setValue(_userType.name());
      _supplierControl.setValue(_supplier);
      _supplierControl.setEnabled(false);
      _supplierControl.setEditable(false);
      ((PopupListControl) _supplierControl).getButton().setEnabled(false);
    } else if (actor.isExternal()) {
      if (user.getSupplier() == null && actor.getSupplier() != null) {
        _supplierControl.setValue(actor.getSupplier());
        _supplierControl.setEnabled(false);
        _supplierControl.setEditable(false);
        ((PopupListControl) _supplierControl).getButton().setEnabled(false);
      }
    } else {
      if (user.getOrganization() == null && actorOrganization != null) {
        _organizationControl.setValue(actorOrganization);
      }
    }

    // Sets the baseline country, so the doCountryChanged call at the end keeps the loaded state.
    _lastCountrySelected = (Country) _countryControl.getValue();
    // Actors who cannot administer the user and are not its manager get read-only manager and
    // external identifier fields. updateControls runs afterwards and may change the manager's
    // editability again for external users.
    if(!actor.isAdminUser() && !actor.canAdministerUsers(user) && !actor.canAdministerContacts(user) && !actor.isManagerOf(user)) {
      _managerControl.setEditable(false);
      _userIdentifierControl.setEditable(false);
      _externalSourceNameControl.setEditable(false);
      _externalSourceNameIdControl.setEditable(false);
    } else {
      _managerControl.setEditable(true);   
      _userIdentifierControl.setEditable(true);
      _externalSourceNameControl.setEditable(true);
      _externalSourceNameIdControl.setEditable(true);
    }

    // Also sets _supplier, so isInvokedFromSupplier reports true afterwards for saved external
    // users with a supplier. A discontinued or deleted supplier hides the activate and unsuspend
    // actions and removes them as listeners.
    if (user != null && user.isExternal()) {
      _supplier = user.getSupplier();
      if (_supplier != null && (_supplier.isDiscontinued() || _supplier.isDeleted())) {
        getDataAction(ActivateUserAction.class).setVisible(false);
        getDataAction(ContactUnsuspendAction.class).setVisible(false);
        this.removeListener(getDataAction(ContactUnsuspendAction.class));
        this.removeListener(getDataAction(ActivateUserAction.class));
      }
    }

    // A non-admin actor with an organization may only pick that organization or its descendants;
    // admin actors had their organization cleared above, so they skip this.
    if (_organizationControl instanceof PopupListControl && actorOrganization != null && !actor.isSystemAdministrator()) {
      ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(Organization.ID
          .isContainedIn(actorOrganization.getOrgAndDescendentOrgIds()));
      PopupListControl popup = (PopupListControl) _organizationControl;
      popup.setRowLevelSecurity(rls);
    }

    // updateControls runs after all the values above are set, then doCountryChanged loads state
    // options for the current country.
    updateControls();
    doCountryChanged();
  }

  /**
   * Each type is offered when the actor may create it, or when the saved user already has that
   * type, so the current value always stays selectable. Internal types and the unaffiliated
   * contact are not offered on a form opened from a supplier unless the user already holds that
   * type. An actor editing their own record keeps their own user type. Example: an external actor
   * editing their own saved external user gets External_User through both rules.
   */
  public void setTypeOptions() {
    ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    _typeControl.removeAllOptions();
    ApplicationUser user = (ApplicationUser) getObject();
    boolean actorIsUser = actor.equals(user);

    if ((!isInvokedFromSupplier() && (actor.canCreateInternalUsers() || (actorIsUser && actor.isInternalUser())))
        || (user != null && user.isSaved() && user.isInternalUser())) {
      _typeControl.addOption(ApplicationUser.UserType.Internal_User.name(), MessageVSM.INTERNAL_USER);
    }
    if ((!isInvokedFromSupplier() && actor.canCreateInternalContacts())
        || (user != null && user.isSaved() && user.isInternalContact())) {
      _typeControl.addOption(ApplicationUser.UserType.Internal_Contact.name(), MessageVSM.INTERNAL_CONTACT);
    }

    if ((actor.canCreateExternalUsers() || (actorIsUser && actor.isExternalUser()))
        || (user != null && user.isSaved() && user.isExternalUser())) {
      _typeControl.addOption(ApplicationUser.UserType.External_User.name(), MessageVSM.EXTERNAL_USER);
    }

    if ((actor.canCreateExternalContacts())
        || (user != null && user.isSaved() && user.isExternalContact())) {
      _typeControl.addOption(ApplicationUser.UserType.External_Contact.name(), MessageVSM.EXTERNAL_CONTACT);
    }

    if ((!isInvokedFromSupplier() && actor.canCreateContacts())
        || (user != null && user.isSaved() && user.isUnaffiliatedContact())) {
      _typeControl.addOption(ApplicationUser.UserType.Contact.name(), MessageVSM.CONTACT);
    }
  }

  /**
   * Only new records with no type are defaulted; options are rebuilt first even when the method
   * returns early, and updateControls is skipped then. The external side applies when the actor is
   * external or the filter asks for it. Users are preferred unless contactFilter is set, with
   * contacts as the fallback. On the internal side the unaffiliated flag picks Contact over
   * Internal_Contact, but both need canCreateInternalContacts; without any permission the type
   * stays unset.
   */
  public void setDefaultType(boolean externalFilter, boolean contactFilter, boolean _unaffiliatedContactFilter) {
    setTypeOptions();
    ApplicationUser user = (ApplicationUser) getObject();
    if (user.isSaved() || user.getType() != null) {
      return;
    }
    ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
    if (actor.isExternal() || externalFilter) {
      if (actor.canCreateExternalUsers() && !contactFilter) {
        _typeControl.setValue(ApplicationUser.UserType.External_User.name());
      } else if (actor.canCreateExternalContacts()) {
        _typeControl.setValue(ApplicationUser.UserType.External_Contact.name());
      }
    } else {
      if (actor.canCreateInternalUsers() && !contactFilter) {
        _typeControl.setValue(ApplicationUser.UserType.Internal_User.name());
      } else if (actor.canCreateInternalContacts()) {
        if (_unaffiliatedContactFilter) {
          _typeControl.setValue(ApplicationUser.UserType.Contact.name());
        } else {
          _typeControl.setValue(ApplicationUser.UserType.Internal_Contact.name());
        }
      }
    }
    updateControls();
  }

  /**
   * The accounts tab exists only in multi-customer mode, while group and role tabs are always
   * added and differ only by group type.
   */
  protected void addRelatedTabs() {
    if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
      addRelatedTab(new AssociatedApplicationAccountsTab());
    }
    _groupsTab = new GatewayAssociatedGroupsTab(Group.GroupType.GROUP);
    addRelatedTab(_groupsTab);
    _rolesTab = new GatewayAssociatedGroupsTab(Group.GroupType.ROLE);
    addRelatedTab(_rolesTab);
  }

  /**
   * Builds a comma-separated list of the missing labels, checking username only for non-contacts.
   * Example: with first and last name empty the list is those two labels joined by ", ". Any
   * missing field throws; otherwise the generic required-fields message is returned.
   */
  protected Message validateMinimumRequiredFields() throws ValidationException {
    MessageBuffer errors = new MessageBuffer();

    FormControl firstNameControl = getControl(ApplicationUser.contact().firstName());
    if (firstNameControl.getValue() == null) {
      errors.append(firstNameControl.getLabel());
    }
    FormControl lastNameControl = getControl(ApplicationUser.contact().lastName());
    if (lastNameControl.getValue() == null) {
      if (errors.toString().length() > 0) {
        errors.append(", ");
      }
      errors.append(lastNameControl.getLabel());
    }
    FormControl displayNameControl = getControl(ApplicationUser.DISPLAY_NAME);
    if (displayNameControl.getValue() == null) {
      if (errors.toString().length() > 0) {
        errors.append(", ");
      }
      errors.append(displayNameControl.getLabel());
    }
    FormControl usernameControl = getControl(ApplicationUser.USERNAME);
    if (usernameControl.getValue() == null && !isContact()) {
      if (errors.toString().length() > 0) {
        errors.append(", ");
      }
      errors.append(usernameControl.getLabel());
    }
    if (errors.toString().length() > 0) {
      throw new ValidationException(Message.TO_SAVE_THIS_OBJECTS.args(new Object[] {
          getObject().getDefinition().getName(), errors.toMessage() }));
    }

    return Message.ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS
        .args(new Object[] { getObject().getDefinition().getName() });
  }

  /**
   * Options are rebuilt because several type options depend on whether a supplier is set.
   */
  public void setSupplier(Supplier supplier) {
    _supplier = supplier;
    setTypeOptions();
  }

  public void setUserType(ApplicationUser.UserType type) {
    _userType = type;
  }

  public boolean isInvokedFromSupplier() {
    return _supplier != null;
  }

  /**
   * The user is captured before deletion so it can still be synced afterwards. The transaction
   * begins before the user is read, so the delete is committed with it.
   */
  @Transactional(rollbackFor = Throwable.class)
  public void doDelete() throws ValidationException, PersistenceException {
    ApplicationUser user = (ApplicationUser) getObject();
    super.doDelete();
    user.sync();
  }

  public Supplier getMasteredDataSourceSupplier() {
    return _masteredDataSourceSupplier;
  }

  /**
   * The value is read by commitChanges for external users opened from a supplier.
   */
  public void setMasteredDataSourceSupplier(Supplier _masteredDataSourceSupplier) {
    this._masteredDataSourceSupplier = _masteredDataSourceSupplier;
  }

  public void cancelChanges() {
    super.cancelChanges();
  }

  /**
   * Widens the tracking query so it also returns field-tracking rows for the suite application
   * table whose key is one of the user's application ids. The table mapping is upper-cased before
   * it is compared with the stored table name.
   */
  public Expression appendAdditionalWhereForTrackingTab(Expression where) {
    List appList = new ArrayList();
    ApplicationUser user = (ApplicationUser) getObject();
    for (Iterator i = user.getApplications().iterator(); i.hasNext();) {
      SuiteApplication app = (SuiteApplication) i.next();
      appList.add(app.getId().toString());
    }

    return where.or(FieldTracking.TABLE.isEqualTo(SuiteApplication.DEFINITION.getTableMapping().toUpperCase()).and(FieldTracking.KEY.isContainedIn(appList)));
  }

  /**
   * Supplies a tracking tab whose change log adds an application column with its own search.
   */
  @Override
  protected TrackingTab createTrackingTab() {
    return new ApplicationUserTrackingTab();
  }

  /**
   * The definition argument is ignored; the change log always reads field-tracking rows.
   */
  private static class ApplicationUserTrackingTab extends TrackingTab {
    public TrackingTabFieldTrackingTable createChangeLogTable(BusinessObjectDefinition< ? extends Persistent> definition) {
      return new ApplicationUserFieldTrackingTable();
    }

    private class ApplicationUserFieldTrackingTable extends TrackingTabFieldTrackingTable {

      private ApplicationUserFieldTrackingTable() {
        super(FieldTracking.DEFINITION);
      }

      public void addColumns() {
        addColumn(FieldTracking.DATE);
        addColumn(FieldTracking.USER);
        addColumn(FieldTracking.APPLICATION);
        addColumn(FieldTracking.FIELD);
        addColumn(FieldTracking.OLD_VALUE);
        addColumn(FieldTracking.NEW_VALUE);
        addColumn(FieldTracking.DESCRIPTION);

      }

      /**
       * The application column is searched with a select of known application names; every other
       * column uses the default search control.
       */
      public FormControl createSearchControl(Attribute attribute) {
        FormControl result = null;

        if (attribute.getName().equals(FieldTracking.APPLICATION.getName())) {
          result = new ApplicationNameSelectControl();
        } else {
          result = super.createSearchControl(attribute);
        }

        return result;
      }

      /**
       * Choosing the None option finds rows whose application is null or is not any of the listed
       * names; any other value uses the default search.
       */
      public Expression getSearchExpression(Attribute attribute, Operator operator, Object value) throws RMException {
        if (value.equals(Message.NONE.toString()) && attribute.equals(FieldTracking.APPLICATION)) {
          ArrayList<String> appNames = ApplicationNameSelectControl.getApplicationNameList();
          return attribute.isNotContainedIn(appNames).or(attribute.isNull());
        } else {
          return super.getSearchExpression(attribute, operator, value);
        }
      }
    }

    /**
     * Options are the distinct application display names followed by a final None entry.
     */
    protected static class ApplicationNameSelectControl extends SelectControl {

      private ApplicationNameSelectControl() {
        populateApplicationList();
      }

      private void populateApplicationList() {
        ArrayList<String> appNames = getApplicationNameList();
        for (String app : appNames) {
          addOption(app);
        }
        addOption(Message.NONE.toString());
      }

      /**
       * Runs the suite application row-level security query on each call and keeps display names
       * in first-seen order, skipping duplicates; without a query the list is empty.
       */
      private static ArrayList<String> getApplicationNameList() {
        ObjectQuery<SuiteApplication> rowLevelSecurity = SuiteApplication.DEFINITION.getRowLevelSecurity();
        ArrayList<String> appNames = new ArrayList<String>();
        if (rowLevelSecurity != null) {
          ObjectList<SuiteApplication> results = rowLevelSecurity.execute();
          for (SuiteApplication app : results) {
            if (!appNames.contains(app.toDisplay())) {
              appNames.add(app.toDisplay());
            }
          }
        }
        return appNames;
      }
    }
  }

  /**
   * Contacts get the superclass's delete prompt; every other type gets the user-specific one.
   */
  @Override
  protected Message getDeletePrompt() {
    if (isContact()) {
      return super.getDeletePrompt();
    } else {
      return MessageVSM.ARE_YOU_SURE_DELETE_USER;
    }
  }
}
