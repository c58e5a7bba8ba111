/*
 * Copies the fields of one stored event configuration action into an immutable, serializable
 * value, so the action can be kept and run without the stored record. When the action runs, the
 * target ref is resolved to a control or group of the given form, and the property name to a
 * configurable property of that target. EventConfigUtil then looks up the matching registered
 * property, which applies the value.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.or.expression.ComponentExpressionUtil;
import com.jalvolio.ui.form.BaseForm;

import java.io.Serializable;

/**
 * What one action of an event configuration does, read from its stored record so it can be run on
 * any form: which control (or group) it targets, which property it sets and to what value.
 */
public class EventConfigActionData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Resolved against the form only in getGroupOrField and never checked here, so an unknown ref
     * shows up only when the action runs.
     */
    private final String _targetRef;
    private final String _property;
    private final String _value;
    private final String _category;
    private final String _subCategory;

    public EventConfigActionData(EventConfigAction action) {
        _targetRef = action.getTargetRef();
        _property = action.getProperty();
        _value = action.getValue();
        _category = action.getCategory();
        _subCategory = action.getSubCategory();
    }

    public String getTargetRef() {
        return _targetRef;
    }

    public String getProperty() {
        return _property;
    }

    /**
     * The value to set, as stored (a key or text that the property turns into the value).
     */
    public String getValue() {
        return _value;
    }

    /**
     * The reference category of reference value actions.
     */
    public String getCategory() {
        return _category;
    }

    public String getSubCategory() {
        return _subCategory;
    }

    /**
     * The control or control group of the form that the action targets, or null.
     */
    public Configurable getGroupOrField(BaseForm baseForm) {
        return ComponentExpressionUtil.getGroupOrFieldByRef(baseForm, _targetRef);
    }

    /**
     * The property the action sets on the control or group, or null.
     */
    public ConfigurableProperty getConfigurableProperty(Configurable configurable) {
        // A null property name gives null without a lookup. In EventConfigUtil.executeAction that
        // null makes the factory find no property, so the action fails as an invalid property.
        if (configurable == null || _property == null) {
            return null;
        }
        return ComponentExpressionUtil.getConfiguredPropertyByName(configurable, _property);
    }

    @Override
    public String toString() {
        // Used in log messages. A target "street" with property "required" and value "true" prints
        // as street.required = true, and null parts print as "null".
        return _targetRef + "." + _property + " = " + _value;
    }
}
