/*
 * Keeps a process-wide registry of validators, keyed by class, category and group, and returns
 * those that match a requested category and group. Subclasses supply validate, which receives the
 * controls of the properties being edited and reports each failure against its control. Category
 * and group are compared by untranslated text through PropertyManager.sameText, so Message objects
 * with equal text match.
 */
package com.jalvolio.config;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the values entered for a group of properties together, when each value alone is valid
 * but a combination is not (for example the same language chosen twice). Validators register
 * once and are found by the category and group they check.
 */
public abstract class PropertyGroupValidator {

    /**
     * Static and shared across the process. Every access locks the list itself, and getValidators
     * returns a new list, so callers never iterate this one.
     */
    private static final List<PropertyGroupValidator> s_validators = new ArrayList<PropertyGroupValidator>();

    private final Message _category;
    private final Message _group;

    protected PropertyGroupValidator(Message category, Message group) {
        _category = category;
        _group = group;
    }

    public Message getCategory() {
        return _category;
    }

    public Message getGroup() {
        return _group;
    }

    /**
     * Registers the validator; a second validator of the same class for the same category and
     * group replaces the first.
     */
    public static void registerValidator(PropertyGroupValidator validator) {
        synchronized (s_validators) {
            for (int i = 0; i < s_validators.size(); i++) {
                PropertyGroupValidator registered = s_validators.get(i);
                // The class must be exactly the same, so a subclass does not count. For example,
                // registering two instances of one validator class for the same category and group
                // leaves a single entry, the later one.
                if (registered.getClass() == validator.getClass()
                        && PropertyManager.sameText(registered._category, validator._category)
                        && PropertyManager.sameText(registered._group, validator._group)) {
                    s_validators.set(i, validator);
                    return;
                }
            }
            // New entries are appended, so validators come back in the order of first
            // registration.
            s_validators.add(validator);
        }
    }

    /**
     * Returns the validators of the category and group; a null category or group matches all.
     */
    public static List<PropertyGroupValidator> getValidators(Message category, Message group) {
        List<PropertyGroupValidator> validators = new ArrayList<PropertyGroupValidator>();
        synchronized (s_validators) {
            for (PropertyGroupValidator validator : s_validators) {
                // For example, getValidators(category, null) returns every validator of that
                // category across all groups, and getValidators(null, null) returns them all.
                if (category != null && !PropertyManager.sameText(category, validator._category)) {
                    continue;
                }
                if (group != null && !PropertyManager.sameText(group, validator._group)) {
                    continue;
                }
                validators.add(validator);
            }
        }
        return validators;
    }

    /**
     * Validates the values of the controls of the group's properties.
     *
     * @return each failure with the control it concerns; empty when all is valid
     */
    public abstract HashMap<ValidationException, FormControl> validate(Map<PropertyDefinition, FormControl> controlsByProperty);
}
