/*
 * Wraps an AttributeListEditor over the given business object definition, titled with the unique
 * attributes message; the package-private constructor limits creation to this package.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.ListControl;

/**
 * Control listing the unique attributes of a business object.
 */
class UniqueAttributesControl extends ListControl {

    UniqueAttributesControl(BusinessObjectDefinition<? extends Persistent> bod) {
        super(Message.UNIQUE_ATTRIBUTES, new AttributeListEditor(bod, Message.ATTRIBUTE));
    }
}
