/*
 * Validates a group of properties as a whole rather than one by one. The caller passes a map from
 * each property to its form control. Only hierarchy language properties with a non-blank value
 * take part. The first control seen with a given language passes, and each later control with the
 * same language is mapped to an error for that value. An empty result means the group is valid.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.ui.form.control.FormControl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks that no language is chosen for two of the hierarchy language slots of categories and
 * regions, since each slot holds the names in a language of its own.
 */
public class HierarchyLanguageValidator extends PropertyGroupValidator {

    public HierarchyLanguageValidator() {
        super(MessageVSM.VIRTUAL_SUPPLIER_MASTER,
              MessageVSM.HIERARCHY_LANGUAGE_GROUP_TITLE.args(Category.DEFINITION.getName()));
    }

    /**
     * Each control whose language was already chosen in another slot gets an error.
     */
    @Override
    public HashMap<ValidationException, FormControl> validate(Map<PropertyDefinition, FormControl> controlsByProperty) {
        HashMap<ValidationException, FormControl> errors = new HashMap<ValidationException, FormControl>();
        Set<String> chosen = new HashSet<String>();
        // Which of two equal slots is flagged depends on the map's iteration order. For slots
        // holding en, fr, en in that order, only the third gets an error.
        for (PropertyDefinition property : controlsByProperty.keySet()) {
            // Other properties shown in the same form group are ignored, so they never clash with
            // a language slot.
            if (!(property instanceof HierarchyLanguageProperty)) {
                continue;
            }
            FormControl ctrl = controlsByProperty.get(property);
            // A property with no control counts as having no value.
            Object value = ctrl == null ? null : ctrl.getValue();
            // Blank slots are skipped, so several empty slots are never reported as duplicates of
            // one another.
            if (value == null || value.toString().trim().length() == 0) {
                continue;
            }
            // Set.add returns false when the value is already present, which marks a duplicate.
            // The check runs on the untrimmed string, so "en" and " en" count as different.
            if (!chosen.add(value.toString())) {
                errors.put(new ValidationException(MessageVSM.LANGUAGE_ALREADY_SELECTED.args(value)), ctrl);
            }
        }
        return errors;
    }
}
