/*
 * Provides the admin property sheet for one control on a form, as configured for one security
 * group. The constructor hangs listeners on the control-type, attribute and group editors. A type
 * or attribute change asks for confirmation and then saves at once through doApply. A group change
 * deletes the control and recreates it under the new control group, after an optional tracking
 * comment. addPropertySheetControls builds the editors and, for most controls, a
 * ValidationValuesControl kept in _validationValues, which the tracking, change-detection and save
 * overrides fold in beside the superclass's properties. On the default form, applyChanges and
 * doRevert repeat their work for every related form by rewriting the control's ref prefix and
 * restoring it afterwards.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.EventControl;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FileControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The control passed to the constructor is handed to the superclass, and the rest of the class
 * reads it back through getConfigurable(), casting it to FormControl wherever control-specific
 * data is needed.
 */
class FormControlForm extends ConfigurablePropertySheetForm {

  /**
   * Logger
   */
  private static final Logger s_log = Logger.getLogger(FormControlForm.class.getName());

  /**
   * Set only in addPropertySheetControls, and only for non-attachment controls that are either
   * non-base or of type SELECT or POPUP_LIST. It stays null otherwise, and every method that reads
   * it checks for null first, so such sheets track and save only the superclass's properties.
   */
  private ValidationValuesControl _validationValues;

  /**
   * getControl(ctrl, property) fetches the editor control for one property of ctrl, and each
   * listener below is attached to one of those editors.
   */
  FormControlForm(ConfigurableTreeNode root, Group group, final FormControl ctrl) {
    super(root, group, ctrl);

    // Uses the same editability rule that addPropertySheetControls applies again when it adds this
    // editor to the sheet.
    FormControl type = getControl(ctrl, FormControl.CONTROL_TYPE);

    // if this is a base control and base controls are not configurable, it
    // is not
    // editable
    if ((!ctrl.isControlTypeConfigurable()) && ctrl.isBase()) {
      // No listener is attached in this branch, so a read-only type editor never raises the save
      // confirmation.
      type.setEditable(false);
    }
    else {
      // Any change to the control type asks first, because OK calls doApply, which saves every
      // pending edit on the sheet along with the new type. On Cancel, the new selection stays in
      // the editor but is not saved.
      type.setEditable(true);
      type.addActionListener(new BaseActionListener() {

        public void actionPerformed(ActionEvent e) {
          MessageDialog dialog = new MessageDialog(Message.CONFIRMATION,
              MessageAdministration.CHANGING_CONTROL_TYPE_WILL_SAVE_CHANGES_CONFIRM, Buttons.OK_CANCEL);
          dialog.addListener(new DialogListener() {

            public void dialogClosed(BaseDialog d) {
              if (!d.isCanceled()) {
                doApply();
              }
            }
          });
          dialog.setVisible(true);
        }
      });
    }

    // Final because the anonymous listener below reads its value when it fires.
    final FormControl attribute = getControl(ctrl, FormControl.ATTRIBUTE);
    attribute.addActionListener(new BaseActionListener() {

      // All of these writes land in the editors before the confirmation opens, so OK saves the
      // attribute's defaults. On Cancel they remain filled in but are not saved. If the attribute
      // was cleared, only the type reset happens before the prompt.
      public void actionPerformed(ActionEvent e) {
        // switch the control type back to Default...
        getControl(ctrl, FormControl.CONTROL_TYPE).setValue(ControlType.DEFAULT);

        // the newly selected attribute...
        Attribute attr = (Attribute) attribute.getValue();
        if (attr != null) {
          // The label is overwritten only when the attribute has a form label; otherwise the
          // previous label is kept.
          Message label = attr.getFormLabel();
          if (label != null) {
            // set the label
            getControl(ctrl, FormControl.LABEL).setValue(label);
          }

        // set the required flag
          getControl(ctrl, FormControl.REQUIRED).setValue(attr.isRequired());

          // set the editable flag
          getControl(ctrl, FormControl.READ_ONLY).setValue(!attr.isEditable());

          // Range limits are copied only for numeric attributes, matching the RANGE_MIN and
          // RANGE_MAX editors that getEditableProperties offers to NumberControl.
          if (attr.isNumeric()) {
            // set the upper range value
            getControl(ctrl, FormControl.RANGE_MAX).setValue(attr.getRangeMax());

            // set the lower range value
            getControl(ctrl, FormControl.RANGE_MIN).setValue(attr.getRangeMin());
          }

          // MIN_LENGTH is copied only when the default control type is TEXT_FIELD, while
          // UPPER_CASE is copied for both TEXT_FIELD and TEXT_AREA. This mirrors which editors
          // getEditableProperties adds.
          if (attr.getType() == SimpleType.STRING) {

            // UpperCase applies to TEXT_FIELD and TEXT_AREA.
            if (attr.getDefaultControlType().equals(ControlType.TEXT_FIELD)) {
              // set the uppercase value
              getControl(ctrl, FormControl.UPPER_CASE).setValue(attr.isUpperCase());

              // set the min length value
              getControl(ctrl, FormControl.MIN_LENGTH).setValue(attr.getMinLength());
            }
            else if (attr.getDefaultControlType().equals(ControlType.TEXT_AREA)) {
              // set the uppercase value
              getControl(ctrl, FormControl.UPPER_CASE).setValue(attr.isUpperCase());
            }
          }

          // set the default value
          if (attr.getDefault() != null) {
            // A null attribute default leaves whatever default the editor already held.
            getControl(ctrl, FormControl.DEFAULT).setValue(attr.getDefault());
          }

          // pass the attribute's row level security on to popup lists
          if (attr.getType() instanceof BusinessObjectDefinition) {
            // Only a control being edited as a PopupListControl gets the row-level-security editor
            // (see getEditableProperties), so the cast to ExpressionControl is limited to that
            // case.
            if (ctrl instanceof PopupListControl) {
              ExpressionControl rlsControl = (ExpressionControl)FormControlForm.this.getControl(ctrl,
                  FormControl.ROW_LEVEL_SECURITY_QUERY);
              BusinessObjectDefinition bod = (BusinessObjectDefinition)attr.getType();
              // The expression editor is given the attribute's object type before it is loaded
              // with the attribute's own row-level-security query.
              rlsControl.setBusinessObjectDefinition(bod);
              rlsControl.setValue(attr.getRowLevelSecurityQuery());
            }
          }
        }

        // Shown whether or not an attribute was selected; OK saves the whole sheet through
        // doApply.
        MessageDialog dialog = new MessageDialog(Message.CONFIRMATION,
            MessageAdministration.CHANGING_ATTRIBUTE_WILL_SAVE_CHANGES_CONFIRM, Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {

          public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
              doApply();
            }
          }
        });
        dialog.setVisible(true);
      }
    });
    
    // add listen for row group change
    final FormControl attributeGroup = getControl(ctrl, FormControl.GROUP);
    // Group changes go through promptDialogForGroupChanged, so the move can carry a tracking
    // comment.
    attributeGroup.addActionListener(new BaseActionListener() {
      public void actionPerformed(ActionEvent e) {
        promptDialogForGroupChanged(ctrl);
      }
    });
  }

  @Override
  protected void initOrigValuesMapForTracking() {
    super.initOrigValuesMapForTracking();
    if (_validationValues != null) {
      Object origValueForValidationType = null;
      if (_validationValues.getValidationValuesForm().getValidationControlGroup()._values.isSelected()) {
        origValueForValidationType = "validationValues";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._query.isSelected()) {
        origValueForValidationType = "validationQuery";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._referenceCategory.isSelected()) {
        origValueForValidationType = "validationReferenceCategory";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._sql.isSelected()) {
        origValueForValidationType = "validationSql";
      }
      getOrigValuesMapForTracking().put(AttributeDefinition.VALIDATION_TYPE, origValueForValidationType);

      for (ConfigurableProperty configurableProperty : _validationValues.getValidationValuesForm().getValidationControlGroup().getControlsByProperty().keySet()) {
        getOrigValuesMapForTracking().put(configurableProperty, _validationValues.getValidationValuesForm().getValidationControlGroup().getControlsByProperty().get(configurableProperty).getValue());
      }

    }
  }

  @Override
  protected boolean isChangeFound() {
    boolean changesFoundForValidationType = false;
    boolean changesFoundForValidationControl = false;
    if (_validationValues != null) {
      Object currentValueForValidationType = null;
      if (_validationValues.getValidationValuesForm().getValidationControlGroup()._values.isSelected()) {
        currentValueForValidationType = "validationValues";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._query.isSelected()) {
        currentValueForValidationType = "validationQuery";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._referenceCategory.isSelected()) {
        currentValueForValidationType = "validationReferenceCategory";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._sql.isSelected()) {
        currentValueForValidationType = "validationSql";
      }
      if (!ObjectUtil.equals(currentValueForValidationType, getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE))) {
        changesFoundForValidationType = true;
      }

      for (ConfigurableProperty configurableProperty : _validationValues.getValidationValuesForm().getValidationControlGroup().getControlsByProperty().keySet()) {
        if (!ObjectUtil.equals(getOrigValuesMapForTracking().get(configurableProperty), _validationValues.getValidationValuesForm().getValidationControlGroup().getControlsByProperty().get(configurableProperty).getValue())) {
          changesFoundForValidationControl = true;
        }
      }
    }
    return super.isChangeFound() || changesFoundForValidationType || changesFoundForValidationControl;
  }

  /**
   * Display a comment prompt if configuration tracking is enabled to handle
   * attribute group change only.
   * @param ctrl
   * @return
   */
  private boolean promptDialogForGroupChanged(final FormControl ctrl) {
    // Asks for a configuration comment only when the tracking prompt is due. OK passes the entered
    // text on to completeGroupChanged. Without a prompt, the move runs at once with a null
    // comment.
    if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
      final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
      promptDialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog commentDialog) {
          if (!commentDialog.isCanceled()) {
            completeGroupChanged(ctrl, promptDialog.getEnteredText());
          }
          else {
            // On Cancel the control is not moved, and refresh() redraws the tree from the stored
            // configuration.
            refresh();
          }
        }
      });
      promptDialog.setVisible(true);
    }
    else {
      // just do the group changed processing if no tracking
      completeGroupChanged(ctrl, null);
    }
    // Always false; the listener that calls this ignores the result.
    return false;
  }

  private void completeGroupChanged(FormControl ctrl, String configurationComment) {
    // Turns off the superclass's own prompt and stores the comment before the move. That way the
    // tracking record written in doAttributeGroupChanged picks the comment up through
    // getConfigurationCommentForTracking without asking a second time.
    setShouldDisplayCommentPromptForTracking(false);
    setConfigurationCommentForTracking(configurationComment);
    doAttributeGroupChanged(ctrl);
  }

  /**
   * Handle attribute row group change.
   * 
   * @param ctrl
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class})
  private void doAttributeGroupChanged(FormControl ctrl){
    // Reads the chosen group from the editor and the current group from the control itself;
    // comparing the two decides whether anything moves.
    FormControl attributeGroup = getControl(ctrl, FormControl.GROUP);
    ControlGroup oldGroup = ctrl.getAttributeGroup();

    // test group selected
    if (attributeGroup.getValue() == null) {
      // With no group chosen, the editor is set back to the old group and nothing is deleted or
      // created.
      MessageDialog dialog = new MessageDialog(Message.GROUP_MISSING,
          MessageAdministration.PLEASE_SELECT_A_GROUP_FOR_ATTRIBUTE, Buttons.OK);
      dialog.setVisible(true);
      attributeGroup.setValue(oldGroup);
      return;
    }

    // delete form control and create a new one and keep old properties
    BaseForm form = ctrl.getForm();
    // Label, attribute and type are captured here, before the old control is deleted, so they can
    // be copied onto the replacement.
    FormControl attribute = getControl(ctrl, FormControl.ATTRIBUTE);
    FormControl labelControl = getControl(ctrl, FormControl.LABEL);
    Message controlLabel = (Message) labelControl.getValue();
    ControlGroup attrGroup = (ControlGroup) attributeGroup.getValue();
    Attribute attr = (Attribute) attribute.getValue();
    ControlType controlType = ctrl.getControlType();

    // delete existing control to upsert a new one
    if (oldGroup != null && !ObjectUtil.equals(oldGroup.toString(), attrGroup.toString())) {
      // Runs only when there is a known old group and its string form differs from the new one;
      // re-selecting the same group does nothing. The form switches to the new group, and the old
      // control is marked not allowed and deleted from the security group by its ref.
      form.selectGroup(attrGroup);
      setValue(ctrl, FormControl.ALLOWED, false);
      getGroup().delete(ctrl.getRef(), false);
      // The TextFieldControl class only seeds a new object; the type the form uses comes from the
      // CONTROL_TYPE value copied onto it below. Its ref is the new group's ref plus a dot plus
      // the next ref id, so group ref G and id n give G.n.
      FormControl newctrl = new TextFieldControl(Message.NEW_FIELD, false);
      String ctrlRef = attrGroup.getRef() + "." + ConfigurableObject.getNextRefId();
      newctrl.setRef(ctrlRef);
      // The replacement is always custom (non-base) and allowed, even when the control it replaces
      // was a base control.
      newctrl.setBase(false);
      setValue(newctrl, FormControl.ALLOWED, true);

      // copy attribute related values
      if (attribute != null) {
        // Attribute and label carry over to the new control.
        setValue(newctrl, FormControl.ATTRIBUTE, attr);
        setValue(newctrl, FormControl.LABEL, controlLabel);
      }
      setValue(newctrl, FormControl.CONTROL_TYPE, controlType);

      // reset to default empty values
      setValue(newctrl, FormControl.GROUP, attrGroup);
      // Read-only and required are reset to false rather than copied, so any such settings on the
      // old control are lost by the move.
      setValue(newctrl, FormControl.READ_ONLY, false);
      setValue(newctrl, FormControl.REQUIRED, false);

      // Commits the deletion and the new control together before events and tracking are touched.
      getGroup().commit();
      
      // move the event configuration to the new control ref if this is the default group
      if (( getGroup() != null) && getGroup().getRef().equalsIgnoreCase("Roles.Root.Default")){
        try {
          EventConfig.moveEventConfiguration(form.getRef(), ctrl.getRef(), ctrlRef);
        }
        catch (RMException e) {
          // The group change is already committed here; returning skips only the tracking record
          // and the tree refresh.
          new ErrorDialog(e).setVisible(true);
          return; // abort if could not save configuration
        }
      }

      // save configuration tracking
      try {
        // Records the move as a GROUP change from the old group to the new one, with the comment
        // stored by completeGroupChanged. Any failure is only logged, so the move stays in place.
        ConfigurationTracking tracking = ConfigurationTracking.createTrackingForUpdateConfiguration(newctrl, getGroup().getAdfGroup(), getConfigurationCommentForTracking(), oldGroup, attrGroup, FormControl.GROUP);
        // The tracked field name is the label's untranslated text.
        tracking.setField(controlLabel.getUnTranslatedText());
        tracking.commit();
      }
      catch (Exception e) {
        s_log.error(e);
      }
      // Redraws the whole tree, since the old control's node is gone and a new one exists.
      getRoot().refresh();
    }
  }

  /**
   * The order of this list is the order in which addPropertySheetControls adds editors. The
   * validation properties, TARGET and INVERT are listed but skipped there. The type-specific block
   * takes only its first matching branch, so a NumberControl gets range limits but never
   * UPPER_CASE. The final branch tests the control type rather than the class, so any other
   * control whose type is TEXT_FIELD gets MIN_LENGTH and UPPER_CASE.
   */
  @Override
  protected List<ConfigurableProperty> getEditableProperties() {
    ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
    properties.add(FormControl.ALLOWED);
    properties.add(FormControl.ATTRIBUTE);
    properties.add(FormControl.CONTROL_TYPE);
    properties.add(FormControl.DEFAULT);
    properties.add(FormControl.GROUP);
    properties.add(FormControl.HELP_TEXT);

    properties.add(FormControl.INVERT);

    if (getConfigurable() instanceof HtmlControl) {
      properties.add(FormControl.HTML);
    }
    else if (getConfigurable() instanceof HyperlinkControl) {
      properties.add(FormControl.HYPERLINK_ACTION);
    }
    else if (getConfigurable() instanceof FileControl) {
      properties.add(FormControl.FILE_PATH);
    }
    else if (getConfigurable() instanceof NumberControl) {
      properties.add(FormControl.RANGE_MIN);
      properties.add(FormControl.RANGE_MAX);
    }
    else if (getConfigurable() instanceof PopupListControl) {
      properties.add(FormControl.ROW_LEVEL_SECURITY_QUERY);
    }
    // uppercase applies only to TextAreaControl and controls having
    // control type TEXT_FIELD.
    else if (getConfigurable() instanceof TextAreaControl) {
      properties.add(FormControl.UPPER_CASE);
    }
    else if (((FormControl) getConfigurable()).getControlType().equals(ControlType.TEXT_FIELD)) {
      properties.add(FormControl.MIN_LENGTH);
      properties.add(FormControl.UPPER_CASE);
    }
    properties.add(FormControl.LABEL);
    properties.add(FormControl.READ_ONLY);
    properties.add(FormControl.REQUIRED);
    properties.add(FormControl.TARGET);
    properties.add(FormControl.VALIDATION_QUERY);
    properties.add(FormControl.VALIDATION_REFERENCE_CATEGORY);
    properties.add(FormControl.VALIDATION_SQL);
    properties.add(FormControl.VALIDATION_VALUES); 
    return properties;
  }

  /**
   * This method allows the form to add controls based on the configurable's
   * ControlType
   */
  protected void addPropertySheetControls() {       
    // set attribute group from the parent formForm
    FormControl ctrl = (FormControl) getConfigurable();
    // Before any editor is built, the control's attribute group is set to whatever group is
    // selected in the parent FormForm. This is the group that doAttributeGroupChanged later reads
    // as the old group. It is skipped when the control has no form.
    BaseForm form = ctrl.getForm();
    if (form != null) {
      FormForm formForm = (FormForm)form.getParent();
      ControlGroup ctrlGroup = formForm.getSelectedGroup();
      ctrl.setAttributeGroup(ctrlGroup);
    }

    // add appropriate controls for each property
    for (ConfigurableProperty property : getEditableProperties()) {
      // Because && binds tighter than ||, TARGET and INVERT are skipped unless the form is an
      // InvoiceForm and the control is a CurrencyControl. The four validation properties are
      // always skipped. GROUP is skipped for base controls.
      if (property == FormControl.VALIDATION_QUERY || property == FormControl.VALIDATION_REFERENCE_CATEGORY || property == FormControl.VALIDATION_SQL || property == FormControl.VALIDATION_VALUES || (property == FormControl.TARGET || property == FormControl.INVERT) && (!(ClassUtil.instanceOf(form, "com.jalvolio.app.invoice.form.InvoiceForm") && ctrl instanceof CurrencyControl))
          || (ctrl.isBase() && property == FormControl.GROUP)) { // can't change group of BASE fields
      //do nothing -- validation properties are handled separately by ValidationValuesControl
      }
      else {
        FormControl propCtrl = getControl(getConfigurable(), property);
        // The default editor of a TextControl is relabelled as the text itself and enabled.
        if ((property == FormControl.DEFAULT) && (ctrl instanceof TextControl)) {
          propCtrl.setLabel(Message.TEXT);
          propCtrl.setEnabled(true);
        }
        else if (property == FormControl.CONTROL_TYPE) {
          // Shows the control's current type and applies the same read-only rule for base controls
          // as the constructor.
          propCtrl.setValue(ctrl.getControlType());
          if ((!ctrl.isControlTypeConfigurable()) && ctrl.isBase()) {
            propCtrl.setEditable(false);
          }
          else {
            propCtrl.setEditable(true);
          }
        }
        else if ((property == FormControl.ROW_LEVEL_SECURITY_QUERY) && (form != null)) {
          // Finds the live popup control that shows the selected attribute on the form. Its base
          // where clause becomes explanatory text on the editor, so an admin sees the base
          // restriction that any query entered here narrows further.
          FormControl attrCtrl = getControl(FormControl.ATTRIBUTE);
          PopupListControl popup = (PopupListControl) form.getControl((Attribute) attrCtrl.getValue());
          if (popup != null && (popup.getRowLevelSecurity() != null)) {
            Expression expr = popup.getRowLevelSecurity().getWhere();
            if (expr != null) {
              Message msg = MessageAdministration.THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW.args(expr.toString());
              ((ExpressionControl) propCtrl).setAdditionalText(msg); // describe the base row level security
            }
          }
        }
        addControl(propCtrl);
      }
    }

    // hide attribute related controls if its an attachment.
    ControlType ctrlType = ctrl.getControlType();
    // Attachment controls keep their attribute, default, read-only and required editors, but these
    // are hidden. This branch also skips the validation values and the admin-only event and
    // implementation controls.
    if (ctrlType == ControlType.ATTACHMENT) {
      getControl(FormControl.ATTRIBUTE).setVisible(false);
      getControl(FormControl.DEFAULT).setVisible(false);
      getControl(FormControl.READ_ONLY).setVisible(false);
      getControl(FormControl.REQUIRED).setVisible(false);
    }
    else {
      // The four validation values are read from their property editors even though those editors
      // were never added. They seed the ValidationValuesControl, which then stands in for them on
      // the sheet.
      if (!ctrl.isBase() || (ctrlType == ControlType.SELECT) || (ctrlType == ControlType.POPUP_LIST)) {
        Group group = getGroup();
        String query = (String) getControlValue(FormControl.VALIDATION_QUERY);
        String referenceCategory = (String) getControlValue(FormControl.VALIDATION_REFERENCE_CATEGORY);
        String sql = (String) getControlValue(FormControl.VALIDATION_SQL);
        List<ValidationValue> values = (List<ValidationValue>) getControlValue(FormControl.VALIDATION_VALUES);
        FormControl attributeCtrl = getControl(FormControl.ATTRIBUTE);
        Attribute attribute = (Attribute) attributeCtrl.getValue();
        _validationValues = new ValidationValuesControl(group, ctrl, attribute, query, referenceCategory, sql, values);
        addControl(_validationValues);
      }

      // add custom controls
      
      if(Application.getInstance().isSystemAdministrator()){
        //add event control
        if (ctrlType == null){ //first time thru
          // ctrlType comes from the same getControlType call above, so this branch only repeats
          // that read when it returned null.
          ctrlType = ctrl.getControlType();
        }

        // A DEFAULT type is resolved to the attribute's default control type, so the event control
        // judges the type the form actually uses.
        if (ctrlType == ControlType.DEFAULT && ctrl.getAttribute() != null) {
          ctrlType = ctrl.getAttribute().getDefaultControlType(); // use the attribute's default control type
        }

        // The root node's content is the FormForm that owns the form being edited; the same lookup
        // recurs through the rest of the class.
        FormForm formForm = (FormForm)((FormControlNode) getRoot()).getContent();
        EventControl eventCtrl = new EventControl( formForm.getForm(), this, getConfigurable());
        // The event control is added only when it reports that the resolved type supports events.
        if ( eventCtrl.isAllowed(ctrlType)){
          addControl(eventCtrl);
        }
        
        //add implementation control
        ImplementationControl implCtrl = new ImplementationControl( this, getConfigurable(), FormControl.ON_CHANGE_IMPL, FormControl.ON_SET_IMPL, FormControl.ON_VALIDATE_IMPL, FormControl.IMPLEMENTATION );   
        // Gives the implementation editor the change, set and validate hooks plus the
        // implementation property of this control.
        addControl(implCtrl);
       
      }
    }
  }

  /**
   * The checks run in a fixed order, and the first failure throws, so the message shown always
   * names the earliest rule broken. The checks are: duplicate attribute, object-typed attribute
   * with the wrong control type, validation values the attribute cannot parse, a missing
   * attribute, inverted range, empty file path (dialog only), and a second attachment.
   */
  public void validateControls() throws ValidationException {
    FormControl attributeCtrl = getControl(FormControl.ATTRIBUTE);
    final Attribute attribute = (Attribute) attributeCtrl.getValue();
    final FormControl controlTypeCtrl = getControl(FormControl.CONTROL_TYPE);
    final Object controlTypeValue = controlTypeCtrl.getValue();
    
    if (attribute != null) {
      // make sure the attribute being added is not already allowed as another
      // control on this form
      FormControl ourCtrl = (FormControl) getConfigurable();
      final String ourCtrlRef = ourCtrl.getRef();

      FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
      BaseForm form = formForm.getForm();

      // Throws only when another allowed control on the form shows the same attribute and this
      // control is itself being set to allowed. Turning this control off is never blocked by a
      // duplicate.
      for (FormControl control : form.getControls()) {
        Attribute anAttr = control.getAttribute();
        if (ObjectUtil.equals(attribute, anAttr) && !ObjectUtil.equals(control.getRef(), ourCtrlRef)) {
          boolean isAllowed = (Boolean) getValue(control, FormControl.ALLOWED);
          if (isAllowed) {
            // we may be locking, make sure we are not
            if ((Boolean) getControl(FormControl.ALLOWED).getValue()) {
              // another field on this form (control) is displaying this
              // attribute, throw violation.
              throw (new ValidationException(Message.ATTRIBUTE_IS_ALREADY_BEING_DISPLAYED_BY_ANOTHER_FIELD_ON_THIS_FORM
                  .args(attribute.getFormLabel())));
            }
          }
        }
      }

      // The attribute may actually be an AttributePath and we only want the
      // right side object if so and if the right side is an AttributeDefinition
      Object attributeValue = attributeCtrl.getValue();
      // For an AttributePath, only its right side is checked below.
      if (attributeValue instanceof AttributePath && attributeValue != null) { 
        attributeValue = ((AttributePath)attributeValue).getRight();
      }
      
      if (attributeValue instanceof AttributeDefinition && attributeValue != null && controlTypeValue != null) {
        AttributeDefinition def = (AttributeDefinition)attributeValue;
        // Control types are compared by reference here. An attribute whose type is a business
        // object must use DEFAULT, SELECT or POPUP_LIST; for example, TEXT_FIELD with an
        // object-typed attribute throws.
        if (def.getType()instanceof BusinessObjectDefinition && controlTypeValue != ControlType.DEFAULT && controlTypeValue != ControlType.SELECT && controlTypeValue != ControlType.POPUP_LIST) {
          //if the attribute is a BusinessObjectDefinition the control type must be DEFAULT, SELECT or POPUP_LIST
          throw new ValidationException(Message.SELECTED_ATTRIBUTE_REQUIRES_POPUP_LIST_OR_DROPDOWN_AS_CONTROL_TYPE);
        }
      }

      // make sure we don't have values that the attribute does not support
      ArrayList<String> invalidValues = new ArrayList<String>();
      // Each validation value is converted through the attribute's type, and every value that
      // throws is collected. All of them are reported in one message, so if two of five values
      // fail, both appear together rather than one per save.
      if (_validationValues != null && _validationValues.getValue() instanceof List) {
        List<ValidationValue> values = (List<ValidationValue>) _validationValues.getValue();
        if (values != null && !values.isEmpty()) {
          for (ValidationValue value : values) {
            try {
              attribute.getType().toValue(value.getValue());
            }
            catch (Exception e) {
              invalidValues.add(value.toString());
            }
          }
        }
        
        if (!invalidValues.isEmpty() ) {
          throw (new ValidationException(MessageAdministration.INVALID_VALIDATION_VALUE.args(StringUtil.formatMessage(invalidValues))));
        }
      }
    }
    else { // attribute is null
      // see if we are missing the require attribute, some controls do not
      // require one.
      if ((controlTypeValue != null) 
          && (!controlTypeValue.equals(ControlType.LINE))
          && (!controlTypeValue.equals(ControlType.TEXT))
          && (!controlTypeValue.equals(ControlType.IMAGE))
          && (!controlTypeValue.equals(ControlType.FILE))
          && (!controlTypeValue.equals(ControlType.HYPERLINK))
          && (!controlTypeValue.equals(ControlType.RAW_HTML))
          && (!controlTypeValue.equals(ControlType.ATTACHMENT)) ) {
        // With no attribute chosen, only a null type or the seven listed display-only types are
        // accepted; any other type demands an attribute.
        throw (new ValidationException(MessageAdministration.PLEASE_SELECT_AN_ATTRIBUTE));
      }
    }

    //validate range min and max.
    if( getConfigurable() instanceof NumberControl){
      // Both limits are parsed from their string form into BigDecimal and compared numerically. A
      // minimum of 10 with a maximum of 5 gives compareTo equal to -1 and throws; equal limits
      // pass. The check runs only when both are set.
      FormControl minRange = getControl(FormControl.RANGE_MIN);
      FormControl maxRange = getControl(FormControl.RANGE_MAX);
      if( minRange.getValue() != null && maxRange.getValue() != null){
        BigDecimal rangeMin = new BigDecimal(minRange.getValue().toString());
        BigDecimal rangeMax = new BigDecimal(maxRange.getValue().toString());
        if( rangeMax.compareTo(rangeMin) == -1){
          throw new ValidationException(MessageAdministration.MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE);
        }        
      }      
    }
    
    //validate the FILE path
    if( getConfigurable() instanceof FileControl && controlTypeValue != null && controlTypeValue.equals(ControlType.FILE)){
      // A blank or whitespace-only path opens an error dialog but throws nothing, so the remaining
      // checks still run.
      Object path = getControl(FormControl.FILE_PATH).getValue();
      if( path == null || path.toString().trim().equals("")){
        MessageDialog dialog = new MessageDialog(Message.ERROR, 
            Message.PLEASE_CHOOSE_AN_ATTRIBUTE_THAT_GOVERNS_THE_FILE_PATH, Buttons.OK);
          dialog.setVisible(true);    
      }    
    }

    //only one attachment control is allowed to be on the form
    validateOnlyOneControlOnForm(controlTypeCtrl, ControlType.ATTACHMENT);
  }

  /**
   * Here it is called only with ATTACHMENT. It rejects this control when any other allowed control
   * of the same type exists, either among the form's controls or among the controls created per
   * control group. In both cases it first clears the type editor, so the rejected type is not left
   * selected.
   */
  private void validateOnlyOneControlOnForm(final FormControl controlTypeCtrl, ControlType controlTypeToBeValidated)
      throws ValidationException {
    final Object controlTypeValue = controlTypeCtrl.getValue();
    
    // Nothing is checked unless this control's selected type is the one being limited.
    if( controlTypeToBeValidated != null && controlTypeToBeValidated.equals(controlTypeValue) ) { 
      FormControl thisCtrl = (FormControl)getConfigurable();
      final String ourCtrlRef = thisCtrl.getRef();
      // First, make sure more than one control of this type is not already on this form (custom)
      FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
      BaseForm form = formForm.getForm();
      // Skips itself by ref; a match counts only while this control is also being set to allowed.
      for (FormControl control : form.getControls()) {
        if (ObjectUtil.equals(control.getRef(), ourCtrlRef)) {
          continue; // don't check our own control
        }
        boolean isAllowed = (Boolean) getValue(control, FormControl.ALLOWED);
        if (isAllowed) {
          // we may be locking, make sure we are not
          if ((Boolean) getControl(FormControl.ALLOWED).getValue()) {
            if (control.getControlType() == controlTypeToBeValidated ) {
              controlTypeCtrl.setValue(null); // clear the selected control type
              throw (new ValidationException(MessageAdministration.ONLY_ONE_ATTACHMENT_CONTROL_IS_ALLOWED_ON_THE_FORM));
            }
          }
        }
      }
      
      // Next, check customer added controls in each control group of the form
      ApplicationSecurityManager securityMgr = Application.getInstance().getSecurityManager();
      // A second pass covers the controls that the security manager creates for each control group
      // from the group's ref followed by a dot. The same self-skip and allowed rules apply as in
      // the first pass.
      List ctlGroups = form.getControlGroups();
      for (ControlGroup ctlGroup: (List<ControlGroup>)ctlGroups) {
        // get all custom instances for ctlGroup
        String refPrefix = ctlGroup.getRef() + ".";
        Collection customerAddedControls = securityMgr.createInstances(this, refPrefix, "control");
        // iterate all controls in Group
        for (Object customerControl : customerAddedControls) {
          FormControl control = (FormControl)customerControl;
          if (ObjectUtil.equals(control.getRef(), ourCtrlRef)) {
            continue; // don't check our own control
          }
          boolean isAllowed = (Boolean) getValue(control, FormControl.ALLOWED);
          if (isAllowed) {
            // we may be locking, make sure we are not
            if ((Boolean) getControl(FormControl.ALLOWED).getValue()) {
              if (control.getControlType() == controlTypeToBeValidated ) {
                  controlTypeCtrl.setValue(null); // clear the selected control type
                  throw (new ValidationException(MessageAdministration.ONLY_ONE_ATTACHMENT_CONTROL_IS_ALLOWED_ON_THE_FORM));
              }
            }
          }
        }
      }
    }
  }

  /**
   * This method performs the apply operation
   */
  public void applyChanges() {
    // After the normal save, the default form pushes the same values to every related form. The
    // control's ref has the default form's simple class name plus a dot replaced by each
    // non-default registered form's name, and then by each custom form's name, with a save under
    // every rewritten ref. For example, FormA.g.7 becomes FormB.g.7 for form FormB.
    super.applyChanges();
    // if we are on the default form override the value for all applicable forms
    FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
    if (formForm.isDefaultForm()) {
      FormControl ctrl = (FormControl) getConfigurable();
      String ctrlRef = ctrl.getRef();
      
      //get the current form class name
      Class defaultFormClass = formForm.getForm().getClass();
      String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";
      //for all defined forms
      for(FormRegistryEntry entry : formForm.getFormManager().getRegistry()){
        if (!entry.isDefault()){
          //get the form class name 
          Class formClass = entry.getFormClass();
          String with = ClassUtil.getSimpleName(formClass) + ".";
          //create the new control reference
          String newRef = StringUtil.replace( ctrlRef, replace, with );
          // The ref is changed in place on the edited control, so the save that follows writes
          // under the related form's ref.
          ctrl.setRef( newRef );
          //apply the changes
          applyChanges(ctrl);
        }
      }
      //NOW APPLY THE CHANGES TO ALL CUSTOM FORMS
      for (String customFormName: FormForm.getCustomForms() ) {
        String newRef = StringUtil.replace( ctrlRef, replace, customFormName + "." );
        ctrl.setRef(newRef);
        applyChanges(ctrl);
      }
      // The control's own ref is restored only after both loops have finished.
      ctrl.setRef( ctrlRef ); //restore the original reference
    }
  }

  /**
   * When the validation source changed, up to three records are produced. For example, query Q
   * replaced by values [a,b] gives VALIDATION_QUERY Q to null, then VALIDATION_TYPE
   * validationQuery to validationValues, then VALIDATION_VALUES null to [a,b]. The first and last
   * records are omitted when their value is null. With the same source, at most one record is
   * made, for a changed value. Superclass records are always appended last.
   */
  @Override
  protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {
    List<ConfigurationTracking> configurationTrackingsList = new ArrayList<ConfigurationTracking>();
    if (_validationValues != null) {
      Object oldValueForValidationType = getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE);
      ConfigurableProperty oldConfigurableProperty = null;
      // Maps the source name stored by initOrigValuesMapForTracking back to its property, so these
      // strings must match the ones written there.
      if (ObjectUtil.equals(oldValueForValidationType, "validationValues")) {
        oldConfigurableProperty = AttributeDefinition.VALIDATION_VALUES;
      }
      else if (ObjectUtil.equals(oldValueForValidationType, "validationQuery")) {
        oldConfigurableProperty = AttributeDefinition.VALIDATION_QUERY;
      }
      else if (ObjectUtil.equals(oldValueForValidationType, "validationReferenceCategory")) {
        oldConfigurableProperty = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY;
      }
      else if (ObjectUtil.equals(oldValueForValidationType, "validationSql")) {
        oldConfigurableProperty = AttributeDefinition.VALIDATION_SQL;
      }
      Object origValueForOldProperty = getOrigValuesMapForTracking().get(oldConfigurableProperty);
      ConfigurableProperty currentConfigurableProperty = null;
      Object currentValueForValidationType = null;
      if (_validationValues.getValidationValuesForm().getValidationControlGroup()._values.isSelected()) {
        currentConfigurableProperty = AttributeDefinition.VALIDATION_VALUES;
        currentValueForValidationType = "validationValues";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._query.isSelected()) {
        currentConfigurableProperty = AttributeDefinition.VALIDATION_QUERY;
        currentValueForValidationType = "validationQuery";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._referenceCategory.isSelected()) {
        currentConfigurableProperty = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY;
        currentValueForValidationType = "validationReferenceCategory";
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup()._sql.isSelected()) {
        currentConfigurableProperty = AttributeDefinition.VALIDATION_SQL;
        currentValueForValidationType = "validationSql";
      }
      // If no source button is selected, both the property and its value stay null.
      Object oldValueForCurrentProperty = getOrigValuesMapForTracking().get(currentConfigurableProperty);
      Object currentValueForCurrentProperty = null;
      if (currentConfigurableProperty != null) {
        // Reads the value from the selected source's editor.
        currentValueForCurrentProperty = _validationValues.getValidationValuesForm().getValidationControlGroup().getControlsByProperty().get(currentConfigurableProperty).getValue();
      }
      AdfGroup adfGroup = getGroup().getAdfGroup();
      ConfigurationTracking configurationTracking = null;
      // Compares against the snapshot taken by initOrigValuesMapForTracking.
      if (!ObjectUtil.equals(currentValueForValidationType, getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE))) {
        if (origValueForOldProperty != null) {
          configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(), adfGroup, getConfigurationCommentForTracking(), origValueForOldProperty, null, oldConfigurableProperty);
          configurationTrackingsList.add(configurationTracking);
        }
        configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(), adfGroup, getConfigurationCommentForTracking(), getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE), currentValueForValidationType, AttributeDefinition.VALIDATION_TYPE);
        configurationTrackingsList.add(configurationTracking);
        if (currentValueForCurrentProperty != null) {
          configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(), adfGroup, getConfigurationCommentForTracking(), null, currentValueForCurrentProperty, currentConfigurableProperty);
          configurationTrackingsList.add(configurationTracking);
        }

      }
      else if (!ObjectUtil.equals(oldValueForCurrentProperty, currentValueForCurrentProperty)) {
        configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(), adfGroup, getConfigurationCommentForTracking(), oldValueForCurrentProperty, currentValueForCurrentProperty, currentConfigurableProperty);
        configurationTrackingsList.add(configurationTracking);
      }
    }
    configurationTrackingsList.addAll(super.getTrackingsForUpdateConfiguration());
    return configurationTrackingsList;
  }

  /**
   * The revert button is enabled under certain conditions
   * @return boolean true if the revert button should be displayed.
   */
  protected boolean showRevert() {
    // Revert is offered only for base controls; custom controls always return false.
    FormControlNode node = (FormControlNode) getRoot();
    if (node.getConfigurable().isBase()) {
      return true;
    }
    return false;
  }

  /**
   * Not supported by this form.
   * @param configurable identifies the base form refId
   */
  protected void setRef(Configurable configurable) {
    // Always throws UnsupportedOperationException; this form does not support a ref being set on
    // it.
    throw (new UnsupportedOperationException());
  }

  /**
   * The revert operation for FormControlForm prompts the user for the correct
   * action
   */
  protected void doRevertPrompt() {
    // The wording changes on the default form because doRevert then also reverts this control on
    // every related form. The revert runs only on OK, and a runtime failure is shown in an error
    // dialog instead of propagating.
    Message msg = Message.THIS_WILL_REVERT_THIS_CONTROL_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED;
    FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
    if (formForm.isDefaultForm()) {
      msg = Message.THIS_WILL_REVERT_THIS_CONTROL_BACK_TO_ITS_BASE_CONFIGURATION_BECAUSE_THIS_IS_THE_DEFAULT_FORM_THIS_WILL_ALSO_REVERT_THIS_CONTROL_ON_ALL_RELATED_FORMS_OK_TO_PROCEED;
    }
    MessageDialog dialog = new MessageDialog(Message.REVERT_CONTROL, msg, Buttons.OK_CANCEL);
    dialog.addListener(new DialogListener() {

      public void dialogClosed(BaseDialog d) {
        if (!d.isCanceled()) {
          try {
            doRevert();
          }
          catch (RMRuntimeException e) {
            new ErrorDialog(e).setVisible(true);
            return;
          }
        }
      }
    });
    dialog.setVisible(true);
  }

  /**
   * Not supported by this form; the prompt is built in doRevertPrompt().
   * 
   * @return Message
   */
  protected Message getRevertPrompt() {
    // Always throws; the prompt text is chosen in doRevertPrompt instead.
    throw (new UnsupportedOperationException());
  }

  /**
   * Not supported by this form.
   * 
   * @return Message
   */
  protected Message getRevertRecursivelyPrompt() {
    // Always throws UnsupportedOperationException.
    throw (new UnsupportedOperationException());
  }

  /**
   * Replaces the four validation entries from the superclass. The first non-null source, checked
   * in the order values, query, reference category, SQL, is kept and the other three are set to
   * null. The kept value is also nulled when it equals the group's base value for the attribute,
   * so only a real override is stored. For example, base values [A,B] with [A,B] on the sheet
   * saves VALIDATION_VALUES as null.
   */
  protected Map<ConfigurableProperty, Object> getValuesByProperty() {
    Map<ConfigurableProperty, Object> valuesByProperty = super.getValuesByProperty();
    
    // strip out base values
    if (_validationValues != null) {
      Group group = getGroup();
      AttributeDefinition attribute = null;
      FormControl attributeCtrl = getControl(FormControl.ATTRIBUTE);
      if (attributeCtrl.getValue() != null) {
        // for an AttributePath only the right side is used
        if (attributeCtrl.getValue() instanceof AttributeDefinition) {
          // For an AttributePath, only its right side is used to look up the base validation
          // values.
          attribute = (AttributeDefinition)attributeCtrl.getValue();
        } 
        else if (attributeCtrl.getValue() instanceof AttributePath) {
          attribute = (AttributeDefinition)((AttributePath)attributeCtrl.getValue()).getRight();
        }
      }
      if (_validationValues.getValidationValuesForm().getValidationControlGroup().getValues() != null) {
        Object value = _validationValues.getValidationValuesForm().getValidationControlGroup().getValues();
        if (attribute != null && ObjectUtil.equals(value, group.getValue(attribute, AttributeDefinition.VALIDATION_VALUES))) {
          // set to null, we are equal the base value
          value = null;
        }
        valuesByProperty.put(FormControl.VALIDATION_VALUES, value);
        valuesByProperty.put(FormControl.VALIDATION_QUERY, null);
        valuesByProperty.put(FormControl.VALIDATION_REFERENCE_CATEGORY, null);
        valuesByProperty.put(FormControl.VALIDATION_SQL, null);
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup().getQuery() != null) {
        Object value = _validationValues.getValidationValuesForm().getValidationControlGroup().getQuery();
        if (attribute != null && ObjectUtil.equals(value, group.getValue(attribute, AttributeDefinition.VALIDATION_QUERY))) {
          // set to null, we are equal the base value
          value = null;
        }
        valuesByProperty.put(FormControl.VALIDATION_VALUES, null);
        valuesByProperty.put(FormControl.VALIDATION_QUERY, value);
        valuesByProperty.put(FormControl.VALIDATION_REFERENCE_CATEGORY, null);
        valuesByProperty.put(FormControl.VALIDATION_SQL, null);
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup().getReferenceCategory() != null) {
        Object value = _validationValues.getValidationValuesForm().getValidationControlGroup().getReferenceCategory();
        if (attribute != null && ObjectUtil.equals(value, group.getValue(attribute, AttributeDefinition.VALIDATION_REFERENCE_CATEGORY))) {
          // set to null, we are equal the base value
          value = null;
        }
        valuesByProperty.put(FormControl.VALIDATION_VALUES, null);
        valuesByProperty.put(FormControl.VALIDATION_QUERY, null);
        valuesByProperty.put(FormControl.VALIDATION_REFERENCE_CATEGORY, value);
        valuesByProperty.put(FormControl.VALIDATION_SQL, null);
      }
      else if (_validationValues.getValidationValuesForm().getValidationControlGroup().getSQL() != null) {
        Object value = _validationValues.getValidationValuesForm().getValidationControlGroup().getSQL();
        if (attribute != null && ObjectUtil.equals(value, group.getValue(attribute, AttributeDefinition.VALIDATION_SQL))) {
          // set to null, we are equal the base value
          value = null;
        }
        valuesByProperty.put(FormControl.VALIDATION_VALUES, null);
        valuesByProperty.put(FormControl.VALIDATION_QUERY, null);
        valuesByProperty.put(FormControl.VALIDATION_REFERENCE_CATEGORY, null);
        valuesByProperty.put(FormControl.VALIDATION_SQL, value);
      }
    }
    
    // store a blank help text instead of null
    FormControl helpControl = getControl(FormControl.HELP_TEXT);
    if (helpControl.getValue() == null) {
      // A null help text is saved as a blank message instead of null.
      valuesByProperty.put(FormControl.HELP_TEXT, Message.BLANK);
    }
    return valuesByProperty;
  }

  @Override
  public void refresh() {
    // On the default form the refresh climbs three levels, past the controls and the control
    // groups, to the form node. That way the wider changes made by applyChanges and doRevert there
    // are redrawn.
    AbstractTreeNode nodeToRefresh = getRoot();
    FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
    if (formForm.isDefaultForm()) {
      nodeToRefresh = nodeToRefresh.getParent(); // controls
      nodeToRefresh = nodeToRefresh.getParent(); // form control groups
      nodeToRefresh = nodeToRefresh.getParent(); // form
    }
    nodeToRefresh.refresh();
  }

  /**
   * The commit argument is ignored. Every superclass revert runs without committing, and the
   * single group.commit at the end saves them all together. On the default form, the ref is
   * rewritten per related form exactly as in applyChanges, then restored before that commit.
   */
  protected void doRevert(Group group, Configurable configurable, List<? extends ConfigurableProperty> editableProperties, boolean commit) {
    super.doRevert(group, configurable, editableProperties, false);
    // if this is the default (primary) form, then we also need to revert the form control on all related forms...
    FormForm formForm = (FormForm) ((FormControlNode) getRoot()).getContent();
    if (formForm.isDefaultForm()) {
      String ref = configurable.getRef();
      
      //get the current form class name
      Class defaultFormClass = formForm.getForm().getClass();
      String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";
      //for all defined forms
      for(FormRegistryEntry entry : formForm.getFormManager().getRegistry()){
        if (!entry.isDefault()){
          //get the form class name 
          Class formClass = entry.getFormClass();
          String with = ClassUtil.getSimpleName(formClass) + ".";
          //create the new control reference
          String newRef = StringUtil.replace( ref, replace, with );
          configurable.setRef( newRef );
          //revert the changes
          super.doRevert(group, configurable, editableProperties, false);
        }
      }
      //NOW REVERT THE CHANGES ON ALL CUSTOM FORMS
      for (String customFormName: FormForm.getCustomForms() ) {
        String newRef = StringUtil.replace( ref, replace, customFormName + "." );
        configurable.setRef(newRef);
        super.doRevert(group, configurable, editableProperties, false);
      }
      configurable.setRef( ref ); //restore the original reference
    }
    group.commit();
  }
}
