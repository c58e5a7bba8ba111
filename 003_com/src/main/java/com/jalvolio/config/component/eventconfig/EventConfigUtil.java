/*
 * Evaluates prepared event configurations against a form. For change and set events every rule is
 * checked in turn. A rule that applies to the current user and whose condition holds runs all its
 * actions, and each action is resolved to a target and to the registered property that applies the
 * value. For validation events, the first matching rule that has a condition stops the check by
 * throwing. resolveValue converts the stored text of an action into a typed value, both when
 * actions run and when values are shown for editing.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.util.DateUtil;
import com.jalvolio.xml.XMLDocument;

import java.io.Serializable;
import java.util.Date;

/**
 * Runs the event configurations of form controls: on change and on set, the actions of each rule
 * whose condition holds; on validation, the message of the first rule whose condition holds.
 */
public class EventConfigUtil {

    private static final Logger s_log = Logger.getLogger(EventConfigUtil.class.getName());

    /** Stored value that sets a null value on the target. */
    public static final String NULL_VALUE = "@NULL";

    /** Stored value that sets an empty text on the target. */
    public static final String EMPTY_VALUE = "@EMPTY";

    private EventConfigUtil() {
    }

    /**
     * Runs the actions of the rules that apply to the user and whose condition holds on the form.
     */
    public static void executeOnChangeOnSet(BaseForm form, EventConfigData eventConfig) {
        // Rules are checked one at a time in the order EventConfigData built them, the rule
        // without a condition first. A rule's actions run before the next rule's condition is
        // evaluated.
        for (EventConfigData.Rule rule : eventConfig.getRules()) {
            if (appliesToUser(rule) && holds(form, rule)) {
                for (EventConfigActionData action : rule.getActions()) {
                    executeAction(form, action);
                }
            }
        }
    }

    /**
     * Fails with the message of the first rule that applies to the user and whose condition holds
     * on the form.
     */
    public static void executeOnValidation(BaseForm form, FormControl control, EventConfigData eventConfig)
            throws ValidationException {
        for (EventConfigData.Rule rule : eventConfig.getRules()) {
            // Rules without a condition are skipped here, so their actions never make validation
            // fail. Only the first matching rule is reported, and the rules after it are not
            // evaluated.
            if (rule.getConditionXML() != null && appliesToUser(rule) && holds(form, rule)) {
                String message = rule.getValidationMessage();
                // With no message, the control's label is used instead. For example, a rule with
                // no actions on a control labelled Amount fails with "Amount", and String.valueOf
                // turns a null label into "null".
                throw new ValidationException(new Message(message == null ? String.valueOf(control.getLabel()) : message));
            }
        }
    }

    private static void executeAction(BaseForm form, EventConfigActionData action) {
        Configurable target = action.getGroupOrField(form);
        // An unknown target only logs a warning and the remaining actions still run, whereas an
        // unknown property below fails the whole event.
        if (target == null) {
            s_log.warn("Event configuration action " + action + " names no control of " + form);
            return;
        }
        ConfigurableProperty property = action.getConfigurableProperty(target);
        // The property found on the target is mapped back to its registry entry, which does the
        // setting. A null property also ends here and fails as invalid.
        EventConfigProperty eventConfigProperty = EventConfigPropertyFactory.getInstance().getProperty(target, property);
        if (eventConfigProperty == null) {
            throw new RMRuntimeException(MessageAdministration.INVALID_PROPERTY.getTranslatedText());
        }
        eventConfigProperty.executeAction(form, action);
    }

    /**
     * Whether the user is in one of the groups or roles of the rule; a rule of no group applies to
     * all.
     */
    private static boolean appliesToUser(EventConfigData.Rule rule) {
        // An empty ref list needs no security manager at all, so rules without groups work even
        // when there is no application instance.
        if (rule.getGroupRefs().isEmpty()) {
            return true;
        }
        Application app = Application.getInstance();
        // Without an application or a security manager, a rule limited to groups is treated as not
        // applying.
        if (app == null || app.getSecurityManager() == null) {
            return false;
        }
        // The groups from the security manager are matched against the rule by ref, and one common
        // ref is enough.
        for (Group group : app.getSecurityManager().getGroups()) {
            if (rule.getGroupRefs().contains(group.getRef())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the condition of the rule holds on the controls of the form; a rule without one
     * always holds.
     */
    private static boolean holds(BaseForm form, EventConfigData.Rule rule) {
        if (rule.getConditionXML() == null) {
            return true;
        }
        ComponentExpression condition;
        try {
            // The XML is parsed again on every check and against this form, so one rule can run on
            // any form that has the controls it names.
            condition = ComponentExpression.fromXML(form, rule.getConditionXML());
        } catch (InvalidExpressionException e) {
            // A malformed stored condition fails the event instead of counting as false.
            throw new RMRuntimeException(MessageAdministration.INVALID_EXPRESSION.getTranslatedText(), e);
        }
        // An expression that parses to null counts as holding; otherwise it is evaluated on the
        // form's object.
        return condition == null || condition.evaluate(form.getObject());
    }

    /**
     * Turns a stored action value into the value of the target control: "@NULL" is null and
     * "@EMPTY" empty text; links are read from their XML, objects found by their key, and dates,
     * numbers and booleans parsed as the control's attribute type says.
     *
     * @param forExecution true when the value is set on a form, false when it is shown for editing
     *            (where an object that no longer exists shows as its key)
     */
    public static Object resolveValue(Configurable configurable, String value, boolean forExecution) {
        // The markers are matched after trimming and ignoring case, so " @null " also gives null,
        // as does a null stored value.
        if (value == null || NULL_VALUE.equalsIgnoreCase(value.trim())) {
            return null;
        }
        if (EMPTY_VALUE.equalsIgnoreCase(value.trim())) {
            return "";
        }
        // Link controls take the whole value as XML, and any parse failure is wrapped and thrown
        // whatever forExecution says.
        if (configurable instanceof HyperlinkControl) {
            try {
                return new HyperlinkAction(new XMLDocument(value).getRoot());
            } catch (Exception e) {
                throw new RMRuntimeException(e);
            }
        }
        // Only form controls have an attribute type. For groups, or for controls without a typed
        // attribute, the text is returned as stored, so "true" stays a String.
        Attribute attribute = configurable instanceof FormControl ? ((FormControl) configurable).getAttribute() : null;
        Type type = attribute == null ? null : attribute.getType();
        if (type == null) {
            return value;
        }
        if (type instanceof BusinessObjectDefinition) {
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
            try {
                // The key is first converted to the key attribute's type, so "42" looks up the
                // Long key 42 when the key attribute is a Long.
                return bod.findByKey(toKey(bod, value.trim()), false);
            } catch (NoSuchObjectException e) {
                // When running, a missing object fails the action. When editing, the stored key is
                // returned so the value can still be shown.
                if (forExecution) {
                    throw new RMRuntimeException(e);
                }
                return value;
            }
        }
        String className = type.getClassName();
        try {
            if (Integer.class.getName().equals(className)) {
                return Integer.valueOf(value.trim());
            } else if (Long.class.getName().equals(className)) {
                return Long.valueOf(value.trim());
            } else if (Double.class.getName().equals(className) || Float.class.getName().equals(className)) {
                return Double.valueOf(value.trim());
            } else if (Boolean.class.getName().equals(className)) {
                // Boolean.valueOf gives true only for "true" in any letter case, so "yes" becomes
                // false instead of an error.
                return Boolean.valueOf(value.trim());
            } else if (Date.class.getName().equals(className)) {
                return DateUtil.convertStringToDate(value.trim());
            }
        } catch (NumberFormatException e) {
            throw new RMRuntimeException(Message.INVALID_OBJECT_VALUE.args(attribute.getFormLabel(), value).getTranslatedText(), e);
        }
        // Any other type, such as String, keeps the text as stored, without trimming.
        return value;
    }

    private static Serializable toKey(BusinessObjectDefinition<? extends Persistent> bod, String value) {
        // Only Long and Integer keys are converted. Any other key type, or a key attribute without
        // a type, uses the trimmed text as the key. Non-numeric text for a numeric key throws
        // NumberFormatException out of resolveValue.
        Type keyType = bod.getKeyAttribute().getType();
        String className = keyType == null ? null : keyType.getClassName();
        if (Long.class.getName().equals(className)) {
            return Long.valueOf(value);
        } else if (Integer.class.getName().equals(className)) {
            return Integer.valueOf(value);
        }
        return value;
    }
}
