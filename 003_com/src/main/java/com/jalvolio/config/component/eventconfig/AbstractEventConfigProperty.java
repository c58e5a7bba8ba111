/*
 * Base of the event configuration properties, each tied to one configurable property of form
 * controls. The interface methods take extra arguments that this base ignores and forward to
 * simpler methods. A subclass therefore supplies only its ConfigurableProperty and its control
 * and, when needed, its operators and control types. appliesTo decides from the control type and
 * the selection mode whether the property applies. getValue takes the value a group gives before
 * the control's own.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the event configuration properties: each stands for one configurable property of form
 * controls (or control groups) and makes the control its values are entered with.
 */
public abstract class AbstractEventConfigProperty implements EventConfigProperty {

    /**
     * One list shared by every subclass that keeps the default operators; getOperators returns it
     * as it is.
     */
    private static final List<Operator> s_defaultOperators = new ArrayList<Operator>();

    static {
        s_defaultOperators.add(Operator.EQUAL_TO);
        s_defaultOperators.add(Operator.NOT_EQUAL_TO);
    }

    /**
     * The configurable property this stands for.
     */
    protected abstract ConfigurableProperty getConfigurableProperty();

    /**
     * Creates the control the value is entered with, showing the current value.
     */
    protected abstract FormControl createControl(Configurable fieldOrGroup, Group group, Object currentValue,
            EventConfigPropertySelectionMode selectionMode);

    public ConfigurableProperty getConfigurableProperty(Configurable fieldOrGroup) {
        // The field or group is ignored, because the property is the same for every control.
        return getConfigurableProperty();
    }

    public Message getDisplayName() {
        return getConfigurableProperty().getLabel();
    }

    /**
     * The operators of conditions on the property: equal and not equal, unless a property offers
     * others.
     */
    protected List<Operator> getOperators() {
        return s_defaultOperators;
    }

    public List<Operator> getOperators(ConfigurableProperty property, Configurable fieldOrGroup) {
        return getOperators();
    }

    public FormControl createControl(ConfigurableProperty property, Configurable fieldOrGroup, Group group,
            Object currentValue, EventConfigPropertySelectionMode selectionMode) {
        return createControl(fieldOrGroup, group, currentValue, selectionMode);
    }

    /**
     * Whether the property applies to the control (or group) in the selection mode.
     */
    public boolean appliesTo(Configurable fieldOrGroup, EventConfigPropertySelectionMode selectionMode) {
        // Groups, and anything else that is not a form control, never match.
        if (!(fieldOrGroup instanceof FormControl)) {
            return false;
        }
        ControlType controlType = ((FormControl) fieldOrGroup).getControlType();
        // ACTION mode checks the action control types and every other mode checks the condition
        // types, so a property can be set by an action on one control type yet tested in a
        // condition on another.
        List<ControlType> controlTypes = selectionMode == EventConfigPropertySelectionMode.ACTION
                ? getActionFormControls() : getConditionFormControls();
        return controlTypes.contains(controlType);
    }

    /**
     * The value the group gives the property of the control, or the control's own value when the
     * group configures none.
     */
    protected Object getValue(Group group, FormControl ctrl, ConfigurableProperty property) {
        if (group != null) {
            // A null from the group counts as not configured, so a group cannot set the property
            // to null over the control's own value.
            Object value = group.getValue(ctrl, property);
            if (value != null) {
                return value;
            }
        }
        return ctrl.getValue(property);
    }

    @Override
    public String toString() {
        // Falls back to the class's simple name when the property has no label.
        return getDisplayName() == null ? getClass().getSimpleName() : getDisplayName().getTranslatedText();
    }
}
