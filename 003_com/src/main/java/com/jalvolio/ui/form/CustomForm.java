/*
 * A form with no groups or controls of its own. It only binds the base form to the given
 * definition and leaves its layout to configuration.
 */
package com.jalvolio.ui.form;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Form of a business object whose groups and controls all come from the configuration of its
 * form registry entry (e.g. the default form made for a new business object in the group
 * administration); the entry gives it its ref.
 */
public class CustomForm extends BaseForm {

    public CustomForm(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
    }
}
