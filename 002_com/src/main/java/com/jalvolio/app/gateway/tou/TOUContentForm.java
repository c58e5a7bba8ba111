/*
 * Edits a terms-of-use record in a dynamic form keyed on its content type. The form holds a
 * description, an "enable for" checkbox group for external and internal users, start and end
 * dates, and a hidden default-page field, plus a preview group shown only in view mode. The
 * checkbox group holds a comma-joined string of user-type names: setObject builds it from the
 * record's two boolean flags, and setEnabledForValue turns it back into those flags during
 * validation and after a type change. saveChanges requires at least one user type and reports that
 * together with any control errors in one ValidationException. While doTypeChanged runs, control
 * validation is skipped and the last checkbox selection is carried over to the record.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class TOUContentForm extends DynamicForm {
  TOUContentPreviewGroup _contentPreviewGroup;
  FormControl _defaultPageCtrl;
  UserTypeSelectionGroupControl _enableForCtrl;
  // indicates when the content type changes
  boolean _typeChanged = false;
  /**
   * Checkbox selection captured just before a type change; applyChanges writes it back to the
   * record so the choice survives the change.
   */
  String _lastEnabledValues = null;

  public TOUContentForm() {
    this(null);
  }

  public TOUContentForm(String contentType) {
    super(TermsOfUse.DEFINITION, TermsOfUse.DEFINITION.getName(), TermsOfUse.CONTENT_TYPE);
    setPrefersMaximized(true);

    addControl(TermsOfUse.DESCRIPTION);
    startNewRow();

    // Create "Enable For" group of checkboxes
    _enableForCtrl = new UserTypeSelectionGroupControl();
    addControl(_enableForCtrl);
    startNewRow();
    addControl(TermsOfUse.START_DATE);
    addControl(TermsOfUse.END_DATE);
    startNewRow();
    _defaultPageCtrl = addControl(TermsOfUse.DEFAULT_PAGE);
    showDefaultPage(false);

    _contentPreviewGroup = new TOUContentPreviewGroup(this);
    _contentPreviewGroup.setVisible(false);
    addGroup(_contentPreviewGroup);
  }

  @Override
  public void setMode(FormMode mode) {
    super.setMode(mode);
    // View mode shows the preview and drops the required flag on the checkbox group; any other
    // mode hides the preview and makes the group editable and required again.
    if (mode == FormMode.VIEW) {
      _contentPreviewGroup.setVisible(true);
      _enableForCtrl.setRequired(false);
    } else {
      _contentPreviewGroup.setVisible(false);
      // changing from view to edit - enable ctrl
      _enableForCtrl.setEditable(true);
      _enableForCtrl.setRequired(true);
    }
  }

  @Override
  protected void doTypeChanged() {
    // The flag is true only for the duration of super.doTypeChanged, so validateControls and
    // applyChanges see it set only when they are called from inside that call.
    _typeChanged = true;
    _lastEnabledValues = (String) _enableForCtrl.getValue();
    super.doTypeChanged();
    _typeChanged = false;
  }

  @Override
  public void setObject(Persistent object) {
    super.setObject(object);
    TermsOfUse term = (TermsOfUse) object;

    // A saved record keeps its content type, because the type control becomes read-only.
    if (object.isSaved()) {
      getControl(TermsOfUse.CONTENT_TYPE).setEditable(false);
    }

    if (getMode() == FormMode.VIEW) {
      _contentPreviewGroup.setVisible(true);
      _enableForCtrl.setRequired(false);
    } else {
      _contentPreviewGroup.setVisible(false);
    }

    // Builds the checkbox value from the flags: external only gives "External_User", both give
    // "External_User,Internal_User", and neither leaves null.
    String value = null;
    if (Boolean.TRUE.equals(term.isEnableForExternalUser())) {
      value = ApplicationUser.UserType.External_User.name();
    }
    if (Boolean.TRUE.equals(term.isEnableForInternalUser())) {
      if (value != null) {
        value = value + "," + ApplicationUser.UserType.Internal_User.name();
      } else {
        value = ApplicationUser.UserType.Internal_User.name();
      }
    }
    _enableForCtrl.setValue(value);
    // The group stays in edit mode even when the form is in view mode; its actionPerformed then
    // restores the stored value on each click, so the selection cannot change there.
    _enableForCtrl.setMode(FormMode.EDIT);
  }

  @Override
  protected void validateObject() throws ValidationException {
    TermsOfUse term = (TermsOfUse) getObject();
    String ctrlValues = (String) _enableForCtrl.getValue();
    // Copies the checkbox selection into the record before the date and overlap checks run.
    setEnabledForValue(term, ctrlValues);

    Date startDate = term.getStartDate();
    Date endDate = term.getEndDate();
    // An end date one day before the start date fails; a null end date skips this check.
    if (endDate != null && endDate.before(startDate)) {
      throw new ValidationException(MessageVSM.TERMS_OF_USE_END_DATE_ERROR);
    }

    if (TOUContentUtil.hasOverlappingTou(term)) {
      throw new ValidationException(MessageVSM.TERMS_OF_USE_OVERLAP_ERROR);
    }
  }

  /**
   * An empty or null selection leaves both flags as they are. Otherwise both are cleared and each
   * recognised name in the comma list sets its flag, so "Internal_User" alone gives internal true
   * and external false; unknown tokens are ignored.
   */
  private void setEnabledForValue(TermsOfUse term, String ctrlValues) {

    if (!StringUtil.isEmptyString(ctrlValues)) {
      term.setEnableForExternalUser(false);
      term.setEnableForInternalUser(false);

      String[] values = ctrlValues.split(",");
      for (String v : values) {
        if (ApplicationUser.UserType.External_User.name().equals(v)) {
          term.setEnableForExternalUser(true);
        } else if (ApplicationUser.UserType.Internal_User.name().equals(v)) {
          term.setEnableForInternalUser(true);
        }
      }
    }

  }

  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    List<Message> reasons = null;
    // Control errors are collected rather than thrown, so the enable-for check can add its message
    // to the same list.
    try {
      validateControls();
    } catch (ValidationException e) {
      reasons = e.getReasons();
    }
    String ctrlValues = (String) _enableForCtrl.getValue();
    // The checkbox group is checked here explicitly: an empty value marks the control and adds a
    // required-value message naming the field.
    if (StringUtil.isEmptyString(ctrlValues)) {
      _enableForCtrl.setErrorMessage(Message.VALUE_IS_REQUIRED);
      if (reasons == null) {
        reasons = new ArrayList<Message>();
      }
      reasons
          .add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(MessageVSM.TERMS_OF_USE_ENABLE_FOR
              .getTranslatedText()));
    }

    if (reasons != null && !reasons.isEmpty()) {

      throw new ValidationException(reasons);
    }
    // Persisting happens only when no reason was gathered.
    super.saveChanges();
  }

  protected void showDefaultPage(boolean show) {
    _defaultPageCtrl.setVisible(show);
  }

  /**
   * @return Returns the contentPreviewGroup.
   */
  protected TOUContentPreviewGroup getContentPreviewGroup() {
    return _contentPreviewGroup;
  }

  // A Control class that encapsulates a group of checkboxes.
  private final static class UserTypeSelectionGroupControl extends ButtonGroupControl {

    /**
     * Last value passed to setValue; it is restored on clicks made while the form is in view mode.
     */
    String _currentValue;

    UserTypeSelectionGroupControl() {
      super(MessageVSM.TERMS_OF_USE_ENABLE_FOR, true, String.class);
      addChoice(ApplicationUser.UserType.External_User.name(), MessageVSM.EXTERNAL_USER);
      addChoice(ApplicationUser.UserType.Internal_User.name(), MessageVSM.INTERNAL_USER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (FormMode.VIEW.equals(getForm().getMode())) {
        // do not change the value
        setValue(_currentValue);
      } else {
        // changing value
        super.actionPerformed(e);
      }
    }

    @Override
    public void setValue(Object value) {
      _currentValue = (String) value;
      super.setValue(value);
    }
  }

  /*
   * Control validation is skipped while the content type is being changed.
   */
  @Override
  protected void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException {
    // During a type change this returns at once, so neither required-field nor other control
    // errors are raised.
    if (_typeChanged) {
      return;
    }
    super.validateControls(skipRequiredFieldsValidation);
  }

  /*
   * Set enable for value from control - in case it changed for new content type
   */
  @Override
  public void applyChanges() throws ValidationException {
    super.applyChanges();
    // Runs only when applyChanges is reached from inside doTypeChanged and a non-empty selection
    // was captured; otherwise only super.applyChanges has effect.
    if (!StringUtil.isEmptyString(_lastEnabledValues) && _typeChanged) {
      TermsOfUse term = (TermsOfUse) getObject();
      setEnabledForValue(term, _lastEnabledValues);
    }
  }

}
