/*
 * Builds an editable form of user preferences, grouped by each preference's group message, and
 * saves the values back through the user's personal group. When the module has submodules and the
 * application's style sheet is a GladdenStyleSheet, the form also gets a group of
 * primary-submodule checkboxes first and a primary-folders group per table submodule last.
 * Controls are kept per preference so validateControls and saveChanges can walk them. saveChanges
 * writes the submodule flags, folders and preference values into the personal group, records field
 * tracking for changed preferences, commits the group and updates the user's modification date.
 * When no user is given, the signed-in application user is used.
 */
package com.jalvolio.ui.dialog.preferences;

import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.SecurityAnswerPreference;
import com.jalvolio.personalization.general.SecurityQuestionPreference;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public class PreferenceCategoryForm extends PlainForm {

  /**
   * User whose preferences are edited; null means the signed-in application user, read from
   * Application whenever it is needed.
   */
  private final ApplicationUser _user;

  /**
   * HashMap keyed by preference, so validation and saving walk the controls in hash order, not in
   * display order.
   */
  private final Map<Preference, FormControl> _controlsByPreference;

  /**
   * Each checkbox carries its SubModule as user data, which saveChanges reads back.
   */
  private final List<CheckBoxControl> _primarySubModules;

  private final List<PrimaryFoldersControl> _primaryFolders;

  /**
   * Passing a null user means the form edits the signed-in user's own preferences.
   */
  public PreferenceCategoryForm(Module module, List<Preference> preferences) { this(module, preferences, null); }
  public PreferenceCategoryForm(Module module, List<Preference> preferences, ApplicationUser user) {
    _controlsByPreference = new HashMap<Preference, FormControl>();
    _primarySubModules = new ArrayList<CheckBoxControl>();
    _primaryFolders = new ArrayList<PrimaryFoldersControl>();

    _user = user;

    if (module != null && module instanceof ModuleWithSubModules && Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet) {
      CollapsableControlGroup primarySubModulesGroup = (CollapsableControlGroup) addGroup(MessageAdministration.PRIMARY_SUBMODULES, 4);
      for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules()) {
        CheckBoxControl cbx = new CheckBoxControl(subModule.getLabel());
        // The submodule is stored on the checkbox so saveChanges can map its value back without a
        // separate lookup.
        cbx.setUserData(subModule);
        cbx.setValue(subModule.isPrimary());
        cbx.setMode(FormMode.EDIT);
        addControl(cbx);
        _primarySubModules.add(cbx);
      }
      primarySubModulesGroup.setVerticalOrientation(4);
    }

    // Preferences are bucketed by group message; groups records each group once, when it is first
    // seen, and is sorted afterwards to set the display order.
    HashMap<Message, List<Preference>> preferencesByGroup = new HashMap<Message, List<Preference>>();
    List<Message> groups = new ArrayList<Message>();
    for (Preference pref : preferences) {

      // The most-recent flag gets no control of its own; saveChanges derives it from the value
      // chosen for the default module preference.
      if (pref == Module.PREFERENCE_DEFAULT_MOST_RECENT)
        continue;

      //don't show the security question and answer preferences unless the ApplicationUser supports them
      //and it's the actor's own preferences page
      if (pref instanceof SecurityQuestionPreference || pref instanceof SecurityAnswerPreference) {
        ApplicationUser actor = Application.getInstance().getApplicationUser();
        ApplicationUser currentUser = (_user == null) ? actor : _user;
        // Editing another user's preferences, with _user set and not equal to the actor, hides
        // both preferences even when that user supports them.
        if (!currentUser.isSecurityQuestionAndAnswerApplicable() || ( (_user != null) && ! actor.equals(_user) ))
          continue;
      }

      List<Preference> groupPrefs = preferencesByGroup.get(pref.getGroup());
      if (groupPrefs == null) {
        groupPrefs = new ArrayList<Preference>();
        preferencesByGroup.put(pref.getGroup(), groupPrefs);
        groups.add(pref.getGroup());
      }
      groupPrefs.add(pref);
    }

    Collections.sort(groups);
    UserPreferences userPrefs = null;
    if (_user == null) {
      userPrefs = UserPreferences.getInstance();
    } else {
      userPrefs = UserPreferences.getInstance(_user);
    }
    for (Message group : groups) {
      // The personal group stays null when the form edits the signed-in user, and createControl
      // receives that null.
      Group personalGroup = null;
      if (_user != null) {
        personalGroup = PersonalGroup.getInstance(_user, true);
      }
      addGroup(group, 1);
      List<Preference> groupPrefs = preferencesByGroup.get(group);
      for (Preference pref : groupPrefs) {
        // Each control is created from the preference's current value in userPrefs for the
        // effective user.
        FormControl ctrl = pref.createControl(personalGroup, userPrefs);
        ctrl.setMode(FormMode.EDIT);

        // SECURITY QUESTION and SECURITY ANSWER are required, and have help text:
        if (pref instanceof SecurityQuestionPreference || pref instanceof SecurityAnswerPreference) {
          ctrl.setHelpText(MessageAdministration.SECURITY_QUESTION_ANSWER_HELP_TEXT);
          ctrl.setRequired(true);
        }

        addControl(ctrl);
        // Only preferences that reach this point get an entry, so skipped security and most-recent
        // preferences are never validated or saved.
        _controlsByPreference.put(pref, ctrl);
      }
    }

    if (module != null && module instanceof ModuleWithSubModules && Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet) {
      for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules()) {
        // Only table submodules that have a business object definition get a primary-folders
        // control, each in its own collapsed group.
        if (subModule instanceof TableSubModule && subModule.getBusinessObjectDefinition() != null) {
          CollapsableControlGroup primaryFoldersGroup = (CollapsableControlGroup) addGroup(MessageAdministration.PRIMARY_SUBMODULE_FOLDERS.args(subModule.getLabel()), 1);
          PrimaryFoldersControl primaryFoldersCtrl = new PrimaryFoldersControl(subModule, MessageAdministration.PRIMARY_SUBMODULE_FOLDERS.args(subModule.getLabel()));
          primaryFoldersCtrl.setMode(FormMode.EDIT);
          addControl(primaryFoldersCtrl);
          _primaryFolders.add(primaryFoldersCtrl);
          primaryFoldersGroup.setCollapsed();
        }
      }
    }
  }


  /**
   * Gathers the reasons from every control's validateValue and throws them together in one
   * exception. A security answer longer than 64 characters after trimming throws at once with only
   * that message; for example "  abc  " counts as 3.
   */
  public void validateControls() throws ValidationException {
    ArrayList<Message> errors = new ArrayList<Message>();
    for (Preference pref : _controlsByPreference.keySet()) {
      FormControl ctrl = _controlsByPreference.get(pref);
      try {
        ctrl.validateValue();
      } 
      catch (ValidationException e) {
        errors.addAll(e.getReasons());
      }

      if (pref instanceof SecurityAnswerPreference) {
        Object value = ctrl.getValue();
        int length = value == null ? 0 : value.toString().trim().length();
        if (length > 64)
          throw new ValidationException(MessageCommon._0_CAN_BE_AT_MOST_1_CHARACTERS_LONG.args(ctrl.getLabel(), 64));
      }
    }
    if (!errors.isEmpty()) throw new ValidationException(errors);
  }


  /**
   * Runs in a transaction rolled back on any Throwable. validateControls runs after the submodule
   * and folder values are set on the personal group but before any preference value is set, so a
   * ValidationException leaves the method before commit.
   */
  @Override
  @Transactional(rollbackFor = {Throwable.class})
  @RegistersTransactionalCallback
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    PersonalGroup personalGroup = PersonalGroup.getInstance(_user, true);

    if (!_primarySubModules.isEmpty()) {
      for (CheckBoxControl cbx : _primarySubModules) {
        SubModule subModule = (SubModule) cbx.getUserData();
        // The checkbox value is cast to Boolean and stored as the submodule's PRIMARY setting.
        boolean primary = ((Boolean) cbx.getValue()).booleanValue();
        personalGroup.setValue(subModule, SubModule.PRIMARY, Boolean.valueOf(primary));
      }
    }

    if (!_primaryFolders.isEmpty()) {
      for (PrimaryFoldersControl ctrl : _primaryFolders) {
        // The folder control's value is the list of chosen folder names, stored as the submodule's
        // PRIMARY_FOLDERS setting.
        List<Message> primaryFolders = (List<Message>) ctrl.getValue();
        personalGroup.setValue(ctrl._subModule, SubModule.PRIMARY_FOLDERS, primaryFolders);
      }
    }

    // Tracking entries and the modification date go to the edited user, or to the signed-in user
    // when none was given.
    ApplicationUser trackingUser = _user;
    UserPreferences configurable = null;
    if (_user == null) {
      trackingUser = Application.getInstance().getApplicationUser();
      configurable = UserPreferences.getInstance();
    } else {
      configurable = UserPreferences.getInstance(_user);
    }

    validateControls();

    for (Preference pref : _controlsByPreference.keySet()) {
      FormControl ctrl = _controlsByPreference.get(pref);
      Object newValue = ctrl.getValue();
      Object oldValue = configurable.getValue(pref);

      // If the chosen default module equals the untranslated "most recent module" text, only the
      // most-recent flag is set to true and the stored default stays as it was; otherwise the flag
      // is cleared and the chosen module is stored.
      if (pref == Module.PREFERENCE_DEFAULT) {
        if (newValue != null && newValue.equals(Message.MOST_RECENT_MODULE.getUnTranslatedText())) {
          personalGroup.setValue(configurable, Module.PREFERENCE_DEFAULT_MOST_RECENT, Boolean.valueOf(true));
        } else {
          personalGroup.setValue(configurable, Module.PREFERENCE_DEFAULT_MOST_RECENT, Boolean.valueOf(false));
          personalGroup.setValue(configurable, Module.PREFERENCE_DEFAULT, newValue);
        }
      } else {
        personalGroup.setValue(configurable, pref, newValue);
      }

      // A tracking entry is written only when the old and new values differ by ObjectUtil.equals.
      if (!ObjectUtil.equals(oldValue, newValue)) {
        Object trackingOldValue = oldValue;
        Object trackingNewValue = newValue;
        if (pref instanceof SecurityQuestionPreference || pref instanceof SecurityAnswerPreference) {
          // mask security question and answer in the field tracking object
          trackingOldValue = "XXXXX";
          trackingNewValue = "XXXXX";
        } else {
          // Both values go through FieldTracking.getValueForTrackingUpdate, the old one paired
          // with the new value and the new one paired with itself.
          trackingOldValue = FieldTracking.getValueForTrackingUpdate(ctrl.getAttribute(), ctrl, oldValue, newValue);
          trackingNewValue = FieldTracking.getValueForTrackingUpdate(ctrl.getAttribute(), ctrl, newValue, newValue);
        }
        FieldTracking fieldTracking = trackingUser.createTrackingForUserPreferenceChange(pref, trackingOldValue, trackingNewValue);
        fieldTracking.saveOrUpdate();
      }
    }

    // The personal group is committed only after every preference has been set and every tracking
    // entry saved.
    personalGroup.commit();

    trackingUser.updateModificationDate();
    trackingUser.saveOrUpdate();
  }

  /**
   * Returns the edited user, or the signed-in user when the form was built without one.
   */
  public ApplicationUser getApplicationUser() {
    if (_user != null) return _user;
    else {
      return Application.getInstance().getApplicationUser();
    }
  }
}
