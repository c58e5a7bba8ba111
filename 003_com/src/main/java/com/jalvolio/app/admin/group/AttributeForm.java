/*
 * Lets a user view and edit one attribute definition of a business object within a group or role,
 * on top of the shared ConfigurableForm behaviour. addControls lays out the controls, locks them
 * according to whether the attribute is base, calculated or being edited in the default role, and
 * builds the validation-value group. Listeners on type, format and mapping type then show, hide or
 * lock the controls that depend on them. Saving runs validateControls against table metadata, may
 * first widen a VARCHAR column through DDL, and then continueSaveChanges persists the attribute
 * and reloads metadata when mapping type, mapping, type or size changed. The _orig fields keep a
 * snapshot of those four values, and the validation group feeds change detection, tracking records
 * and the values map.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.table.AddColumnDialog;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.MappingProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.Currency;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.MultiControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.util.SystemUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * The base form calls the overridden hooks below; setRef, getRevertPrompt and
 * getRevertRecursivelyPrompt throw UnsupportedOperationException, so any inherited path that
 * reaches them fails at run time.
 */
public class AttributeForm extends ConfigurableForm {
  /**
   * Snapshot of the mapping type when the form opened, refreshed after each successful save;
   * validateControls compares against it to skip mapping checks, and continueSaveChanges uses it
   * to decide on a metadata reload.
   */
  private MappingType _origMappingType;
  /**
   * Snapshot of the mapping string, kept in step with _origMappingType and used in the same two
   * comparisons.
   */
  private String _origMapping;
  /**
   * Snapshot of the attribute type, used alongside the mapping snapshots to detect a structural
   * change.
   */
  private Type _origType;
  /**
   * Column picker used when the mapping type is DIRECT; it is only created for non-base attributes
   * and stays null for base ones, so every use sits behind an isBase check or on a non-base path.
   */
  private FormControl _directMappingCtrl;
  /**
   * Control for every mapping type other than DIRECT, built with MANY_TO_ONE; like the direct
   * control it exists only for non-base attributes.
   */
  private FormControl _allOtherMappingCtrl;
  /**
   * MultiControl that wraps the two mapping controls so the form reads one mapping value; null for
   * base attributes, which is why getValuesByProperty only reads it when the attribute is not
   * base.
   */
  private FormControl _mappingCtrl;
  /**
   * Radio-style group holding the validation values, query, reference category or SQL; built in
   * addControls, and initOrigValuesMapForTracking, isChangeFound,
   * getTrackingsForUpdateConfiguration and getValuesByProperty dereference it without a null
   * check, so they rely on addControls having run.
   */
  private ValidationControlGroup _validationValues;
  /**
   * True while the form is creating an attribute; it unlocks the name, drives the name and ref
   * setup in continueSaveChanges, and is cleared in doPostSaveChanges so later saves behave as
   * updates.
   */
  private boolean _isNew;
  /**
   * Snapshot of the size as a primitive int; it is autoboxed when compared through
   * ObjectUtil.equals with the Integer read from the size control or returned by getSize.
   */
  private int _origSize;

  /**
   * Logger used only by the two currency validators to record a specification that findAttribute
   * rejects.
   */
  private final static Logger s_log = Logger.getLogger(BusinessObjectDefinition.class.getName());

  /**
   * Opens an existing attribute for editing by delegating with isNew set to false.
   */
  AttributeForm(ConfigurableTreeNode root, Group group, AttributeDefinition attribute)
  {
    this(root, group, attribute, false);
  }

  /**
   * Main constructor; isNew selects create mode, which changes editability, tracking flags, cancel
   * behaviour and the title.
   */
  AttributeForm(ConfigurableTreeNode root, Group group, AttributeDefinition attribute, boolean isNew)
  {
    // The snapshot below is read from the attribute before the user changes anything, so it
    // reflects the stored state the later comparisons need.
    super(root, group, attribute);
    _origMappingType = attribute.getMappingType();
    _origMapping = attribute.getMapping();
    _origType = attribute.getType();
    _isNew = isNew;
    _origSize = attribute.getSize();

    // A delete action is offered only when all four hold: the group is a role, it is the default
    // one, the attribute is not base, and the user is a system administrator.
    if (getGroup().isRole() && getGroup().isDefault() && !attribute.isBase() && Application.getInstance().isSystemAdministrator())
    {
      DeleteAction delete = new DeleteAction();
      addStandardDataAction(delete);
      delete.setEnabled(true);
    }

    // Create mode unlocks the name, suppresses the comment prompt, flags tracking as an object
    // creation, makes cancel close the form in both insert and update, and removes every data
    // action, which also drops a delete action added just above.
    if (_isNew)
    {
      getControl(attribute, AttributeDefinition.NAME).setEditable(true);
      setShouldDisplayCommentPromptForTracking(false);
      setCreateObjectFlagForTracking(true);
      setPostCancelInsertAction(BaseForm.PostCancelInsertAction.CLOSE);
      setPostCancelUpdateAction(BaseForm.PostCancelUpdateAction.CLOSE);
      // Runs after the delete action was added, so a new attribute never shows a delete action
      // even for an administrator.
      removeAllDataActions();
      setTitle(Message.CREATE_A_NEW_ATTRIBUTE);
    }
    setPreferredWidth(900);
    setPreferredHeight(600);
  }

  /**
   * Extends the tracking snapshot with the validation type and the value of every validation
   * control, so isChangeFound and getTrackingsForUpdateConfiguration can compare against the state
   * at open.
   */
  @Override
  protected void initOrigValuesMapForTracking()
  {
    super.initOrigValuesMapForTracking();
    // getValuesByProperty puts VALIDATION_TYPE in every branch, so the key is present; its value
    // is one of four type strings or null when no option is selected.
    Map<ConfigurableProperty, Object> getValuesByPropertyMap = getValuesByProperty();
    if (getValuesByPropertyMap.containsKey(AttributeDefinition.VALIDATION_TYPE))
    {
      getOrigValuesMapForTracking().put(AttributeDefinition.VALIDATION_TYPE, getValuesByPropertyMap.get(AttributeDefinition.VALIDATION_TYPE));
    }

    // Each validation control is keyed by its property, giving one original value per property
    // regardless of which type is selected.
    for (ConfigurableProperty configurableProperty : _validationValues.getControlsByProperty().keySet())
    {
      getOrigValuesMapForTracking().put(configurableProperty, _validationValues.getControlsByProperty().get(configurableProperty).getValue());
    }
  }

  /**
   * Reports a change when the base form finds one, when the selected validation type differs from
   * the snapshot, or when any validation control value differs from its original.
   */
  @Override
  public boolean isChangeFound()
  {
    boolean changesFoundForValidationType = false;
    Object currentValueForValidationType = null;
    // The four type strings must match the ones written by getValuesByProperty and read by
    // getTrackingsForUpdateConfiguration; with no option selected the value stays null, which
    // matches the null stored by getValuesByProperty in that case.
    if(_validationValues._values.isSelected())
    {
      currentValueForValidationType = "validationValues";
    }
    else if(_validationValues._query.isSelected())
    {
      currentValueForValidationType = "validationQuery";
    }
    else if (_validationValues._referenceCategory.isSelected())
    {
      currentValueForValidationType = "validationReferenceCategory";
    }
    else if (_validationValues._sql.isSelected())
    {
      currentValueForValidationType = "validationSql";
    }

    // Example: opening with values selected stores "validationValues"; selecting query makes the
    // current value "validationQuery" and flags a change even if no text was typed.
    if (!ObjectUtil.equals(
            currentValueForValidationType,
            getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE)))
    {
      changesFoundForValidationType = true;
    }

    boolean changesFoundForValidationControl = false;

    // Every control is compared, not only the selected one, so editing a hidden alternative still
    // counts as a change.
    for (ConfigurableProperty configurableProperty : _validationValues.getControlsByProperty().keySet())
    {
      if (!ObjectUtil.equals(getOrigValuesMapForTracking().get(configurableProperty), _validationValues.getControlsByProperty().get(configurableProperty).getValue()))
      {
        changesFoundForValidationControl = true;
      }
    }

    return super.isChangeFound() || changesFoundForValidationType || changesFoundForValidationControl;
  }

  /**
   * Builds the list of properties this form edits, starting with a fixed core set and adding more
   * by role, by type and control type, and by extension properties of the declaring business
   * object.
   */
  @Override
  protected List<ConfigurableProperty> getEditableProperties()
  {
    ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
    properties.add(AttributeDefinition.ALLOWED);
    properties.add(AttributeDefinition.FORM_LABEL);
    properties.add(AttributeDefinition.COLUMN_LABEL);
    properties.add(AttributeDefinition.CONTROL_TYPE);
    properties.add(AttributeDefinition.CURRENCY_ATTRIBUTE);
    properties.add(AttributeDefinition.CURRENCY_DATE_ATTRIBUTE);
    properties.add(AttributeDefinition.DEFAULT);
    properties.add(AttributeDefinition.DESCRIPTION);
    properties.add(AttributeDefinition.EDITABLE);
    properties.add(AttributeDefinition.FORMAT);
    properties.add(AttributeDefinition.MAPPING);
    properties.add(AttributeDefinition.MAPPING_TYPE);
    properties.add(AttributeDefinition.NAME);
    properties.add(AttributeDefinition.REQUIRED);
    properties.add(AttributeDefinition.PRECISION);
    properties.add(AttributeDefinition.SCRUBBING_ENABLED);
    
    properties.add(AttributeDefinition.SEARCHABLE);
    properties.add(AttributeDefinition.SIZE);
    properties.add(AttributeDefinition.SORTABLE);
    properties.add(AttributeDefinition.TYPE);
    properties.add(AttributeDefinition.UNIQUE);
    properties.add(AttributeDefinition.VALIDATION_TYPE);
    properties.add(AttributeDefinition.VALIDATION_QUERY);
    properties.add(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
    properties.add(AttributeDefinition.VALIDATION_SQL);
    properties.add(AttributeDefinition.VALIDATION_VALUES);

    // Getter and setter implementations are added only when the user's role references contain
    // this exact role reference; other admin checks in the class use isSystemAdministrator
    // instead.
    if (Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator"))
    {
      properties.add(AttributeDefinition.GETTER_IMPL);
      properties.add(AttributeDefinition.SETTER_IMPL);
    }
    // The chain takes only the first matching branch: a numeric attribute gets the range pair; a
    // business object type with a popup list gets row-level security; a string with a text field
    // gets minimum length and upper case; a string with a text area gets upper case only. Example:
    // a STRING shown as TEXT_AREA adds UPPER_CASE and not MIN_LENGTH.
    if(((AttributeDefinition)getConfigurable()).isNumeric())
    {
      properties.add(AttributeDefinition.RANGE_MIN);
      properties.add(AttributeDefinition.RANGE_MAX);
    }
    else if(((AttributeDefinition) getConfigurable()).getType() instanceof BusinessObjectDefinition &&
              ((AttributeDefinition) getConfigurable()).getDefaultControlType().equals(ControlType.POPUP_LIST))
    {
      properties.add(AttributeDefinition.ROW_LEVEL_SECURITY_QUERY);
    }
    else if(((AttributeDefinition) getConfigurable()).getType() == SimpleType.STRING &&
              ((AttributeDefinition) getConfigurable()).getDefaultControlType().equals(ControlType.TEXT_FIELD))
    {
      properties.add(AttributeDefinition.MIN_LENGTH);
      properties.add(AttributeDefinition.UPPER_CASE);
    }
    else if(((AttributeDefinition) getConfigurable()).getType() == SimpleType.STRING &&
              ((AttributeDefinition) getConfigurable()).getDefaultControlType().equals(ControlType.TEXT_AREA))
    {
      properties.add(AttributeDefinition.UPPER_CASE);
    }

    AttributeDefinition attribute = (AttributeDefinition) getConfigurable();
    // Extension properties are appended only for non-base attributes whose declaring business
    // object has an AttributePropertyManager; a null or empty property list adds nothing, and no
    // check is made against names already in the list.
    if(!attribute.isBase())
    {
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> configProperties = attrManager.getAttributeProperties();
        if (configProperties != null && configProperties.size() > 0)
        {
          for (ConfigurableProperty configProperty : configProperties)
          {
            properties.add(configProperty);
          }
        }
      }
    }
    return properties;
  }

  /**
   * Not supported for attributes; any call throws.
   */
  @Override
  protected void setRef(Configurable configurable) {
    throw new UnsupportedOperationException();
  }

  /**
   * Asks for confirmation before reverting to the base configuration; the dialog is non-blocking,
   * so this returns at once and doRevert runs later from the listener only when the dialog was not
   * canceled.
   */
  @Override
  protected void doRevertPrompt()
  {
    MessageDialog dialog = new MessageDialog(Message.REVERT_ATTRIBUTE,
        Message.THIS_WILL_REVERT_THIS_ATTRIBUTE_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED,
        Buttons.OK_CANCEL);
    dialog.addListener(new DialogListener()
    {
      @Override
      public void dialogClosed(BaseDialog d)
      {
        if (!d.isCanceled())
        {
          doRevert();
        }
      }
    });
    dialog.setVisible(true);

  }

  /**
   * Not supported; the revert prompt is built inside doRevertPrompt instead.
   */
  @Override
  protected Message getRevertPrompt() {
    throw new UnsupportedOperationException();
  }


  /**
   * Not supported; any call throws.
   */
  @Override
  protected Message getRevertRecursivelyPrompt() {
    throw new UnsupportedOperationException();
  }

  /**
   * Builds the whole layout, then applies the lock and visibility rules; the order matters because
   * later rules, including those from custom properties at the end, override editability set
   * earlier.
   */
  @Override
  protected void addControls()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();

    // The general group uses two columns, so controls below pair up left to right until
    // startNewRow begins a new row.
    addGroup(Message.GENERAL, 2);
    // Name and form label get a maximum length taken from the declaring business object; both
    // casts assume the controls returned are TextFieldControl instances.
    FormControl name = getControl(attribute, AttributeDefinition.NAME);
    name.setRequired(true);
    addControl(name);

    ((TextFieldControl)name).setMaxLength(attribute.getDeclaredBy().getMaxAttributeNameLength());
    FormControl type = getControl(attribute, AttributeDefinition.TYPE);
    type.setRequired(true);
    addControl(type);
    // Changing the type re-evaluates numeric status, size and precision locking, dependent
    // visibility and the format options through doTypeChanged.
    getControl(attribute, AttributeDefinition.TYPE).addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doTypeChanged();
      }
    });
    FormControl label = getControl(attribute, AttributeDefinition.FORM_LABEL);
    label.setRequired(true);
    addControl(label);

    ((TextFieldControl) label).setMaxLength(attribute.getDeclaredBy().getMaxAttributeFormLabelLength());

    addControl(getControl(attribute, AttributeDefinition.CONTROL_TYPE));
    FormControl columnLabel = getControl(attribute, AttributeDefinition.COLUMN_LABEL);
    columnLabel.setRequired(true);
    addControl(columnLabel);

    addControl(getControl(attribute, AttributeDefinition.DEFAULT));
    addControl(getControl(attribute, AttributeDefinition.CURRENCY_ATTRIBUTE));
    addControl(getControl(attribute, AttributeDefinition.CURRENCY_DATE_ATTRIBUTE));
    addControl(getControl(attribute, AttributeDefinition.SIZE));
    addControl(getControl(attribute, AttributeDefinition.FORMAT));
    // Called once the format control exists so its options already match the type shown at open,
    // before any type change event fires.
    refreshFormatControl((Type)getControl(attribute, AttributeDefinition.TYPE).getValue());
    // Format changes are only forwarded to custom extension properties.
    getControl(attribute, AttributeDefinition.FORMAT).addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doFormatChanged();
      }
    });
    addControl(getControl(attribute, AttributeDefinition.PRECISION));
    addControl(getControl(attribute, AttributeDefinition.REQUIRED));
    addControl(getControl(attribute, AttributeDefinition.ALLOWED));
    addControl(getControl(attribute, AttributeDefinition.EDITABLE));
    addControl(getControl(attribute, AttributeDefinition.SEARCHABLE));
    addControl(getControl(attribute, AttributeDefinition.SORTABLE));
    if ( Application.getInstance().isSystemAdministrator())
    {
      addControl(getControl(attribute, AttributeDefinition.EDIT_ALL_SETTING_PROPERTY));
    }
    addControl(getControl(attribute, AttributeDefinition.UNIQUE));
    addControl(getControl(attribute, AttributeDefinition.SCRUBBING_ENABLED));
    // Mapping type is required; its listener is attached later and only for administrators editing
    // a non-base attribute in the default role.
    SelectControl mappingTypeControl = (SelectControl)getControl(attribute, AttributeDefinition.MAPPING_TYPE);
    mappingTypeControl.setRequired(true);
    addControl(mappingTypeControl);

    // Base attributes show the stored mapping as a plain control; non-base attributes get the two
    // mapping controls so the input matches the mapping type.
    if (attribute.isBase())
    {
      addControl(getControl(attribute, AttributeDefinition.MAPPING));
    }
    else
    {
      _directMappingCtrl = MappingProperty.createControl(attribute.getDeclaredBy(), MappingType.DIRECT);
      // The New... button opens the add-column dialog so a column can be created and selected
      // without leaving the form.
      BaseButton addColumn = new BaseButton(Message.NEW.append("..."));
      addColumn.setToolTipText(Message.ADD_A_NEW_COLUMN_TO_THE_DATABASE.getUnTranslatedText());
      addColumn.addActionListener(new BaseActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doAddColumn();
        }
      });
      _directMappingCtrl.setTrailer(addColumn);
      _directMappingCtrl.setMode(FormMode.EDIT);
      _allOtherMappingCtrl = MappingProperty.createControl(attribute.getDeclaredBy(), MappingType.MANY_TO_ONE);
      _allOtherMappingCtrl.setMode(FormMode.EDIT);
      // Initial visibility follows the stored mapping type: DIRECT shows the column picker, any
      // other value shows the general control.
      MappingType mappingType = (MappingType)getValue(AttributeDefinition.MAPPING_TYPE);
      if (mappingType == MappingType.DIRECT)
      {
        _allOtherMappingCtrl.setVisible(false);
      }
      else
      {
        _directMappingCtrl.setVisible(false);
      }
      // Both controls live in one MultiControl, and setControlValue loads the stored mapping into
      // it.
      _mappingCtrl = new MultiControl(Message.MAPPING, false, _directMappingCtrl, _allOtherMappingCtrl);
      setControlValue(_mappingCtrl, AttributeDefinition.MAPPING);
      addControl(_mappingCtrl);
    }
    // Range, length and row-level security controls are always added; whether they show is decided
    // further down by type and control type.
    startNewRow(false);
    addControl(getControl(attribute, AttributeDefinition.RANGE_MIN));
    addControl(getControl(attribute, AttributeDefinition.RANGE_MAX));
    startNewRow(false);
    addControl(getControl(attribute, AttributeDefinition.MIN_LENGTH));
    addControl(getControl(attribute, AttributeDefinition.UPPER_CASE));
    ExpressionControl ctrl = (ExpressionControl)getControl(attribute, AttributeDefinition.ROW_LEVEL_SECURITY_QUERY);
    addControl(ctrl);
    // When the declaring object has a default row-level security query with a where clause, its
    // text is shown beside the control; the message says it can be overridden or only further
    // restricted depending on isOverridden.
    ObjectQuery<? extends Persistent> defaultRLS = AttributePropertyManager.getAttributeDefaultRLS(attribute);
    Expression expr = defaultRLS == null ? null : defaultRLS.getWhere();
    if(expr != null)
    {
      boolean isOverridden = AttributePropertyManager.isOverridden(attribute);
      Message msg = isOverridden ? MessageAdministration.THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_OVERRIDE_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_CONSTRAINTS_BELOW.args(expr.toString())
                    : MessageAdministration.THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW.args(expr.toString());
      ctrl.setAdditionalText(msg);
    }
    // Same role-reference check as in getEditableProperties, so the getter and setter controls
    // appear exactly when those properties are editable.
    if (Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator"))
    {
      addControl(getControl(attribute, AttributeDefinition.GETTER_IMPL));
      addControl(getControl(attribute, AttributeDefinition.SETTER_IMPL));
    }
    
    startNewRow(true);
    addControl(getControl(attribute, AttributeDefinition.DESCRIPTION));
    
    //UI for Extension properties    
    if(!attribute.isBase())
    {
      // Extension properties get their own group on a new row, one control per property, only when
      // the manager returns a non-empty list.
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
        if(attributeProperties != null && attributeProperties.size() > 0)
        {
          startNewRow(false);
          addGroup(MessageCommon.ADDITIONAL_VALUES);
          for (ConfigurableProperty attributeProperty : attributeProperties)
          {
            addControl(getControl(attribute, attributeProperty));
          }
        }
      }
    }
    
  

    startNewRow(false);
    // Stored validation settings are read before the group is built; a reference category or SQL
    // equal to "None" in any letter case is treated as no value.
    String query = (String)getValue(AttributeDefinition.VALIDATION_QUERY);
    String referenceCategory = (String)getValue(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
    if (ObjectUtil.equalsIgnoreCase(referenceCategory, "None"))
    {
      referenceCategory = null;
    }
    String sql = (String)getValue(AttributeDefinition.VALIDATION_SQL);
    if (ObjectUtil.equalsIgnoreCase(sql, "None"))
    {
      sql = null;
    }
    List<ValidationValue> values = (List<ValidationValue>)getValue(AttributeDefinition.VALIDATION_VALUES);
    String validationType = (String)getValue(AttributeDefinition.VALIDATION_TYPE);

    // The group receives all four alternatives plus the stored type string so it can preselect the
    // right option.
    _validationValues = new ValidationControlGroup(getGroup(), attribute, query, referenceCategory, sql, values, validationType);
    addGroup(_validationValues);

    // The name can be typed only when creating; an existing attribute keeps its name.
    if (_isNew)
    {
      getControl(attribute, AttributeDefinition.NAME).setEditable(true);
    }
    else {
      getControl(attribute, AttributeDefinition.NAME).setEditable(false);
    }

    // Base attributes keep their structure: control type, mapping, mapping type, type and
    // precision are locked; size stays editable only for a DIRECT STRING; sortable and searchable
    // are locked only when currently false, so they can be turned off but not on.
    if (attribute.isBase())
    {
      getControl(attribute, AttributeDefinition.CONTROL_TYPE).setEditable(false);
      getControl(attribute, AttributeDefinition.MAPPING).setEditable(false);
      getControl(attribute, AttributeDefinition.MAPPING_TYPE).setEditable(false);
      getControl(attribute, AttributeDefinition.TYPE).setEditable(false);
      if( attribute.getMappingType() == MappingType.DIRECT && attribute.getType()==SimpleType.STRING){
      getControl(attribute, AttributeDefinition.SIZE).setEditable(true);
      }
      else{
      getControl(attribute, AttributeDefinition.SIZE).setEditable(false);
      }
      getControl(attribute, AttributeDefinition.PRECISION).setEditable(false);
      if (!attribute.isSortable())
      {
        getControl(attribute, AttributeDefinition.SORTABLE).setEditable(false);
      }
      if (!attribute.isSearchable())
      {
        getControl(attribute, AttributeDefinition.SEARCHABLE).setEditable(false);
      }
    }
    else //The changes should come in Role/default
    {
      // Non-base attribute edited in the default role: non-administrators cannot change mapping
      // type, mapping, type or add columns, while administrators get live mapping type handling.
      if (getGroup().isRole() && getGroup().isDefault())
      {
        if (!Application.getInstance().isSystemAdministrator())
        {
          getControl(attribute, AttributeDefinition.MAPPING_TYPE).setEditable(false);
          if(_mappingCtrl != null)
          {
            _mappingCtrl.setEditable(false);
          }
          // Safe to dereference here only because this branch is for non-base attributes, where
          // the direct control and its trailer button were created.
          _directMappingCtrl.getTrailer().setEnabled(false);
          getControl(attribute, AttributeDefinition.TYPE).setEditable(false);
          
        }
        else {
          // The listener keeps the mapping controls and the searchable and sortable flags in line
          // with the mapping type the administrator picks.
          getControl(attribute, AttributeDefinition.MAPPING_TYPE).addActionListener(new BaseActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              doMappingTypeChanged();
            }
          });
          
        }
      }
      else {
        // Outside the default role the structure is read-only, size follows the same DIRECT STRING
        // rule as base attributes, and a red note at index 0 places the explanation above
        // everything else.
        getControl(attribute, AttributeDefinition.TYPE).setEditable(false);
        getControl(attribute, AttributeDefinition.MAPPING_TYPE).setEditable(false);
        _directMappingCtrl.setEditable(false);
        _allOtherMappingCtrl.setEditable(false);
        getControl(attribute, AttributeDefinition.SEARCHABLE).setEditable(false);
        getControl(attribute, AttributeDefinition.SORTABLE).setEditable(false);
        if( attribute.getMappingType() == MappingType.DIRECT && attribute.getType()==SimpleType.STRING){
          getControl(attribute, AttributeDefinition.SIZE).setEditable(true);
        }
        else{
          getControl(attribute, AttributeDefinition.SIZE).setEditable(false);
        }
        getControl(attribute, AttributeDefinition.PRECISION).setEditable(false);
        BaseLabel l = new NoteLabel(Message.NOTE_TO_CHANGE_THIS_ATTRIBUTE_TYPE_PLEASE_DO_SO_WITHIN_THE_DEFAULT_ROLE);
        l.setForeground(BaseColor.DEFAULT_RED);
        l.setInsets(new Insets(10, 10, 10, 10));
        add(l, 0);
      }
    }
    // These visibility rules mirror the branches in getEditableProperties; getValuesByProperty
    // later clears the values of whatever ended up hidden.
    if(!attribute.isNumeric())
    {
      getControl(attribute, AttributeDefinition.RANGE_MAX).setVisible(false);
      getControl(attribute, AttributeDefinition.RANGE_MIN).setVisible(false);
    }
    if(!(attribute.getType() == SimpleType.STRING))
    {
      getControl(attribute, AttributeDefinition.MIN_LENGTH).setVisible(false);
      getControl(attribute, AttributeDefinition.UPPER_CASE).setVisible(false);
    }
    else if(attribute.getDefaultControlType().equals(ControlType.TEXT_AREA))
    {
      // A string shown as a text area keeps upper case but hides minimum length.
      getControl(attribute, AttributeDefinition.MIN_LENGTH).setVisible(false);
    }
    // Row-level security is visible only for a business object type shown as a popup list.
    if(!(attribute.getType() instanceof BusinessObjectDefinition) || !attribute.getDefaultControlType().equals(ControlType.POPUP_LIST))
    {
      getControl(attribute, AttributeDefinition.ROW_LEVEL_SECURITY_QUERY).setVisible(false);
    }

    // Runs the mapping type handler once on open for administrators, which sets visibility and
    // editability but can also show the all-columns-mapped dialog and switch searchable and
    // sortable on.
    if(!attribute.isBase() && Application.getInstance().isSystemAdministrator())
    {
      doMappingTypeChanged();
    }

    // Calculated attributes lock nearly all structural and behaviour settings and hide the
    // validation group; for non-base ones the mapping is shown through the general control, which
    // receives the stored mapping.
    if (attribute.isCalculated())
    {
      getControl(attribute, AttributeDefinition.CONTROL_TYPE).setEditable(false);
      getControl(attribute, AttributeDefinition.DEFAULT).setEditable(false);
      getControl(attribute, AttributeDefinition.EDIT_ALL_SETTING).setEditable(false);
      getControl(attribute, AttributeDefinition.EDITABLE).setEditable(false);
      getControl(attribute, AttributeDefinition.FORMAT).setEditable(false);
      getControl(attribute, AttributeDefinition.MAPPING).setEditable(false);
      getControl(attribute, AttributeDefinition.MAPPING_TYPE).setEditable(false);
      getControl(attribute, AttributeDefinition.PRECISION).setEditable(false);
      getControl(attribute, AttributeDefinition.REQUIRED).setEditable(false);
      getControl(attribute, AttributeDefinition.SEARCHABLE).setEditable(false);
      getControl(attribute, AttributeDefinition.SIZE).setEditable(false);
      getControl(attribute, AttributeDefinition.SORTABLE).setEditable(false);
      getControl(attribute, AttributeDefinition.TYPE).setEditable(false);
      getControl(attribute, AttributeDefinition.UNIQUE).setEditable(false);
      if (!attribute.isBase())
      {
        _directMappingCtrl.setEditable(false);
        _allOtherMappingCtrl.setEditable(false);
        _allOtherMappingCtrl.setValue(attribute.getMapping());
      }
      
      _validationValues.setVisible(false);
    }

    // Custom extension properties adjust editability of related controls last, so their rules win
    // over everything set above.
    if (!attribute.isBase())
    {
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
        if(attributeProperties != null && attributeProperties.size() > 0)
        {
          for (ConfigurableProperty attributeProperty : attributeProperties)
          {
            if(attributeProperty instanceof CustomAttributeDefinitionProperty)
            {
              ((CustomAttributeDefinitionProperty) attributeProperty).setEditableOnRelatedControls(this, attributeProperty);
            }
          }
        }
      }
    }
  }

  /**
   * Opens the add-column dialog for the declaring object's table; on confirmation the new column
   * name is added to the direct picker and selected, which assumes that picker is a SelectControl.
   */
  private void doAddColumn()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    String tableName = attribute.getDeclaredBy().getTableMapping();
    TableDefinition table = MetadataManager.getInstance().getTable(tableName);

    final AddColumnDialog dialog = new AddColumnDialog(table);
    dialog.addListener(new DialogListener()
    {
      @Override
      public void dialogClosed(BaseDialog d)
      {
        if (!d.isCanceled())
        {
          String newColumnName = ((AddColumnDialog) d).getColumnName();
          ((SelectControl)_directMappingCtrl).addOption(newColumnName);
          ((SelectControl)_directMappingCtrl).setValue(newColumnName);
        }
      }
    });
    dialog.setVisible(true);
  }

  /**
   * Rebuilds the format options for a type: DATE offers only date-time formats, a null type offers
   * all formats, and any other type offers all formats except date-time ones.
   */
  private void refreshFormatControl(Type type)
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    SelectControl ctrl = (SelectControl)getControl(attribute, AttributeDefinition.FORMAT);
    // The selection is read before options are cleared so it can be restored when still valid for
    // the new type.
    Object selection = ctrl.getValue();
    if (type == SimpleType.DATE)
    {
      ctrl.removeAllOptions();
      for (Format format : Format.getDateTimeFormats())
      {
        ctrl.addOption(format, Format.getFormatLabelsByFormat(format));
      }
      // A date format already selected survives a switch to DATE; otherwise the control keeps
      // whatever value removing options left it with.
      if (Format.getDateTimeFormats().contains(selection))
      {
        ctrl.setValue(selection);
      }
    }
    else if (type == null)
    {
      // With no type the full list is offered and the old selection is not restored.
      ctrl.removeAllOptions();
      for (Format format : Format.getFormats())
      {
        ctrl.addOption(format, Format.getFormatLabelsByFormat(format));
      }
    }
    else
    {
      ctrl.removeAllOptions();
      Collection<Format> dateFormats = Format.getDateTimeFormats();
      for (Format format : Format.getFormats())
      {
        if (!dateFormats.contains(format))
        {
          ctrl.addOption(format, Format.getFormatLabelsByFormat(format));
        }
      }
      // Example: switching from DATE to STRING with a date-time format selected removes that
      // format from the options and skips restoring it.
      if (!Format.getDateTimeFormats().contains(selection))
      {
        ctrl.setValue(selection);
      }

    }
  }

  /**
   * Reacts to a type change by updating the numeric flag on the attribute itself, then size and
   * precision editability, visibility of string, row-level security and range controls, format
   * options, and custom extension properties.
   */
  private void doTypeChanged()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    
    Type type = (Type)getControl(attribute, AttributeDefinition.TYPE).getValue();
    if( type != null)
    {
      // The numeric flag is set directly on the configurable, before any save, by comparing the
      // type's class name with seven Java number classes. Example: a type whose class name is
      // java.lang.Long sets numeric true; java.lang.String sets it false.
      String typeName = ((Type)getControl(AttributeDefinition.TYPE).getValue()).getClassName();
      if(typeName.equals(Integer.class.getName()) || typeName.equals(Float.class.getName()) || typeName.equals(Double.class.getName()) || typeName.equals(Short.class.getName()) || typeName.equals(Long.class.getName()) || typeName.equals(BigInteger.class.getName()) || typeName.equals(BigDecimal.class.getName()))
      {
        attribute.setNumeric(true);
      }
      else
      {
        attribute.setNumeric(false);
      }
    }
    // Size and precision can be edited for the listed simple types; any other type, such as a
    // business object definition, locks both.
    if(type == SimpleType.BOOLEAN || type == SimpleType.DATE || type == SimpleType.DOUBLE || type == SimpleType.FLOAT || type == SimpleType.INTEGER || type == SimpleType.LIST || type == SimpleType.LONG || type == SimpleType.STRING || type == SimpleType.OBJECT)
    {
      getControl(attribute, AttributeDefinition.SIZE).setEditable(true);
      getControl(attribute, AttributeDefinition.PRECISION).setEditable(true);
    }
    else
    {
      getControl(attribute, AttributeDefinition.SIZE).setEditable(false);
      getControl(attribute, AttributeDefinition.PRECISION).setEditable(false);
    }

    if(type == SimpleType.STRING)
    {
      getControl(attribute, AttributeDefinition.MIN_LENGTH).setVisible(true);
      getControl(attribute, AttributeDefinition.UPPER_CASE).setVisible(true);
    }
    else
    {
      getControl(attribute, AttributeDefinition.MIN_LENGTH).setVisible(false);
      getControl(attribute, AttributeDefinition.UPPER_CASE).setVisible(false);
    }
    
    // A business object type binds the row-level security control to that definition so
    // expressions are built against its attributes, and shows it.
    if(type instanceof BusinessObjectDefinition)
    {
      BusinessObjectDefinition bod = (BusinessObjectDefinition)type;
      ExpressionControl ctrl = (ExpressionControl)getControl(attribute, AttributeDefinition.ROW_LEVEL_SECURITY_QUERY);
      ctrl.setBusinessObjectDefinition(bod);
      ctrl.setVisible(true);
    }
    else
    {
      getControl(attribute, AttributeDefinition.ROW_LEVEL_SECURITY_QUERY).setVisible(false);
    }

    // Reads the numeric flag written a few lines up, so this must stay after that update.
    if(attribute.isNumeric())
    {
      getControl(attribute, AttributeDefinition.RANGE_MIN).setVisible(true);
      getControl(attribute, AttributeDefinition.RANGE_MAX).setVisible(true);
    }
    else
    {
      getControl(attribute, AttributeDefinition.RANGE_MAX).setVisible(false);
      getControl(attribute, AttributeDefinition.RANGE_MIN).setVisible(false);
    }
    // Formats are refreshed after visibility so the options follow the new type.
    refreshFormatControl(type);
    
    //UI for extension properties
    if (!attribute.isBase())
    {
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
        if(attributeProperties != null && attributeProperties.size() > 0)
        {
          for (ConfigurableProperty attributeProperty : attributeProperties)
          {
            if(attributeProperty instanceof CustomAttributeDefinitionProperty)
            {
              ((CustomAttributeDefinitionProperty) attributeProperty).notifyTypeChanged(this, attributeProperty);
            }
          }
        }
      }
    }
  }

  /**
   * Forwards a format change to custom extension properties of a non-base attribute; nothing else
   * in the form depends on the format.
   */
  private void doFormatChanged()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    if (!attribute.isBase())
    {
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
        if(attributeProperties != null && attributeProperties.size() > 0)
        {
          for (ConfigurableProperty attributeProperty : attributeProperties)
          {
            if(attributeProperty instanceof CustomAttributeDefinitionProperty)
            {
              ((CustomAttributeDefinitionProperty) attributeProperty).notifyFormatChanged(this, attributeProperty);
            }
          }
        }
      }
    }
  }

  /**
   * Switches the mapping controls for the chosen mapping type and turns searchable and sortable on
   * when the attribute becomes mapped. Reads _mappingCtrl without a null check, so it runs only
   * for non-base attributes, which is how both callers use it.
   */
  private void doMappingTypeChanged()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    MappingType mappingType = (MappingType)getControl(attribute, AttributeDefinition.MAPPING_TYPE).getValue();
    if (mappingType == MappingType.DIRECT)
    {
      _directMappingCtrl.setVisible(true);
      _allOtherMappingCtrl.setVisible(false);
      // DIRECT mappings can be edited only in the default group.
      _mappingCtrl.setEditable(getGroup().isDefault());
      //if there are no table columns found to be mapped
      if(_directMappingCtrl instanceof SelectControl && (((SelectControl)_directMappingCtrl).getOptionCount() == 1))
      {
        MessageDialog msgDialog = new MessageDialog(
                Message.INFO,
                MessageAdministration.ALL_COLUMNS_FROM_THIS_TABLE_ARE_ALREADY_MAPPED_CLICK_NEW,
                Buttons.OK);
        msgDialog.setVisible(true);
      }
    }
    else if (mappingType == MappingType.UNMAPPED)
    {
      // UNMAPPED clears the mapping and locks it, so no stale column or join specification is
      // saved.
      _directMappingCtrl.setVisible(false);
      _allOtherMappingCtrl.setVisible(true);
      _mappingCtrl.setValue(null);
      _mappingCtrl.setEditable(false);
    }
    else
    {
      // Any other mapping type uses the general control and can be edited.
      _directMappingCtrl.setVisible(false);
      _allOtherMappingCtrl.setVisible(true);
      _mappingCtrl.setEditable(true);
    }
    // For any mapped type, searchable and sortable are forced on when currently false; the
    // identity check with Boolean.FALSE matches only that canonical instance.
    if (mappingType != MappingType.UNMAPPED)
    {
      if (getControl(attribute, AttributeDefinition.SEARCHABLE).getValue() == Boolean.FALSE)
      {
        getControl(attribute, AttributeDefinition.SEARCHABLE).setValue(true);
      }

      if (getControl(attribute, AttributeDefinition.SORTABLE).getValue() == Boolean.FALSE)
      {
        getControl(attribute, AttributeDefinition.SORTABLE).setValue(true);
      }
    }
  }

  /**
   * For a DIRECT STRING attribute whose column is a VARCHAR smaller than the new size, offers to
   * widen the column before saving; otherwise saves straight away. Returning after the dialog is
   * shown keeps the save from running twice, since the listener calls continueSaveChanges itself.
   */
  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    //For a direct string mapping, offer to enlarge the database column when the attribute size exceeds it
    if ( attribute.getMappingType() == MappingType.DIRECT && attribute.getType()==SimpleType.STRING )
    {
      // The column is looked up in the declaring object's table by the current mapping, and the
      // new size is parsed from the size control's text.
      String tableName = attribute.getDeclaredBy().getTableMapping();
      final ColumnDefinition columnDefinition = MetadataManager.getInstance().getTable(tableName).getColumn(attribute.getMapping());
      Integer newColumnSize = Integer.parseInt(getControl(attribute,AttributeDefinition.SIZE).getValue().toString());

      if (columnDefinition.getSize() < newColumnSize && columnDefinition.getType() == Types.VARCHAR)
      {
        // Sizes above 4000 are refused for every dialect except MySQL; the method returns before
        // saving, so nothing is persisted.
        if (newColumnSize > 4000 && DatabaseDialect.getDialect() != DatabaseDialect.MYSQL)
        {
          MessageDialog dialog = new MessageDialog(
                  Message.ERROR,
                  MessageAdministration.SIZE_CANNOT_BE_MORE_THAN_4000,
                  Buttons.OK);
          dialog.setVisible(true);
          return;
        }
        // The YES/NO dialog is non-blocking; the listener decides what happens once it closes.
        MessageDialog dialog = new MessageDialog(
                Message.CONFIRMATION,
                MessageAdministration.DATABASE_COLUMN_SIZE_IS_LESS_THAN_THE_ATTRIBUTE_SIZE_DO_YOU_WANT_TO_INCREASE_THE_SIZE_OF_THE_COLUMN_IN_DATABASE,
                Buttons.YES_NO);
        dialog.setVisible(true);
        final String tableNameF = tableName;
        dialog.addListener(new DialogListener()
        {
          @Override
          public void dialogClosed(BaseDialog d)
          {
            // Only a non-canceled answer changes the database column.
            if (!d.isCanceled())
            {
              // modify the column size of the database
              final StringBuffer modifyColumnSizeDdl = new StringBuffer();
              String ddlTypeString = columnDefinition.getDdlType();
              // Keeps the DDL type up to and including the opening bracket and appends the new
              // size. Example: "VARCHAR(50)" with a size of 200 becomes "VARCHAR(200)".
              ddlTypeString = ddlTypeString.substring(0, ddlTypeString.indexOf("(")+1).concat(newColumnSize+")");
              modifyColumnSizeDdl.append("ALTER TABLE ");
              modifyColumnSizeDdl.append(tableNameF);
              // SQL Server and DB2 use ALTER COLUMN and the rest use MODIFY; DB2 also needs SET
              // DATA TYPE. Example for DB2: "ALTER TABLE T ALTER COLUMN C  SET DATA TYPE
              // VARCHAR(200)".
              if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER ||
                  DatabaseDialect.getDialect() == DatabaseDialect.DB2)
              {
                modifyColumnSizeDdl.append(" ALTER COLUMN ");
              }
              else
              {
                modifyColumnSizeDdl.append(" MODIFY ");
              }
              modifyColumnSizeDdl.append(columnDefinition.getName());
              modifyColumnSizeDdl.append(" ");
              if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
              {
                modifyColumnSizeDdl.append(" SET DATA TYPE ");
              }
              modifyColumnSizeDdl.append(ddlTypeString);
              // The DDL runs immediately, before the attribute is persisted, so a later failure of
              // the save leaves the column already widened.
              JDBCUtil.executeUpdate(modifyColumnSizeDdl.toString());
            }
            // Runs whichever answer was given, so choosing No still saves the attribute without
            // touching the column.
            continueSaveChanges();
          }
        });
        return;
      }
    }
    // no column change needed, continue to save changes
    continueSaveChanges();
  }

  /**
   * Finishes the save: sets identity on a new attribute, runs the base save, reports failures in
   * dialogs, and triggers a metadata reload when the structure changed. It declares no exceptions
   * because it is also called from a dialog listener.
   */
  private void continueSaveChanges()
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    //For a new attribute, apply name, ref and labels
    if (_isNew)
    {
      // A new attribute's ref is the declaring object's ref, a dot, and the name; example: ref
      // "Account" and name "balance" give "Account.balance".
      String name = (String)getControl(attribute, AttributeDefinition.NAME).getValue();
      attribute.setName(name);
      String ref = attribute.getDeclaredBy().getRef() + "." + name;
      attribute.setRef(ref);
      attribute.setBase(false);

      // The labels are copied onto the attribute before the base save, together with the base flag
      // set to false.
      attribute.setValue(AttributeDefinition.FORM_LABEL, getControl(attribute, AttributeDefinition.FORM_LABEL).getValue());
      // The column label is taken from the column label control.
      attribute.setValue(AttributeDefinition.COLUMN_LABEL, getControl(attribute, AttributeDefinition.COLUMN_LABEL).getValue());
      setCreateObjectFlagForTracking(true);
    }

    // Each failure is shown to the user and returns early, which leaves the _orig snapshot
    // untouched and skips the metadata reload.
    try
    {
      super.saveChanges();
    }
    catch (ValidationException e2)
    {
      // All validation reasons are joined with newlines into one error message.
      MessageBuffer text = new MessageBuffer();
      for (Message reason : e2.getReasons())
      {
        if (text.length() > 0)
        {
          text.append("\n");
        }
        text.append(reason);
      }
      MessageDialog dialog = new MessageDialog(
          Message.ERROR,
          text.toMessage(),
          Buttons.OK);
      dialog.setVisible(true);
      return;
    }
    catch (PersistenceException e2)
    {
      new ErrorDialog(e2).setVisible(true);
      return;
    }
    catch (RMException e2)
    {
      new ErrorDialog(e2).setVisible(true);
      return;
    }

    // A change to any of mapping type, mapping, type or size triggers a metadata reload, whose
    // message warns that other users are logged out.
    if (!ObjectUtil.equals(attribute.getMappingType(), _origMappingType) ||
        !ObjectUtil.equals(attribute.getMapping(), _origMapping) ||
        !ObjectUtil.equals(attribute.getType(), _origType) ||
        !ObjectUtil.equals(attribute.getSize(), _origSize))
    {
      SystemUtil.reloadMetadata(
          Message.MAPPING_TYPE_CHANGED,
          Message.MAPPING_TO_BE_RELOADED_WHICH_WILL_CAUSE_ALL_OTHER_USERS_TO_BE_FORCIBLY_LOGGED_OUT);
    }
    // The snapshot is refreshed so the next save compares against what was just stored.
    _origMappingType = attribute.getMappingType();
    _origMapping = attribute.getMapping();
    _origType = attribute.getType();
    _origSize = attribute.getSize();
  }

  /**
   * After the base apply, an administrator's checkbox is converted to the stored setting: TRUE
   * gives 1 and anything else gives 2.
   */
  @Override
  protected void applyChanges(Configurable configurable)
  {
    super.applyChanges(configurable);
    if (Application.getInstance().isSystemAdministrator())
    {
      AttributeDefinition attribute = (AttributeDefinition) configurable;
      if(getControl(attribute, AttributeDefinition.EDIT_ALL_SETTING_PROPERTY).getValue().equals(Boolean.TRUE))
      {
        setValue(attribute, AttributeDefinition.EDIT_ALL_SETTING,Integer.valueOf(1));
      }
      else
      {
        setValue(attribute, AttributeDefinition.EDIT_ALL_SETTING,Integer.valueOf(2));
      }
    }
  }

  /**
   * Builds tracking records for the validation settings, then appends the base records. When the
   * validation type changed it records the old property cleared, the type change, and the new
   * property set; otherwise it records at most one change on the selected property.
   */
  @Override
  protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration()
  {
    List<ConfigurationTracking> configurationTrackingsList = new ArrayList<ConfigurationTracking>();

    // The stored type string is mapped back to the property it used, so the original value of that
    // property can be logged as cleared.
    Object oldValueForValidationType = getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE);
    ConfigurableProperty oldConfigurableProperty = null;
    if(ObjectUtil.equals(oldValueForValidationType, "validationValues"))
    {
      oldConfigurableProperty = AttributeDefinition.VALIDATION_VALUES;
    }
    else if(ObjectUtil.equals(oldValueForValidationType, "validationQuery"))
    {
      oldConfigurableProperty = AttributeDefinition.VALIDATION_QUERY;
    }
    else if(ObjectUtil.equals(oldValueForValidationType, "validationReferenceCategory"))
    {
      oldConfigurableProperty = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY;
    }
    else if(ObjectUtil.equals(oldValueForValidationType, "validationSql"))
    {
      oldConfigurableProperty = AttributeDefinition.VALIDATION_SQL;
    }

    Object origValueForOldProperty = getOrigValuesMapForTracking().get(oldConfigurableProperty);

    // The selected option gives both the current property and its type string, using the same four
    // strings as isChangeFound.
    ConfigurableProperty currentConfigurableProperty = null;
    Object currentValueForValidationType = null;
    if(_validationValues._values.isSelected())
    {
      currentConfigurableProperty = AttributeDefinition.VALIDATION_VALUES;
      currentValueForValidationType = "validationValues";
    }
    else if(_validationValues._query.isSelected())
    {
      currentConfigurableProperty = AttributeDefinition.VALIDATION_QUERY;
      currentValueForValidationType = "validationQuery";
    }
    else if (_validationValues._referenceCategory.isSelected())
    {
      currentConfigurableProperty = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY;
      currentValueForValidationType = "validationReferenceCategory";
    }
    else if (_validationValues._sql.isSelected())
    {
      currentConfigurableProperty = AttributeDefinition.VALIDATION_SQL;
      currentValueForValidationType = "validationSql";
    }

    Object oldValueForCurrentProperty = getOrigValuesMapForTracking().get(currentConfigurableProperty);
    Object currentValueForCurrentProperty = null;
    // With no option selected there is no current property and its value stays null.
    if(currentConfigurableProperty != null)
    {
      currentValueForCurrentProperty = _validationValues.getControlsByProperty().get(currentConfigurableProperty).getValue();
    }


    AdfGroup adfGroup = getGroup().getAdfGroup();
    ConfigurationTracking configurationTracking = null;

    // Example: switching from values to query records VALIDATION_VALUES from the old list to null,
    // VALIDATION_TYPE from "validationValues" to "validationQuery", and VALIDATION_QUERY from null
    // to the new query.
    if (!ObjectUtil.equals(
                                    currentValueForValidationType,
                                    getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE)))
    {
      //VALIDATION_TYPE property is changed
      if(origValueForOldProperty != null)
      {
        // The old property is logged as cleared only when it had a value, so a switch away from an
        // empty option records no clearing entry.
        configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                                                        getConfigurable(),
                                                        adfGroup,
                                                        getConfigurationCommentForTracking(),
                                                        origValueForOldProperty,
                                                        null,
                                                        oldConfigurableProperty);
        configurationTrackingsList.add(configurationTracking);
      }
      configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                                                        getConfigurable(),
                                                        adfGroup,
                                                        getConfigurationCommentForTracking(),
                                                        getOrigValuesMapForTracking().get(AttributeDefinition.VALIDATION_TYPE),
                                                        currentValueForValidationType,
                                                        AttributeDefinition.VALIDATION_TYPE);
      configurationTrackingsList.add(configurationTracking);

      // The new property is logged only when it has a value.
      if(currentValueForCurrentProperty != null)
      {
        configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                                                        getConfigurable(),
                                                        adfGroup,
                                                        getConfigurationCommentForTracking(),
                                                        null,
                                                        currentValueForCurrentProperty,
                                                        currentConfigurableProperty);
        configurationTrackingsList.add(configurationTracking);
      }
    }
    else
    {
      //VALIDATION_TYPE has not been changed so property specific value should get logged for tracking
      if(!ObjectUtil.equals(oldValueForCurrentProperty, currentValueForCurrentProperty))
      {
        // Type unchanged: one record only when the selected property's value differs from its
        // original.
        configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                                                        getConfigurable(),
                                                        adfGroup,
                                                        getConfigurationCommentForTracking(),
                                                        oldValueForCurrentProperty,
                                                        currentValueForCurrentProperty,
                                                        currentConfigurableProperty);

        configurationTrackingsList.add(configurationTracking);
      }
    }
    // Validation records come first in the list, followed by the records from the base form.
    configurationTrackingsList.addAll(super.getTrackingsForUpdateConfiguration());
    return configurationTrackingsList;
  }

  /**
   * After a save, registers the attribute with its declaring object if needed, closes the form for
   * a new attribute, refreshes the tree, clears create mode, and tells custom extension properties
   * the attribute was saved.
   */
  @Override
  protected void doPostSaveChanges(boolean updating) throws RMException
  {
    AttributeDefinition attribute = (AttributeDefinition) getConfigurable();
    // The contains check prevents adding the same attribute twice when an existing one is saved
    // again.
    if (!attribute.getDeclaredBy().getAttributes().contains(attribute))
    {
      attribute.getDeclaredBy().addAttribute(attribute);
    }
    // The display name is captured before close so the new tree node can be found by label
    // afterwards.
    String attributeName = attribute.toString();
    if (_isNew)
    {
      close();
    }

    if (getRoot() != null)
    {
      // A new attribute refreshes the root and selects the child whose label equals that name; an
      // edit refreshes the root's parent instead.
      if (_isNew)
      {
        getRoot().refresh();
        AbstractTreeNode child = getRoot().getChild(new Message(attributeName));
        child.setSelected();
      }
      else
      {
        getRoot().getParent().refresh();
      }
    }
    _isNew = false;

    //notify custom properties that the attribute was saved
    if (!attribute.isBase())
    {
      BusinessObjectDefinition<? extends Persistent> declaredByBod = attribute.getDeclaredBy();
      AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(declaredByBod);
      if (attrManager != null)
      {
        List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
        if(attributeProperties != null && attributeProperties.size() > 0)
        {
          for (ConfigurableProperty attributeProperty : attributeProperties)
          {
            if(attributeProperty instanceof CustomAttributeDefinitionProperty)
            {
              // Each custom property receives its control value cast to String, so those controls
              // must hold strings or null.
              String propertyVlaue = (String) getControl(attributeProperty).getValue();
              ((CustomAttributeDefinitionProperty) attributeProperty).notifyAttributeSavedOrImported(propertyVlaue);
            }
          }
        }
      }
    }
  }

  /**
   * After the base update, a non-base attribute edited in the default role also gets the value
   * written directly on the configurable, with "none" in any letter case replaced by null; the
   * base call still receives the value unchanged.
   */
  @Override
  protected void setValue(Configurable configurable, ConfigurableProperty property, Object currentValue)
  {
    super.setValue(configurable, property, currentValue);
    if (!configurable.isBase())
    {
      if (getGroup().isRole() && getGroup().isDefault())
      {
        if(ObjectUtil.equalsIgnoreCase(currentValue, "none"))
        {
          currentValue = null;
        }
        configurable.setValue(property, currentValue);
      }
    }
  }

  /**
   * Converts the stored default for display: key attributes and the four audit names creationDate,
   * modificationDate, createdBy and modifiedBy give null; a null value gives null; a CURRENCY
   * format gives the raw text; any other value goes through AttributeDefinition.getDefault with
   * the attribute type.
   */
  @Override
  public Object getControlValue(ConfigurableProperty property)
  {
    if (property == AttributeDefinition.DEFAULT)
    {
      AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
      if (attribute.isPartOfKey() || ((attribute.getName() != null) && (attribute.getName().equalsIgnoreCase("creationDate") 
			   || attribute.getName().equalsIgnoreCase("modificationDate")
			   || attribute.getName().equalsIgnoreCase("createdBy") 
			   || attribute.getName().equalsIgnoreCase("modifiedBy"))))
			return null;
      else 
	  {
        Type type = attribute.getType();
        Object value = getValue(property);
        if (value == null)
        {
          return null;
        }
        if ( attribute.getFormat() != null && attribute.getFormat().equals(Format.CURRENCY))
          return value.toString();
        else 
          return AttributeDefinition.getDefault(type, value.toString());
      }
    }
    return super.getControlValue(property);
  }
  /**
   * Only delegates to the base commit.
   */
  @Override
  public void commitChanges() throws PersistenceException
  {
    super.commitChanges();
  }

  /**
   * Checks run in order and stop at the first failure: currency attributes and range for every
   * attribute, then for non-base attributes the name, labels, type, validation values, mapping
   * type and mapping.
   */
  @Override
  public void validateControls() throws ValidationException
  {
    super.validateControls();
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();

    // Currency and currency-date attributes are optional; a non-null value must name an attribute
    // found by the two validators below.
    FormControl currencyAttributeControl = getControl(attribute, AttributeDefinition.CURRENCY_ATTRIBUTE);
    if (currencyAttributeControl.getValue() !=null
        && !isValidCurrencyAttribute(currencyAttributeControl.getValue().toString()))
    {
      throw new ValidationException(MessageAdministration.PLEASE_ENTER_A_VALID_CURRENCY_ATTRIBUTE);
    }

    FormControl currencyDateAttributeControl = getControl(attribute, AttributeDefinition.CURRENCY_DATE_ATTRIBUTE);
    if (currencyDateAttributeControl.getValue() !=null
        && !isValidCurrencyDateAttribute(currencyDateAttributeControl.getValue().toString()))
    {
      throw new ValidationException(MessageAdministration.PLEASE_ENTER_A_VALID_CURRENCY_DATE_ATTRIBUTE);
    }
    
    FormControl maxRange = getControl(attribute, AttributeDefinition.RANGE_MAX);
    FormControl minRange =getControl(attribute, AttributeDefinition.RANGE_MIN);
    // Both bounds are compared as BigDecimal, so a maximum below the minimum fails while equal
    // bounds pass. Example: minimum 10 and maximum 5 give compareTo of -1 and an error.
    if (maxRange.getValue() != null && minRange.getValue() != null)
    {
      BigDecimal rangeMin = new BigDecimal(minRange.getValue().toString());
      BigDecimal rangeMax = new BigDecimal(maxRange.getValue().toString());
      if (rangeMax.compareTo(rangeMin)==-1)
      {
        throw new ValidationException(MessageAdministration.MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE);
      }
    }

    // Base attributes need none of the structural checks below.
    if (attribute.isBase())
    {
      return;
    }
    // A new name is checked by the attribute's own name validation against the declaring object,
    // with the control label used in messages.
    if (_isNew)
    {
      FormControl nameCtrl = getControl(attribute, AttributeDefinition.NAME);
      nameCtrl.setRequired(true);
      String name = (String)nameCtrl.getValue();
      attribute.validateAttributeName(name, nameCtrl.getLabel(), attribute.getDeclaredBy(), true);
    }

    //Validation for label
    FormControl formLabelCtrl = getControl(attribute, AttributeDefinition.FORM_LABEL);
    // Form and column labels must contain more than whitespace.
    Message formLabel = (Message)formLabelCtrl.getValue();

    if (formLabel == null || formLabel.trim().length() == 0)
    {
      throw new ValidationException(MessageCommon.YOU_MUST_SPECIFY_A_VALUE_FOR_OBJECTS.args(formLabelCtrl.getLabel()));
    }

    FormControl columnLabelCtrl = getControl(attribute, AttributeDefinition.COLUMN_LABEL);
    Message columnLabel = (Message)columnLabelCtrl.getValue();

    if (columnLabel == null || columnLabel.trim().length() == 0)
    {
      throw new ValidationException(MessageCommon.YOU_MUST_SPECIFY_A_VALUE_FOR_OBJECTS.args(columnLabelCtrl.getLabel()));
    }

    // A locked mapping type means the structure cannot be edited here, so the type and mapping
    // checks are skipped.
    if (!getControl(attribute, AttributeDefinition.MAPPING_TYPE).isEditable())
    {
      return;
    }
    // Validation for Type
    // Validation for Mapping Type
    Type type = (Type)getControl(attribute, AttributeDefinition.TYPE).getValue();
    if (type == null)
    {
      throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_TYPE);
    }

    ArrayList<String> invalidValues = new ArrayList<String>();

    // Every validation value must convert with the chosen type; all failures are collected first
    // so one message lists every invalid value.
    if ( _validationValues!= null && _validationValues.getValues()!=null && _validationValues.getValues() instanceof List )
    {
      List<ValidationValue> values = _validationValues.getValues();
      if(values != null && !values.isEmpty())
      {
        for(ValidationValue value : values)
        {
          try
          {
            type.toValue(value.getValue());
          }
          catch (Exception e)
          {
            invalidValues.add(value.toString());
          }
        }
      }
      if(!invalidValues.isEmpty())
      {
        throw new ValidationException(MessageAdministration.INVALID_VALIDATION_VALUE.args(StringUtil.formatMessage(invalidValues)));
      }
    }

    MappingType mappingType = (MappingType)getControl(
        attribute,
        AttributeDefinition.MAPPING_TYPE).getValue();
    if (mappingType == null)
    {
      throw new ValidationException(
          Message.YOU_MUST_SUPPLY_A_VALUE_FOR_MAPPING_TYPE);
    }

    // For this role an UNMAPPED attribute needs a non-empty getter implementation and skips the
    // mapping checks.
    if (Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.System Administrator")
        && mappingType == MappingType.UNMAPPED)
    {
      FormControl getterImplCtrl = getControl(AttributeDefinition.GETTER_IMPL);
      if (getterImplCtrl != null && (getterImplCtrl.getValue() == null || "".equals(getterImplCtrl.getValue())))
      {
        throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_GETTER_IMPLEMENTATION_IN_CASE_OF_UNMAPPED_ATTRIBUTE);
      }
      return;
    }

    // Validation for Mapping
    String mapping = (String)_mappingCtrl.getValue();
    // If mapping type, mapping, type and size all equal the snapshot, the unchanged mapping is not
    // checked again.
    Integer columnSize = Integer.parseInt(getControl(attribute, AttributeDefinition.SIZE).getValue().toString());
    if (
        ObjectUtil.equals(mappingType, _origMappingType) &&
        ObjectUtil.equals(mapping, _origMapping) &&
        ObjectUtil.equals(type, _origType)&&
        ObjectUtil.equals( columnSize, _origSize))
    {
      return;
    }
    // Every mapping type that reaches here must have a mapping string.
    if (mapping == null)
    {
      throw new ValidationException(
          Message.MAPPING_MUST_BE_SPECIFIED_FOR_TYPE_MAPPING_TYPES.args(
          MappingType.getMappingTypeLabelsByType(mappingType)));
    }

    // Validation of mapping based on mapping type
    if (mappingType == MappingType.DERIVED)
    {
      // DERIVED mappings are accepted without further checks.
      return;
    }
    else
    {
      if (mappingType == MappingType.DIRECT)
      {
        // DIRECT requires a type whose class name starts with "java."; every other non-derived
        // type needs a business object definition as its type.
        if (!type.getClassName().startsWith("java."))
        {
          throw new ValidationException(Message.INVALID_MAPPING_TYPE_SPECIFIED_FOR_A_TYPE_ATTRIBUTE.args(type.getName()));
        }
      }
      else if (mappingType != MappingType.DERIVED && !(type instanceof BusinessObjectDefinition))
      {
        throw new ValidationException(Message.INVALID_MAPPING_TYPE_SPECIFIED_FOR_A_TYPE_ATTRIBUTE.args(type.getName()));
      }
    }
    if (mappingType == MappingType.DIRECT)
    {
      // A direct column must exist in the declaring object's table, suit a BOOLEAN when the type
      // is boolean, and not be mapped by any other attribute, compared ignoring case.
      String columnName = mapping;
      TableDefinition table = MetadataManager.getInstance().getTable(attribute.getDeclaredBy().getTableMapping());
      if (!table.isColumnDefined(columnName))
      {
        throw new ValidationException(Message.COLUMN_COLUMNNAME_NOT_FOUND_WITHIN_TABLE.args(mapping, table.getName()));
      }
      // A BOOLEAN maps only onto DECIMAL, NUMERIC or INTEGER columns.
      if (type == SimpleType.BOOLEAN)
      {
        ArrayList<Integer> allowedColumnTypeForBoolean = new ArrayList<Integer>();
        allowedColumnTypeForBoolean.add(Types.DECIMAL);
        allowedColumnTypeForBoolean.add(Types.NUMERIC);
        allowedColumnTypeForBoolean.add(Types.INTEGER);
        if (!allowedColumnTypeForBoolean.contains(table.getColumn(columnName).getType()))
        {
          throw new ValidationException(Message.INVALID_MAPPING_SPECIFIED_FOR_A_BOOLEAN_ATTRIBUTE);
        }
      }
      for (Attribute attr : attribute.getDeclaredBy().getAttributes())
      {
        if (attr != attribute && attr instanceof AttributeDefinition)
        {
          for (String mappedColumnName : ((AttributeDefinition) attr).getMappedColumnNames())
          {
            if (mappedColumnName.equalsIgnoreCase(columnName))
            {
              throw new ValidationException(Message.COLUMN_COLUMNNAME_IS_ALREADY_BEING_USED_BY_ATTRIBUTE_ATTR_LABEL
                      .args(columnName, attr.getFormLabel()));
            }
          }
        }
      }
    }
    else
    {
      // Validation for other mapping specifications
      int index = mapping.indexOf("=");

      // Other mappings use the form foreign table dot foreign key, equals, primary table dot
      // primary key, split at the first "=" and then at the first "." on each side. Example:
      // "ORDERS.CUSTOMER_ID=CUSTOMER.ID" gives ORDERS, CUSTOMER_ID, CUSTOMER and ID.
      if (index == -1)
      {
        throw new ValidationException(
            Message.INVALID_MAPPING_SPECIFIED_FOR_A_TYPE_MAPPING_TYPE.args(
            MappingType.getMappingTypeLabelsByType(mappingType))
            .append(Message.MAPPING_SHOULD_BE_SPECIFIED_IN_THE_FORM_FOREIGN_TABLE_FOREIGN_KEY_PRIMARY_TABLE_PRIMARY_KEY));
      }

      String foreignSpec = mapping.substring(0, index);
      String primarySpec = mapping.substring(index + 1);
      String foreignTable;
      String foreignKey;
      String primaryTable;
      String primaryKey;

      // Both tables must be known to the metadata manager before their columns are checked.
      index = foreignSpec.indexOf(".");
      if (index == -1)
      {
        throw new ValidationException(
            Message.INVALID_MAPPING_SPECIFIED_FOR_A_TYPE_MAPPING_TYPE.args(
            MappingType.getMappingTypeLabelsByType(mappingType))
            .append(Message.MAPPING_SHOULD_BE_SPECIFIED_IN_THE_FORM_FOREIGN_TABLE_FOREIGN_KEY_PRIMARY_TABLE_PRIMARY_KEY));
      }
      foreignTable = foreignSpec.substring(0, index);
      foreignKey = foreignSpec.substring(index + 1);
      if (!MetadataManager.getInstance().isTableDefined(foreignTable))
      {
        throw new ValidationException(Message.TABLE_FOREIGNTABLE_NOT_FOUND_IF_TABLE_WAS_RECENTLY_ADDED_RESTART_APPLICATION_SERVER.args(foreignTable));
      }

      index = primarySpec.indexOf(".");
      if (index == -1)
      {
        throw new ValidationException(
            Message.INVALID_MAPPING_SPECIFIED_FOR_A_TYPE_MAPPING_TYPE.args(
            MappingType.getMappingTypeLabelsByType(mappingType))
            .append(Message.MAPPING_SHOULD_BE_SPECIFIED_IN_THE_FORM_FOREIGN_TABLE_FOREIGN_KEY_PRIMARY_TABLE_PRIMARY_KEY));
      }
      primaryTable = primarySpec.substring(0, index);
      primaryKey = primarySpec.substring(index + 1);
      if (!MetadataManager.getInstance().isTableDefined(primaryTable))
      {
        throw new ValidationException(Message.TABLE_FOREIGNTABLE_NOT_FOUND_IF_TABLE_WAS_RECENTLY_ADDED_RESTART_APPLICATION_SERVER.args(primaryTable));
      }

      // Both key columns must exist in their tables.
      TableDefinition foreignTableDefn = MetadataManager.getInstance().getTable(
          foreignTable);
      if (!foreignTableDefn.isColumnDefined(foreignKey))
      {
        throw new ValidationException(Message.COLUMN_COLUMNNAME_NOT_FOUND_WITHIN_TABLE.args(
            foreignKey,
            foreignTable));
      }

      TableDefinition primaryTableDefn = MetadataManager.getInstance().getTable(
          primaryTable);
      if (!primaryTableDefn.isColumnDefined(primaryKey))
      {
        throw new ValidationException(Message.COLUMN_COLUMNNAME_NOT_FOUND_WITHIN_TABLE.args(
            primaryKey,
            primaryTable));
      }

      // The primary-side column must be part of its table's key.
      if (!primaryTableDefn.getColumn(primaryKey).isPartOfKey())
      {
        throw new ValidationException(Message.COLUMN_COLUMNNAME_IS_NOT_THE_PRIMARY_KEY_OF_TABLE.args(
            primaryKey,
            primaryTable));
      }
      // The cast holds because the earlier check rejects any non-derived, non-direct mapping whose
      // type is not a business object definition.
      BusinessObjectDefinition<? extends Persistent> referencedBod = (BusinessObjectDefinition)type;
      // ONE_TO_MANY expects the referenced object's table on the foreign side and the declaring
      // object's table on the primary side; MANY_TO_ONE expects the reverse; any other mapping
      // type is rejected here.
      if (mappingType == MappingType.ONE_TO_MANY)
      {
        if (!ObjectUtil.equals(referencedBod.getTableMapping(), foreignTable))
        {
          throw new ValidationException(Message.EXPECTED_OBJ1_BUT_FOUND_OBJ2.args(
              referencedBod.getTableMapping(),
              foreignTable));
        }
        if (!ObjectUtil.equals(attribute.getDeclaredBy().getTableMapping(), primaryTable))
        {
          throw new ValidationException(Message.EXPECTED_OBJ1_BUT_FOUND_OBJ2.args(
              attribute.getDeclaredBy().getTableMapping(),
              primaryTable));
        }
      }
      else if (mappingType == MappingType.MANY_TO_ONE)
      {
        if (!ObjectUtil.equals(attribute.getDeclaredBy().getTableMapping(), foreignTable))
        {
          throw new ValidationException(Message.EXPECTED_OBJ1_BUT_FOUND_OBJ2.args(
              attribute.getDeclaredBy().getTableMapping(),
              foreignTable));
        }
        if (!ObjectUtil.equals(referencedBod.getTableMapping(), primaryTable))
        {
          throw new ValidationException(Message.EXPECTED_OBJ1_BUT_FOUND_OBJ2.args(
              referencedBod.getTableMapping(),
              primaryTable));
        }
      }
      else
      {
        throw new ValidationException(Message.UNEXPECTED_MAPPING_TYPE.args(
            MappingType.getMappingTypeLabelsByType(mappingType)));
      }

      // The foreign key column may not already be mapped by another attribute of the declaring
      // object, compared ignoring case.
      if (mappingType == MappingType.MANY_TO_ONE || mappingType == MappingType.ONE_TO_MANY)
      {
        for (Attribute attr : attribute.getDeclaredBy().getAttributes())
        {
          if (attr != attribute && attr instanceof AttributeDefinition)
          {
            for (String mappedColumnName : ((AttributeDefinition) attr).getMappedColumnNames())
            {
              if (mappedColumnName.equalsIgnoreCase(foreignKey))
              {
                throw new ValidationException(Message.COLUMN_COLUMNNAME_IS_ALREADY_BEING_USED_BY_ATTRIBUTE_ATTR_LABEL
                        .args(foreignKey, attr.getFormLabel()));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds form-specific values to the base map: the mapping from the MultiControl for non-base
   * attributes, the selected validation alternative with the other three set to null plus its type
   * string, and cleared values for hidden controls.
   */
  @Override
  protected Map<ConfigurableProperty, Object> getValuesByProperty()
  {
    Map<ConfigurableProperty, Object> valuesByProperty = super.getValuesByProperty();
    if (!getConfigurable().isBase())
    {
      valuesByProperty.put(AttributeDefinition.MAPPING, _mappingCtrl.getValue());
    }
    //Validation Values
    if(_validationValues._values.isSelected())
    {
      // Only the selected alternative keeps its value, so a saved attribute never carries two
      // validation kinds at once; with nothing selected all four and the type are null.
      valuesByProperty.put(AttributeDefinition.VALIDATION_VALUES, _validationValues.getValues());
      valuesByProperty.put(AttributeDefinition.VALIDATION_QUERY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_SQL, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_TYPE, "validationValues");
    }
    else if(_validationValues._query.isSelected())
    {
      valuesByProperty.put(AttributeDefinition.VALIDATION_VALUES, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_QUERY, _validationValues.getQuery());
      valuesByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_SQL, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_TYPE, "validationQuery");
    }
    else if (_validationValues._referenceCategory.isSelected())
    {
      valuesByProperty.put(AttributeDefinition.VALIDATION_VALUES, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_QUERY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, _validationValues.getReferenceCategory());
      valuesByProperty.put(AttributeDefinition.VALIDATION_SQL, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_TYPE, "validationReferenceCategory");
    }
    else if (_validationValues._sql.isSelected())
    {
      valuesByProperty.put(AttributeDefinition.VALIDATION_VALUES, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_QUERY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_SQL, _validationValues.getSQL());
      valuesByProperty.put(AttributeDefinition.VALIDATION_TYPE, "validationSql");
    }
    else 
    {
      valuesByProperty.put(AttributeDefinition.VALIDATION_VALUES, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_QUERY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_SQL, null);
      valuesByProperty.put(AttributeDefinition.VALIDATION_TYPE, null);
    }
    // A hidden upper-case control stores false rather than null, while hidden minimum length,
    // range bounds and row-level security store null.
    if(!getControl(AttributeDefinition.UPPER_CASE).isVisible())
    {
      valuesByProperty.put(AttributeDefinition.UPPER_CASE, Boolean.valueOf(false));
    }

    if(!getControl(AttributeDefinition.MIN_LENGTH).isVisible())
    {
      valuesByProperty.put(AttributeDefinition.MIN_LENGTH, null);
    }
    if (!getControl(AttributeDefinition.RANGE_MAX).isVisible())
    {
      valuesByProperty.put(AttributeDefinition.RANGE_MAX, null);
    }
    if (!getControl(AttributeDefinition.RANGE_MIN).isVisible())
    {
      valuesByProperty.put(AttributeDefinition.RANGE_MIN, null);
    }
    if(!getControl(AttributeDefinition.ROW_LEVEL_SECURITY_QUERY).isVisible())
    {
      valuesByProperty.put(AttributeDefinition.ROW_LEVEL_SECURITY_QUERY, null);
    }
    return valuesByProperty;
  }

  /**
   * Shows the comment prompt for every category except delete, where it appears only when the
   * comment prompt dialog says it should.
   */
  @Override
  protected void promptCommentDialogForTracking(String trackingCategory)
  {
    if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt() ||
        !trackingCategory.equals(ConfigurationTracking.CATEGORY_DELETE))
    {
      super.promptCommentDialogForTracking(trackingCategory);
    }
  }

  /**
   * When the comment prompt is switched off, the delete is completed straight after the base
   * processing with no comment.
   */
  @Override
  protected void doDeleteAndPostProcessing() throws ValidationException, PersistenceException
  {
    super.doDeleteAndPostProcessing();
    if (!ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt())
    {
      completeSave(ConfigurationTracking.CATEGORY_DELETE, null);
    }
  }

  /**
   * After the base delete, a missing comment turns the prompt on; with a comment set, the tree is
   * refreshed and the user is told the attribute will be recreated on the next server restart.
   */
  @Override
  public void doDelete() throws ValidationException, PersistenceException
  {
    super.doDelete();
    if (!isConfigurationCommentSet())
    {
      setShouldDisplayCommentPromptForTracking(true);
    }
    else
    {
      refreshAfterDelete();
      MessageDialog dialog = new MessageDialog(
          Message.ATTRIBUTE_DELETED,
          Message.PLEASE_NOTE_THAT_THIS_ATTRIBUTE_WILL_BE_RECREATED_AUTOMATICALLY_UPON_THE_NEXT_SERVER_RESTART,
          Buttons.OK);
      dialog.setVisible(true);
    }
  }

  /**
   * Removes every reference to the attribute from each group and role, committing each one, then
   * refreshes all security profiles so the removal takes effect.
   */
  @Override
  protected void doDelete(Group group)
  {
    super.doDelete(group);
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();

    for (Group aGroup : GroupManager.getInstance().getGroupsAndRoles())
    {
      aGroup.dereferenceAttribute(attribute);
      aGroup.commit(false);
    }

    SecurityProfile.refreshAll();
  }

  /**
   * The attribute is taken out of its declaring object before the base refresh runs.
   */
  @Override
  protected void refreshAfterDelete()
  {
    AttributeDefinition attribute = (AttributeDefinition) getConfigurable();
    attribute.getDeclaredBy().removeAttribute(attribute);
    super.refreshAfterDelete();
  }

  /**
   * Accepts a currency attribute only when findAttribute resolves it on the declaring object and
   * it is a currency or its type is the Currency definition itself; a lookup failure is logged and
   * returns false.
   */
  private boolean isValidCurrencyAttribute(String currencyAttribute)
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    Attribute currencyAttr = null;
    try
    {
      currencyAttr = attribute.getDeclaredBy().findAttribute(currencyAttribute);
    }
    catch (RMRuntimeException e)
    {
      s_log.error(currencyAttribute + " is not a valid attribute specification");
      return false;
    }

    // The type test uses identity with Currency.DEFINITION, so only that definition object
    // qualifies.
    if (!currencyAttr.isCurrency() && (!(currencyAttr.getType() instanceof BusinessObjectDefinition) ||
        (BusinessObjectDefinition)currencyAttr.getType() != Currency.DEFINITION ))
    {
      return false;
    }
    
    return true;
  }

  /**
   * Accepts a currency date attribute only when findAttribute resolves it on the declaring object
   * and it reports itself as a date; a lookup failure is logged and returns false.
   */
  private boolean isValidCurrencyDateAttribute(String currencyDateAttribute)
  {
    AttributeDefinition attribute = (AttributeDefinition)getConfigurable();
    Attribute currencyDateAttr = null;
    try
    {
      currencyDateAttr = attribute.getDeclaredBy().findAttribute(currencyDateAttribute);
    }
    catch (RMRuntimeException e)
    {
      s_log.error(currencyDateAttribute + " is not a valid attribute specification");
      return false;
    }

    if (!currencyDateAttr.isDate())
    {
      return false;
    }

    return true;

  }
}
