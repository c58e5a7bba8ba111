/*
 * Declares a boolean attachment property, defaulting to true, that controls the count on the
 * attachments tab. The third constructor argument is passed as true; its meaning lies in
 * PropertyDefinition.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the attachments tab of a form shows how many attachments the object has.
 */
public class DisplayCountOnAttachmentTabProperty extends PropertyDefinition {

    public DisplayCountOnAttachmentTabProperty() {
        super("LOTS.file.DISPLAY_COUNT_ON_ATTACHMENT_TAB", Boolean.TRUE, true);
        setCategory(Message.ATTACHMENTS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB);
        setDescription(MessageAdministration.SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB);
    }
}
