/*
 * Points the expression at the business object an attribute refers to, rather than the one it
 * belongs to. The attribute is the configurable itself, or the attribute of a form control. When
 * no business object is found that way, the lookup of ExpressionProperty is used instead.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

/**
 * The expression that limits the objects an attribute (or the control of one) may refer to, such
 * as the suppliers offered in a popup: it is over the attributes of the referred business object.
 */
public class ValidationExpressionProperty extends ExpressionProperty {

    private static final long serialVersionUID = 1L;

    public ValidationExpressionProperty(String componentType, String name,
            com.jalvolio.ui.misc.expression.AttributeSelectionMode mode) {
        super(componentType, name, mode);
    }

    @Override
    protected BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition(Configurable configurable) {
        Attribute attribute = null;
        if (configurable instanceof Attribute) {
            attribute = (Attribute) configurable;
        } else if (configurable instanceof FormControl) {
            attribute = ((FormControl) configurable).getAttribute();
        }
        // For other kinds of configurable the attribute stays null; whenever typeOf gives null,
        // the base lookup decides.
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectLookup.typeOf(attribute);
        return bod != null ? bod : super.getBusinessObjectDefinition(configurable);
    }
}
