/*
 * Edits a data source rule for supplier records, with the rule type driving which groups of
 * controls are shown. setObject loads a rule, fills defaults for unsaved rules and copies the
 * stored condition and trusted attributes into the controls; doTypeChanged recomputes visibility
 * and clears those two values when the type changes. validateControls gathers every problem into
 * one ValidationException, and applyChanges writes the condition back as XML and the trusted
 * attributes as a comma-joined string for the types that use them. The data source cached by
 * setObject filters the target data source options.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributeTreeNodeChildFactory;
import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributesListEditor;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DataSourceRuleConditionExpressionControl;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DataSourceRuleForm for defining the DataSourceRule object.
 * 
 */
public class DataSourceRuleForm extends DynamicForm {
  private CollapsableControlGroup _scoreThresholdGroup;
  private CollapsableControlGroup _dataSourceConditionGroup;
  private CollapsableControlGroup _trustedAttributeConditionGroup;
  private CollapsableControlGroup _targetDataSourceGroup;
  private FormControl _status;
  private NumberControl _minScoreThreshold;
  private NumberControl _maxScoreThreshold;
  private NumberControl _priority;
  private SelectControl _targetDataSource;
  private SelectControl _maxThresholdAction;
  private DataSourceSupplierAttributesControl _trustedAttributesCtl;
  /**
   * The data source of the rule being edited, set in setObject; it stays null until then.
   */
  private DataSource _currentDataSource = null;
  private DataSourceRuleConditionExpressionControl _dataSourceCondition;

  /**
   * DataSourceRule form.
   */
  protected DataSourceRuleForm() {
    super(DataSourceRule.DEFINITION, MessageVSM.DATA_SOURCE_RULE_TYPE_DESCRIPTION,
        DataSourceRule.TYPE);

    //Close after insert or update
    setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
    setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);

    startNewRow();
    addControl(DataSourceRule.NAME);
    addControl(DataSourceRule.DESCRIPTION);
    _priority = (NumberControl) addControl(DataSourceRule.PRIORITY);
    _status = addControl(DataSourceRule.STATUS);

    startNewRow();
    _targetDataSourceGroup = (CollapsableControlGroup) addGroup(
        MessageVSM.DATA_SOURCE_RULE_TARGET_DATA_SOURCE, 1);
    _targetDataSource = (SelectControl) addControl(DataSourceRule.TARGET_DATA_SOURCE);
    // _currentDataSource is still null during construction, so this call only clears the options;
    // the list is filled later when showOrHideGroupControls meets CREATE_SOURCE_SUPPLIER after
    // setObject has set the data source.
    populateInternalDataSources();

    startNewRow();
    _trustedAttributeConditionGroup = (CollapsableControlGroup) addGroup(
        MessageVSM.DATA_SOURCE_RULE_ATTRIBUTE_LIST.args(Supplier.DEFINITION.getName()), 1);
    _trustedAttributesCtl = new DataSourceSupplierAttributesControl(
        DataSourceObject.TRUSTED_ATTRIBUTES.getFormLabel());
    _trustedAttributesCtl.setHelpText(MessageVSM.DATA_SOURCE_RULE_TRUSTED_ATTRIBUTE_HELPTEXT
        .args(Supplier.DEFINITION.getName()));
    addControl(_trustedAttributesCtl);

    startNewRow();
    _dataSourceConditionGroup = (CollapsableControlGroup) addGroup(
        MessageVSM.DATA_SOURCE_RULE_CONDITION.args(Supplier.DEFINITION.getName()), 1);
    // The condition editor works on supplier attributes and is limited to expressions that can be
    // evaluated in memory.
    _dataSourceCondition = new DataSourceRuleConditionExpressionControl(Supplier.DEFINITION,
        AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
    _dataSourceCondition.setLabel(DataSourceRule.CONDITION.getFormLabel());
    addControl(_dataSourceCondition);
    _dataSourceCondition.setHelpText(MessageVSM.DATA_SOURCE_RULE_DS_MASTER_CONDITION_HELPTEXT
        .args(Supplier.DEFINITION.getName()));

    startNewRow();
    _scoreThresholdGroup = (CollapsableControlGroup) addGroup(
        MessageVSM.DATA_SOURCE_RULE_SCORE_THRESHOLD, 2);

    _minScoreThreshold = (NumberControl) addControl(DataSourceRule.MIN_SCORE_THRESHOLD);
    // Both thresholds are bounded to 0..100 here; validateControls separately checks that the
    // minimum does not exceed the maximum.
    _minScoreThreshold.setRangeMin(0);
    _minScoreThreshold.setRangeMax(100);
    _minScoreThreshold.setHelpText(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_HELPTEXT
        .args(Supplier.DEFINITION.getName()));

    _maxScoreThreshold = (NumberControl) addControl(DataSourceRule.MAX_SCORE_THRESHOLD);
    _maxScoreThreshold.setRangeMin(0);
    _maxScoreThreshold.setRangeMax(100);
    _maxScoreThreshold.setHelpText(MessageVSM.DATA_SOURCE_RULE_MAX_SCORE_HELPTEXT);
    _maxThresholdAction = (SelectControl) addControl(DataSourceRule.MAX_THRESHOLD_ACTION);

    this.setPreferredWidth(850);
    this.setPreferredHeight(550);
  }

  /**
   * Update the visible groups and reset the condition and trusted attributes when the rule type
   * changes.
   */
  @Override
  protected void doTypeChanged() {
    // Order matters: the base class handles the change first, visibility is then recomputed from
    // the new TYPE value, and only then are the condition and trusted attributes cleared so values
    // entered under the old type are not carried over.
    super.doTypeChanged();
    showOrHideGroupControls();
    updateExpressionEditor(true);
  }

  /**
   * Show or hide controls based on the type field.
   */
  private void showOrHideGroupControls() {
    // The type is read from the control, so it reflects the current selection rather than what was
    // last applied to the object.
    String type = (String) getControl(DataSourceRule.TYPE).getValue();
    DataSourceRule.RuleType ruleType = null;
    if (type != null) {
      // valueOf throws IllegalArgumentException if the string is not the name of a RuleType
      // constant.
      ruleType = DataSourceRule.RuleType.valueOf(type);
      // Link-with-condition shows only trusted attributes; source supplier shows target, condition
      // and trusted attributes; with-condition shows only the condition; with-threshold shows only
      // thresholds; plain master supplier shows none; conditional threshold shows condition and
      // thresholds. validateControls depends on these combinations.
      switch (ruleType) {
        case CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION:
          _scoreThresholdGroup.setVisible(false);
          _targetDataSourceGroup.setVisible(false);
          _dataSourceConditionGroup.setVisible(false);
          _trustedAttributeConditionGroup.setVisible(true);
          break;
        case CREATE_SOURCE_SUPPLIER:
          _scoreThresholdGroup.setVisible(false);
          _targetDataSourceGroup.setVisible(true);
          _dataSourceConditionGroup.setVisible(true);
          _trustedAttributeConditionGroup.setVisible(true);
          // Rebuilt each time this type is shown, so the targets exclude the current data source.
          populateInternalDataSources();
          break;
        case CREATE_MASTER_SUPPLIER_WITH_CONDITION:
          _scoreThresholdGroup.setVisible(false);
          _targetDataSourceGroup.setVisible(false);
          _dataSourceConditionGroup.setVisible(true);
          _trustedAttributeConditionGroup.setVisible(false);
          break;
        case CREATE_MASTER_SUPPLIER_WITH_THRESHOLD:
          _scoreThresholdGroup.setVisible(true);
          _targetDataSourceGroup.setVisible(false);
          _dataSourceConditionGroup.setVisible(false);
          _trustedAttributeConditionGroup.setVisible(false);
          break;
        case CREATE_MASTER_SUPPLIER:
          _scoreThresholdGroup.setVisible(false);
          _targetDataSourceGroup.setVisible(false);
          _dataSourceConditionGroup.setVisible(false);
          _trustedAttributeConditionGroup.setVisible(false);
          break;
        case CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD:
          _dataSourceConditionGroup.setVisible(true);
          _scoreThresholdGroup.setVisible(true);
          _targetDataSourceGroup.setVisible(false);
          _trustedAttributeConditionGroup.setVisible(false);
          break;
        default:
          break;
      }
    } else {
      // With no type chosen, all four groups and the status control are hidden.
      _scoreThresholdGroup.setVisible(false);
      _targetDataSourceGroup.setVisible(false);
      _dataSourceConditionGroup.setVisible(false);
      _trustedAttributeConditionGroup.setVisible(false);
      _status.setVisible(false);
    }
  }

  /**
   * Update the expression editor for the supplier business object.
   * @param reset Whether to reset the expression or not.
   */
  private void updateExpressionEditor(boolean reset) {
    //Always use the supplier child factory
    _dataSourceCondition.getExpressionEditor().setChildFactory(
        new DataSourceSupplierAttributeTreeNodeChildFactory(false, true));
    // A new child factory is set on every call. Only doTypeChanged passes true; setObject passes
    // false so the values it has just loaded are kept.
    if (reset) {
      _dataSourceCondition.setValue(null);
      _trustedAttributesCtl.setValue(null);
    }
  }

  /**
   * Offer the supplier data sources with subscription options, except the current one, as
   * targets.
   */
  private void populateInternalDataSources() {
    // The options are cleared first, so repeated calls never stack duplicates, and with no data
    // source yet the list ends empty.
    _targetDataSource.removeAllOptions();
    if (_currentDataSource != null) {
      List<DataSource> dataSources = DataSource.getDataSourcesWithSubscriptionOptions(
          Supplier.DEFINITION, true);

      for (DataSource ds : dataSources) {
        // The rule's own data source is skipped; for example, with sources A, B and C and the rule
        // on B, the options are A and C.
        if (!ObjectUtil.equals(ds, _currentDataSource)) {
          _targetDataSource.addOption(ds, new Message(ds.toDisplay()));
        }
      }
    }
  }

  /**
   * Set the object to be used by the form.
   * 
   * @param object The persistent instance
   */
  @Override
  public void setObject(Persistent object) {
    super.setObject(object);
    DataSourceRule dataSourceRule = (DataSourceRule) object;
    _currentDataSource = dataSourceRule.getDataSource();
    boolean wasSaved = dataSourceRule.isSaved();
    // Only unsaved rules get defaults: all groups hidden, the supplier class name, the duplicate
    // action for the max threshold, and priority 0.
    if (!wasSaved) {

      //New rule?
      _scoreThresholdGroup.setVisible(false);
      _targetDataSourceGroup.setVisible(false);
      _dataSourceConditionGroup.setVisible(false);
      _trustedAttributeConditionGroup.setVisible(false);
      dataSourceRule.setBusinessObjectClassName(Supplier.DEFINITION.getClassName());
      _maxThresholdAction.setValue(DataSourceRule.MAX_THRESHOLD_DUPLICATE_ACTION);
      _priority.setValue(0);
    }
    SelectControl ruleTypesSelectControl = (SelectControl) getControl(DataSourceRule.TYPE);
    // Data sources that are not external lose the CREATE_SOURCE_SUPPLIER choice; the option is
    // located by its display text.
    if (!_currentDataSource.isExternal()) {
      ruleTypesSelectControl.removeOption(ruleTypesSelectControl
          .getDisplayValue(DataSourceRule.RuleType.CREATE_SOURCE_SUPPLIER));
    }
    // Values are loaded by the stored type: trusted attributes for the link type, trusted
    // attributes and condition for source supplier, and just the condition for every other type,
    // including a null type.
    if (DataSourceRule.RuleType.CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION.name().equals(dataSourceRule.getType())) {
      _trustedAttributesCtl.setStringValue(dataSourceRule.getTrustedAttributes());
    }
    else if (DataSourceRule.RuleType.CREATE_SOURCE_SUPPLIER.name().equals(dataSourceRule.getType())) {
      _trustedAttributesCtl.setStringValue(dataSourceRule.getTrustedAttributes());
      _dataSourceCondition.setValue(dataSourceRule.getConditionExpression());
    }
    else
    {
      _dataSourceCondition.setValue(dataSourceRule.getConditionExpression());
    }
    // Visibility is then taken from the TYPE control, and the editor is refreshed without a reset
    // so the loaded values stay.
    showOrHideGroupControls();
    updateExpressionEditor(false);
  }

  /**
   * Perform client-side data validations.
   * 
   * @exception ValidationException Thrown if the control data is not valid.   
   */
  @Override
  public void validateControls() throws ValidationException {
    // Errors go into one list so all problems are reported together; a single ValidationException
    // is thrown at the end only if the list is not empty.
    ArrayList<Message> errors = new ArrayList<Message>();
    try {
      // If the condition control throws, super.validateControls does not run, and only the
      // condition's reasons are kept from this block.
      _dataSourceCondition.validateControls();
      super.validateControls();
    }
    catch (ValidationException e) {
      //Expression might be in error. Also, the super might detect errors.  
      //Remember the errors.
      errors.addAll(e.getReasons());
    }
    
    // A matching existing rule adds the type warning to the same list, so it also makes this
    // method throw.
    if (isDataSourceRuleExisting()) {
      DataSourceRule dataSourceRule = (DataSourceRule) this.getObject();
      errors.add(MessageVSM.DATA_SOURCE_RULE_TYPE_WARNING.args(dataSourceRule.getName()));
    }
    
    // The range check runs only while the threshold group is visible and is skipped if either
    // value is empty. For example, min 80 and max 60 adds the error and marks the minimum control,
    // while 60 and 60 passes.
    if (_scoreThresholdGroup.isVisible()) {
      Integer minValue = (Integer) _minScoreThreshold.getValue();
      Integer maxValue = (Integer) _maxScoreThreshold.getValue();
      if (minValue != null && maxValue != null) {
        if (minValue > maxValue) {
          errors.add(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_CANNOT_BE_GREATER_THAN_MAX);
          _minScoreThreshold
              .setErrorMessage(MessageVSM.DATA_SOURCE_RULE_MIN_SCORE_CANNOT_BE_GREATER_THAN_MAX);
        }
      }
    }

    // Uses the type stored on the object; an empty condition is an error for the two
    // condition-based master supplier types.
    if (_dataSourceConditionGroup.isVisible()) {
      DataSourceRule dataSourceRule = (DataSourceRule) getObject();
      String typeValue = dataSourceRule.getType();

      if ((DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITION.name().equals(typeValue)
          || DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD.name()
              .equals(typeValue)) && _dataSourceCondition.getValue() == null)
        errors.add(MessageVSM.DATA_SOURCE_RULE_CONDITIONS_SHOULD_BE_DEFINED
            .args(Supplier.DEFINITION.getName()));
    }

    // Both groups are visible only for CREATE_SOURCE_SUPPLIER, where either a condition or trusted
    // attributes is enough. When only the trusted group is visible, as for the link-with-condition
    // type, the attribute list is required.
    if (_dataSourceConditionGroup.isVisible() && _trustedAttributeConditionGroup.isVisible()) {
      if (_dataSourceCondition.getValue() == null && _trustedAttributesCtl.getValue() == null)
        errors.add(MessageVSM.DATA_SOURCE_RULE_CONDITION_TRUSTED_ATTRIBUTES_CAN_NOT_BE_NULL);
    }
    else if (_trustedAttributeConditionGroup.isVisible() && _trustedAttributesCtl.getValue() == null) {
      errors.add(MessageVSM.DATA_SOURCE_RULE_ATTRIBUTE_LIST_CAN_NOT_BE_NULL);
    }
    if (!errors.isEmpty()) {
      throw new ValidationException(errors);
    }
  }
  
  /**
   * Apply changes to the object being edited.
   * 
   * @exception ValidationException Thrown if the control data cannot be applied to the underlying object
   */
  @Override
  public void applyChanges() throws ValidationException {
    super.applyChanges();

    DataSourceRule dataSourceRule = (DataSourceRule) getObject();

    //Store the condition as XML.
    Expression dataSourceCondition = (Expression) _dataSourceCondition.getValue();
    // The condition is written for every type, or null when the control is empty, even when its
    // group is hidden.
    if (dataSourceCondition == null)
      dataSourceRule.setCondition(null);
    else
      dataSourceRule.setCondition(dataSourceCondition.toXML());
    
    String typeValue = dataSourceRule.getType();
    DataSourceRule.RuleType ruleType = null;
    if (typeValue != null) {
      ruleType = DataSourceRule.RuleType.valueOf(typeValue);
      // Trusted attributes are written only for the two types that show that group. With nothing
      // selected, getStringValue gives an empty string rather than null, and other types leave the
      // stored value as it was.
      switch (ruleType) {
        case CREATE_SOURCE_SUPPLIER:
          String trustedAttributes = _trustedAttributesCtl.getStringValue();
          dataSourceRule.setTrustedAttributes(trustedAttributes);
          break;
        case CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION:
          trustedAttributes = _trustedAttributesCtl.getStringValue();
          dataSourceRule.setTrustedAttributes(trustedAttributes);
          break;
      }
    }
  }
  
  /**
   * verify whether the same type of supplier level rule exists for the datasource
   * 
   * @return boolean true - rule already exists.
   */
  public boolean isDataSourceRuleExisting() {
    DataSourceRule dataSourceRule = (DataSourceRule) this.getObject();
    String typeValue = dataSourceRule.getType();
    if (typeValue != null) {
      // Only unsaved rules of type CREATE_MASTER_SUPPLIER or CREATE_MASTER_SUPPLIER_WITH_THRESHOLD
      // are checked, so a saved rule never reports a duplicate.
      if (!dataSourceRule.isSaved()
          && (DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER.name().equals(dataSourceRule.getType()) || DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD
              .name().equals(dataSourceRule.getType()))) {
        // Counts rules with the same data source id and type. For example, one stored
        // CREATE_MASTER_SUPPLIER rule on this data source makes a second new one of that type
        // return true.
        ObjectQuery<DataSourceRule> query = DataSourceRule.select()
            .where(DataSourceRule.DATA_SOURCE.isEqualTo(dataSourceRule.getDataSource().getId()))
            .and(DataSourceRule.TYPE.isEqualTo(dataSourceRule.getType()));
        Integer count = (Integer) query.createCountQuery().execute().get(0);
        if (count > 0)
          return true;
      }
    }
    return false;
  }
  /**
   * Control to show the attributes for Supplier and SupplierAttribute objects.
   */
  private static final class DataSourceSupplierAttributesControl extends ListControl {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param label Label for the control
     */
    DataSourceSupplierAttributesControl(Message label) {
      super(label, new DataSourceSupplierAttributesListEditor(label));
    }

    /**
     * Find the supplier Attribute object for the given name.
     */
    private Attribute getAttribute(String attributeName) {
      // Looks the name up on the supplier definition; setStringValue adds the result to the list
      // as returned.
      return Supplier.DEFINITION.getAttribute(attributeName);
    }

    /**
     * Returns the selected attributes as a string.
     * 
     * @return String value of the control - basically a comma delimited list of attribute names
     */
    public String getStringValue() {
      // Joins full names with a bare comma, for example attributes x and y give "x,y"; a null or
      // empty list gives an empty string.
      List<Attribute> attributesList = (List<Attribute>) getValue();
      StringBuffer selectedAttributes = new StringBuffer();
      if (attributesList != null) {
        for (Attribute attribute : attributesList) {
          if (selectedAttributes.length() > 0) {
            selectedAttributes.append(",");
          }
          selectedAttributes.append(attribute.getFullName());
        }
      }
      return selectedAttributes.toString();
    }

    /**
     * 
     * Converts a comma delimited String of attributes into the list of Attribute objects and sets
     * it as the value; null or blank input leaves the value unchanged.
     * 
     * @param attributesValue the String to parse/convert
     */
    public void setStringValue(String attributesValue) {
      // Splits on commas without trimming each piece, which matches the space-free format that
      // getStringValue produces.
      if (attributesValue != null && attributesValue.trim().length() > 0) {
        List<Attribute> attributeValueList = new ArrayList<Attribute>();
        for (String attributeName : attributesValue.split(",")) {
          attributeValueList.add(getAttribute(attributeName));
        }
        setValue(attributeValueList);
      }
    }

    /**
     * Value should be a collection of Attribute objects. Cast it to that and assemble a
     * comma-delimit list of Attribute names.
     */
    @Override
    public Message getDisplayValue(Object value) {
      // Lists are shown as translated toString values separated by a comma and a space; any other
      // value falls back to the base class.
      if (value instanceof List) {
        String stringValue = "";
        StringBuffer sb = new StringBuffer();
        for (Object o : (Collection<Object>) value) {
          if (sb.length() > 0) {
            sb.append(", ");
          }
          sb.append(new Message(o.toString()).getTranslatedText());
        }
        stringValue = sb.toString();
        return new Message(stringValue);
      }
      else {
        return super.getDisplayValue(value);
      }
    }

    /**
     * Sets the text field to a comma-delimited list of the collection's values.
     */
    protected void setTextfieldValue(Object value) {
      String stringValue = "";

      // Null clears the text; any value that is not a Collection is rejected with an
      // RMRuntimeException naming its class.
      if (value != null) {
        if (value instanceof Collection) {
          StringBuffer sb = new StringBuffer();
          for (Object o : (Collection<Object>) value) {
            if (sb.length() > 0) {
              sb.append(", ");
            }
            sb.append(new Message(o.toString()).getTranslatedText());
          }
          stringValue = sb.toString();
        }
        else {
          throw new RMRuntimeException("Expected a Collection, got a " + value.getClass().getName()
              + ", instead!");
        }
      }
      getTextComponent().setText(stringValue);
    }
  }
}
