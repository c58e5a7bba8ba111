/*
 * Flattens a stored event configuration into serializable rules that can be evaluated on any form.
 * The constructor first builds at most one rule without a condition, then one rule per stored
 * condition in the order getConditions returns them. That is the order in which EventConfigUtil
 * later checks them. Each rule copies the refs of its condition's groups and wraps its actions as
 * EventConfigActionData. The rules list is filled only here and is exposed only read-only.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.model.metadata.EventConfigCondition;
import com.jalvolio.model.metadata.EventConfigConditionGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What an event configuration of a control does, read from its stored records so it can be run
 * on any form: for each condition (or none), the roles it applies to, and the actions to run (or,
 * for validation events, the message to show) when it holds.
 */
public class EventConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _ref;
    private final String _eventType;
    private final List<Rule> _rules = new ArrayList<Rule>();

    public EventConfigData(EventConfig eventConfig) {
        _ref = eventConfig.getRef();
        _eventType = eventConfig.getEventType();
        // The actions without a condition always run; each condition has its own actions.
        List<EventConfigAction> unconditional = eventConfig.getActionsByCondition(null);
        // The rule without a condition is added only when such actions exist, so a configuration
        // made only of conditions has no rule with a null condition.
        if (!unconditional.isEmpty()) {
            _rules.add(new Rule(null, new ArrayList<String>(), unconditional));
        }
        for (EventConfigCondition condition : eventConfig.getConditions()) {
            List<String> groupRefs = new ArrayList<String>();
            // Null condition groups, and entries whose group is null, are skipped. A condition
            // whose group entries are all empty therefore gets an empty list, and its rule then
            // applies to every user.
            if (condition.getGroups() != null) {
                for (EventConfigConditionGroup conditionGroup : condition.getGroups()) {
                    if (conditionGroup.getGroup() != null) {
                        groupRefs.add(conditionGroup.getGroup().getRef());
                    }
                }
            }
            // A rule is added for every condition even when the condition has no actions. Such a
            // rule runs nothing on change or set, and on validation it has a null message, so
            // EventConfigUtil reports the control's label instead.
            _rules.add(new Rule(condition.getCondition(), groupRefs, eventConfig.getActionsByCondition(condition)));
        }
    }

    /**
     * The ref of the control the configuration belongs to.
     */
    public String getRef() {
        return _ref;
    }

    public String getEventType() {
        return _eventType;
    }

    public List<Rule> getRules() {
        return Collections.unmodifiableList(_rules);
    }

    /**
     * A condition with the actions to run when it holds.
     */
    public static final class Rule implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String _conditionXML;
        private final List<String> _groupRefs;
        private final List<EventConfigActionData> _actions = new ArrayList<EventConfigActionData>();
        private final String _validationMessage;

        private Rule(String conditionXML, List<String> groupRefs, List<EventConfigAction> actions) {
            _conditionXML = conditionXML;
            // The list is kept as passed, not copied; getGroupRefs wraps it read-only.
            _groupRefs = groupRefs;
            // Only the first action's value becomes the message: with actions valued "A" and "B"
            // the message is "A", and with no actions it stays null.
            String validationMessage = null;
            for (EventConfigAction action : actions) {
                _actions.add(new EventConfigActionData(action));
                // A validation event has one action per condition, whose value is the message.
                if (validationMessage == null) {
                    validationMessage = action.getValue();
                }
            }
            _validationMessage = validationMessage;
        }

        /**
         * The condition as the XML of a component expression, or null when the actions always
         * run.
         */
        public String getConditionXML() {
            return _conditionXML;
        }

        /**
         * The refs of the groups and roles the rule applies to; empty means every user.
         */
        public List<String> getGroupRefs() {
            return Collections.unmodifiableList(_groupRefs);
        }

        public List<EventConfigActionData> getActions() {
            return Collections.unmodifiableList(_actions);
        }

        /**
         * The message of a validation event, shown when the condition holds.
         */
        public String getValidationMessage() {
            return _validationMessage;
        }
    }
}
