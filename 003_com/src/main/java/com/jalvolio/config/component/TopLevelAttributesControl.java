/*
 * Builds its list from an AttributeListEditor over the given business object definition, titled
 * with the top-level attributes message, passing the editor's third argument as false.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.ListControl;

/**
 * Control listing the top level attributes of a business object.
 */
public class TopLevelAttributesControl extends ListControl {

    public TopLevelAttributesControl(BusinessObjectDefinition<? extends Persistent> bod) {
        super(MessageAdministration.TOP_LEVEL_ATTRIBUTES, new AttributeListEditor(bod, Message.ATTRIBUTE, false));
    }
}
