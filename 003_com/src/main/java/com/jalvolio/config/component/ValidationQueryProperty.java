/*
 * Offers, in a select control, the queries of the business object an attribute refers to, and
 * stores the chosen query's ref. The attribute comes from the configurable itself or, for a form
 * control, from the control's attribute. BusinessObjectLookup then gives the business object that
 * attribute points at.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The query whose objects an attribute (or the control of one) may refer to, stored as the
 * query's ref; the choice is among the queries of the business object the attribute refers to.
 */
public class ValidationQueryProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    public ValidationQueryProperty(String componentType) {
        super(componentType, "validationQuery", null, ControlType.SELECT);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        Attribute attribute = null;
        if (configurable instanceof Attribute) {
            attribute = (Attribute) configurable;
        } else if (configurable instanceof FormControl) {
            attribute = ((FormControl) configurable).getAttribute();
        }
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectLookup.typeOf(attribute);
        // When no business object is found, the control is returned with no options instead of
        // failing.
        if (bod != null) {
            for (ObjectQuery<? extends Persistent> query : bod.getQueries()) {
                // The option value is the query's ref, which is what gets stored, while the label
                // shows the query's name.
                ctrl.addOption(query.getRef(), query.getName());
            }
        }
        return ctrl;
    }
}
