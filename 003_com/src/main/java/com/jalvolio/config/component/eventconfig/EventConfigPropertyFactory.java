/*
 * Keeps one fixed list of event-configuration properties, built when the class loads. Each query
 * asks every property whether it applies to a given control or group in a given mode.
 * getProperties filters by a single mode. getProperty looks in either mode for the candidate tied
 * to the same property object, and getOperators goes through it. The nested classes supply the
 * flags of controls and groups, and a text length that conditions can test but actions cannot set.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Knows the properties of form controls and control groups that event configurations can test
 * and set, and finds those that apply to a control.
 */
public class EventConfigPropertyFactory {

    /** The kinds of control that hold text. */
    private static final List<ControlType> TEXT_CONTROLS = new ArrayList<ControlType>();
    /** Every kind of control. */
    private static final List<ControlType> ALL_CONTROLS = ControlType.getControlTypes();

    static {
        // ControlBooleanProperty and ValueLengthProperty hold this very list, so a type added here
        // also widens UPPER_CASE and the length conditions.
        TEXT_CONTROLS.add(ControlType.TEXT_FIELD);
        TEXT_CONTROLS.add(ControlType.TEXT_AREA);
    }

    /** Made after the lists above, which its properties take. */
    private static final EventConfigPropertyFactory s_instance = new EventConfigPropertyFactory();

    /**
     * Order counts here: getProperty returns the first candidate that matches, and getProperties
     * lists the matches in this order.
     */
    private final List<AbstractEventConfigProperty> _properties = new ArrayList<AbstractEventConfigProperty>();

    private EventConfigPropertyFactory() {
        _properties.add(new EventConfigValueProperty());
        _properties.add(new ValueLengthProperty());
        _properties.add(new EventConfigReferenceValueProperty());
        _properties.add(new EventConfigExpressionProperty());
        // ALLOWED, REQUIRED and READ_ONLY get every control type, while UPPER_CASE gets only text
        // fields and text areas.
        _properties.add(new ControlBooleanProperty(FormControl.ALLOWED, ALL_CONTROLS));
        _properties.add(new ControlBooleanProperty(FormControl.REQUIRED, ALL_CONTROLS));
        _properties.add(new ControlBooleanProperty(FormControl.READ_ONLY, ALL_CONTROLS));
        _properties.add(new ControlBooleanProperty(FormControl.UPPER_CASE, TEXT_CONTROLS));
        // Group flags are matched by the kind of group in appliesTo, not by control type lists.
        _properties.add(new GroupBooleanProperty(CollapsableControlGroup.ALLOWED));
        _properties.add(new GroupBooleanProperty(CollapsableControlGroup.INITIALLY_COLLAPSED));
    }

    public static EventConfigPropertyFactory getInstance() {
        return s_instance;
    }

    /**
     * The properties of the control or group that can be tested (CONDITION) or set (ACTION).
     */
    public List<EventConfigProperty> getProperties(EventConfigPropertySelectionMode selectionMode, Configurable fieldOrGroup) {
        // Each call makes a new list, ordered as _properties is, so a caller may change it without
        // touching the factory.
        List<EventConfigProperty> properties = new ArrayList<EventConfigProperty>();
        for (AbstractEventConfigProperty property : _properties) {
            if (property.appliesTo(fieldOrGroup, selectionMode)) {
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * The event configuration property standing for the configurable property on the control or
     * group, or null.
     */
    public EventConfigProperty getProperty(Configurable fieldOrGroup, ConfigurableProperty property) {
        // A null property returns null at once, so no candidate can be matched through a null.
        if (property == null) {
            return null;
        }
        for (AbstractEventConfigProperty candidate : _properties) {
            // The match is by identity, so an equal but different ConfigurableProperty object is
            // not found. Either mode counts, so a property only conditions can test, such as the
            // value length, is still returned.
            if ((candidate.appliesTo(fieldOrGroup, EventConfigPropertySelectionMode.ACTION)
                    || candidate.appliesTo(fieldOrGroup, EventConfigPropertySelectionMode.CONDITION))
                    && candidate.getConfigurableProperty(fieldOrGroup) == property) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The operators a condition on the property of the control may use; none for a property no
     * condition can test.
     */
    public List<Operator> getOperators(ConfigurableProperty property, Configurable fieldOrGroup) {
        EventConfigProperty eventConfigProperty = getProperty(fieldOrGroup, property);
        if (eventConfigProperty == null) {
            // Collections.emptyList is immutable, so callers must not add to the result when no
            // property matches.
            return Collections.emptyList();
        }
        return eventConfigProperty.getOperators(property, fieldOrGroup);
    }

    /**
     * A true or false property of form controls, such as whether the control is required.
     */
    private static final class ControlBooleanProperty extends EventConfigBooleanProperty {
        private final ConfigurableProperty _property;
        private final List<ControlType> _controlTypes;

        private ControlBooleanProperty(ConfigurableProperty property, List<ControlType> controlTypes) {
            _property = property;
            _controlTypes = controlTypes;
        }

        /**
         * Both modes get the same list, so any control type where the flag can be set is also a
         * type where it can be tested.
         */
        public List<ControlType> getActionFormControls() {
            return _controlTypes;
        }

        public List<ControlType> getConditionFormControls() {
            return _controlTypes;
        }

        @Override
        protected ConfigurableProperty getConfigurableProperty() {
            return _property;
        }
    }

    /**
     * A true or false property of control groups, such as whether the group starts collapsed.
     */
    private static final class GroupBooleanProperty extends EventConfigBooleanProperty {
        private final ConfigurableProperty _property;

        private GroupBooleanProperty(ConfigurableProperty property) {
            _property = property;
        }

        /**
         * No control types are listed; groups are matched in appliesTo below.
         */
        public List<ControlType> getActionFormControls() {
            return Collections.emptyList();
        }

        public List<ControlType> getConditionFormControls() {
            return Collections.emptyList();
        }

        @Override
        public boolean appliesTo(Configurable fieldOrGroup, EventConfigPropertySelectionMode selectionMode) {
            // The mode is ignored, so a group flag is offered both to test and to set on any
            // CollapsableControlGroup, and never on a form control.
            return fieldOrGroup instanceof CollapsableControlGroup;
        }

        @Override
        protected ConfigurableProperty getConfigurableProperty() {
            return _property;
        }
    }

    /**
     * The length of the text of a control, which conditions can test but actions cannot set.
     */
    private static final class ValueLengthProperty extends AbstractEventConfigProperty {
        /**
         * Six comparison operators, in one static list that getOperators returns itself and every
         * caller shares.
         */
        private static final List<Operator> s_operators = new ArrayList<Operator>();

        static {
            s_operators.add(Operator.EQUAL_TO);
            s_operators.add(Operator.NOT_EQUAL_TO);
            s_operators.add(Operator.GREATER_THAN);
            s_operators.add(Operator.GREATER_THAN_OR_EQUAL_TO);
            s_operators.add(Operator.LESS_THAN);
            s_operators.add(Operator.LESS_THAN_OR_EQUAL_TO);
        }

        /**
         * No control type is listed for actions, because a text length cannot be set.
         */
        public List<ControlType> getActionFormControls() {
            return Collections.emptyList();
        }

        public List<ControlType> getConditionFormControls() {
            return TEXT_CONTROLS;
        }

        @Override
        protected List<Operator> getOperators() {
            return s_operators;
        }

        @Override
        protected ConfigurableProperty getConfigurableProperty() {
            return FormControl.VALUE_LENGTH;
        }

        @Override
        protected FormControl createControl(Configurable fieldOrGroup, Group group, Object currentValue,
                EventConfigPropertySelectionMode selectionMode) {
            // The value is entered as an integer in a number field, prefilled with the current
            // value.
            NumberControl control = new NumberControl(Message.VALUE, false, SimpleType.INTEGER, 0, Format.NUMBER);
            control.setValue(currentValue);
            return control;
        }

        public void executeAction(BaseForm baseForm, EventConfigActionData action) {
            // Always throws, with the translated message, if an action on the length is attempted
            // anyway.
            throw new RMRuntimeException(MessageAdministration.EXECUTE_ACTION_IS_NOT_SUPPORTED_FOR_VALUE_LENGTH.getTranslatedText());
        }
    }
}
