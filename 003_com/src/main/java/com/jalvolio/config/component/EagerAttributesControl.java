package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.ListControl;

/**
 * Displays a list of eagerly loaded attributes in a {@link BusinessObjectDefinition} using an {@link AttributeListEditor}.
 */
class EagerAttributesControl extends ListControl {

   /**
    * The editor lists attributes of the given definition under the attribute label.
    */
   EagerAttributesControl(BusinessObjectDefinition<? extends Persistent> bod) {
      super(Message.EAGER_ATTRIBUTES, new AttributeListEditor(bod, Message.ATTRIBUTE));
   }
}
