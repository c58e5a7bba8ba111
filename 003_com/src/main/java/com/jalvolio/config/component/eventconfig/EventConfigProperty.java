package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;

/**
 * A property of the controls (or control groups) of a form that event configurations can test in
 * their conditions and set in their actions, such as the value of a control or whether it is
 * required.
 */
public interface EventConfigProperty {

    /**
     * The kinds of control whose property can be set by an action.
     */
    List<ControlType> getActionFormControls();

    /**
     * The kinds of control whose property can be tested by a condition.
     */
    List<ControlType> getConditionFormControls();

    /**
     * The configurable property this stands for on the given control or group.
     */
    ConfigurableProperty getConfigurableProperty(Configurable fieldOrGroup);

    /**
     * The name the property is offered with.
     */
    Message getDisplayName();

    /**
     * The operators a condition on the property of the control may use.
     */
    List<Operator> getOperators(ConfigurableProperty property, Configurable fieldOrGroup);

    /**
     * Creates the control the value of the property is entered with.
     */
    FormControl createControl(ConfigurableProperty property, Configurable fieldOrGroup, Group group, Object currentValue,
            EventConfigPropertySelectionMode selectionMode);

    /**
     * Sets the property of the action's target on the form, as the action says.
     */
    void executeAction(BaseForm baseForm, EventConfigActionData action);
}
