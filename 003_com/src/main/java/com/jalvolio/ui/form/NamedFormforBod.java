/*
 * Makes a form for a business object definition by handing the definition to BaseForm; it adds no
 * state or behaviour of its own.
 */
package com.jalvolio.ui.form;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Named form created for a business object in the group administration (FormTable): like
 * CustomForm its groups and controls come from the configuration of its form registry entry.
 */
public class NamedFormforBod extends BaseForm {

    public NamedFormforBod(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod);
    }
}
