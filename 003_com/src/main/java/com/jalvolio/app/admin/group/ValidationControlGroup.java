/*
 * Builds a collapsible form group of four alternative validation sources: a query, a reference
 * category, SQL text and a list of values. Each source is a control sharing one radio button
 * group. The constructor seeds their values, chooses the initially selected source, and disables
 * buttons that do not fit the configured attribute or the current user. Each getter returns its
 * source's value only while that source is selected and null otherwise. validateControls
 * additionally checks and executes the SQL when SQL is the selected source.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlRadioButton;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.util.JDBCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.RadioButton;

public class ValidationControlGroup extends CollapsableControlGroup  {

    /**
     * Controls for the four sources; they are package-visible so the popup control in this package
     * can read which one is selected and its value.
     */
    FormControl _query;
    FormControl _referenceCategory;
    FormControl _sql;
    FormControl _values;

    /**
     * Same as the full constructor with no preferred validation type, so the initial selection
     * follows which argument is non-null.
     */
    public ValidationControlGroup(Group group, Configurable configurable, String query, String referenceCategory, String sql, List<ValidationValue> values) {
        this(group, configurable, query, referenceCategory, sql, values, null);
    }

    public ValidationControlGroup(Group group, Configurable configurable, String query, String referenceCategory, String sql, List<ValidationValue> values, String validationType) {
        super(Message.VALIDATION_VALUES, 1);

        BaseButtonGroup validationValuesGroup = new BaseButtonGroup();

        _query = AttributeDefinition.VALIDATION_QUERY.createControl(group, configurable);
        _query.setButtonGroup(validationValuesGroup);
        _query.setValue(query);
        addControl(_query);

        _referenceCategory = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY.createControl(group, configurable);
        _referenceCategory.setButtonGroup(validationValuesGroup);
        _referenceCategory.setValue(referenceCategory);
        addControl(_referenceCategory);

        _sql = AttributeDefinition.VALIDATION_SQL.createControl(group, configurable);
        _sql.setButtonGroup(validationValuesGroup);
        _sql.setValue(sql);
        addControl(_sql);

        _values = AttributeDefinition.VALIDATION_VALUES.createControl(group, configurable);
        _values.setButtonGroup(validationValuesGroup);

        // An empty list is treated as no values, so it neither selects the values button nor is
        // stored as the control's value.
        if ( values != null && values.size() == 0 )
            values = null;
        _values.setValue(values);

        addControl(_values);

        // Only attribute definitions and form controls yield an attribute and control type. Any
        // other non-null configurable leaves both null and falls through to the last branch, which
        // disables every button.
        Attribute attribute = null;
        ControlType controlType = null;
        if (configurable instanceof AttributeDefinition) {
            attribute = (AttributeDefinition) configurable;
            controlType = ((AttributeDefinition) attribute).getControlType();
        } else if (configurable instanceof FormControl) {
            attribute = ((FormControl) configurable).getAttribute();
            controlType = ((FormControl) configurable).getControlType();
        }
        // With no configurable, the first non-null of values, reference category and SQL is
        // selected, in that order, and only the query button is disabled.
        if (configurable == null) {

            if ( values != null)
                _values.setSelected(true);
            else if ( referenceCategory != null)
                _referenceCategory.setSelected(true);
            else if ( sql != null)
                _sql.setSelected(true);

            // The query's radio button is found by the control it belongs to; the loop stops at
            // the first match.
            for (RadioButton rb : validationValuesGroup.getButtons()) {
                if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton) rb).getControl() == _query) {
                    rb.setEnabled(false);
                    break;
                }
            }
        } else if (attribute != null && !attribute.isCollection() && attribute.getType() != SimpleType.DATE && attribute.getType() != SimpleType.BOOLEAN
                && (attribute.getName() == null || !(attribute.getName().equalsIgnoreCase("createdBy") || attribute.getName().equalsIgnoreCase("modifiedBy")))
                && (controlType == null || controlType == ControlType.DEFAULT || controlType == ControlType.SELECT || controlType == ControlType.POPUP_LIST)) {

            // Attributes that are not object-typed may use values, a reference category or SQL,
            // and the query option stays disabled for them.
            if ((attribute.getType() instanceof BusinessObjectDefinition) == false ) {

                // An explicit validation type takes precedence over which arguments are non-null;
                // a string other than the three checked selects nothing.
                if(validationType != null){

                    if(validationType.equals("validationValues"))
                        _values.setSelected(true);

                    else if(validationType.equals("validationReferenceCategory"))
                        _referenceCategory.setSelected(true);

                    else if(validationType.equals("validationSql"))
                        _sql.setSelected(true);
                }
                else
                {
                    if ( values != null)
                        _values.setSelected(true);
                    else if ( referenceCategory != null)
                        _referenceCategory.setSelected(true);
                    else if ( sql != null)
                        _sql.setSelected(true);
                }

                for (RadioButton rb : validationValuesGroup.getButtons()) {
                    if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton) rb).getControl() == _query) {
                        rb.setEnabled(false);
                        break;
                    }
                }
            } else {

                // Object-typed attributes are fixed to the query source: it is selected, its empty
                // text names the type's default row-level security, and every button is disabled
                // so the choice cannot change.
                _query.setSelected(true);

                _query.setNullText(Message.DEFAULT_ROW_LEVEL_SECURITY_FOR_TYPE.args(attribute.getType().getName()));

                for (RadioButton rb : validationValuesGroup.getButtons()) {
                    rb.setEnabled(false);
                }
            }

        } else {
            for (RadioButton rb : validationValuesGroup.getButtons()) {
                rb.setEnabled(false);
            }
        }

        // Applied after the choices above, this disables the SQL button and makes the SQL
        // read-only unless SQL access is enabled and the current user is a system administrator.
        if (SystemProperties.SQL_ACCESS_ENABLED == false || Application.getInstance().isSystemAdministrator() == false) {
            for (RadioButton rb : validationValuesGroup.getButtons()) {
                if ((rb instanceof FormControlRadioButton) && ((FormControlRadioButton) rb).getControl() == _sql) {
                    rb.setEnabled(false);
                    _sql.setEditable(false);
                    break;
                }
            }

        }
    }

    /**
     * Returns a new map from each validation property to the control that edits it.
     */
    protected Map<ConfigurableProperty, FormControl> getControlsByProperty() {
        Map<ConfigurableProperty, FormControl> controlsByProperty = new HashMap<ConfigurableProperty, FormControl>();
        controlsByProperty.put(AttributeDefinition.VALIDATION_QUERY, _query);
        controlsByProperty.put(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY, _referenceCategory);
        controlsByProperty.put(AttributeDefinition.VALIDATION_SQL, _sql);
        controlsByProperty.put(AttributeDefinition.VALIDATION_VALUES, _values);
        return controlsByProperty;
    }

    /**
     * Returns the query text only while the query button is selected, otherwise null; the three
     * getters below follow the same rule.
     */
    public String getQuery() {
        if (_query.isSelected())
            return (String) _query.getValue();
        else
            return null;
    }

    public String getReferenceCategory() {
        if (_referenceCategory.isSelected())
            return (String) _referenceCategory.getValue();
        else
            return null;
    }

    public String getSQL() {
        if (_sql.isSelected())
            return (String) _sql.getValue();
        else
            return null;
    }

    /**
     * Unchecked cast, since the values control is expected to hold a list of validation values.
     */
    @SuppressWarnings("unchecked")
    public List<ValidationValue> getValues() {

        if (_values.isSelected())
            return (List<ValidationValue>) _values.getValue();
        else
            return null;
    }

    @Override
    public void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException {
        // Base validation runs first; the SQL check below applies only when SQL is the selected
        // source.
        super.validateControls(skipRequiredFieldsValidation);

        if ( _sql.isSelected() == true )
        {
            try {

                String sql = (String) _sql.getValue();
                // A missing statement, or one whose lower-cased text does not begin with "select",
                // is rejected before anything is executed.
                if ( sql == null) {
                    _sql.setErrorMessage(Message.VALUE_IS_REQUIRED);
                    throw new ValidationException(Message.VALUE_IS_REQUIRED);
                }else if(!sql.toLowerCase().startsWith("select")){
                    _sql.setErrorMessage(Message.ERROR);
                    throw new ValidationException(Message.ONLY_ONE_SELECT_STATEMENT_CAN_BE_EXECUTED_FROM_HERE);
                }

                // Executes the statement so a database error surfaces during validation; the
                // result is discarded.
                JDBCUtil.executeQuery((String) _sql.getValue());

            } catch (RMRuntimeException e) {
                _sql.setErrorMessage(Message.ERROR);
                throw new ValidationException(e);
            }

        }
    }
}
