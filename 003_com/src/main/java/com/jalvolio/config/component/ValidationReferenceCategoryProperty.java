/*
 * Offers every category found in the REFERENCE table as a choice in a select control, and stores
 * the chosen category name. The categories are gathered by running a select on the category column
 * each time a control is made.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Reference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.Set;
import java.util.TreeSet;

/**
 * The category of reference values (code and display value pairs kept in the REFERENCE table)
 * that the values of an attribute or control are chosen from.
 */
public class ValidationReferenceCategoryProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    public ValidationReferenceCategoryProperty(String componentType) {
        super(componentType, "validationReferenceCategory", null, ControlType.SELECT);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        // Each category is offered once, in alphabetical order.
        Set<String> categories = new TreeSet<String>();
        for (Object category : Reference.select(Reference.CATEGORY).execute()) {
            // Null categories are skipped and the rest are turned to text, so the tree set drops
            // repeats: rows A, B, A and null give options A and B.
            if (category != null) {
                categories.add(category.toString());
            }
        }
        for (String category : categories) {
            ctrl.addOption(category, category);
        }
        return ctrl;
    }
}
