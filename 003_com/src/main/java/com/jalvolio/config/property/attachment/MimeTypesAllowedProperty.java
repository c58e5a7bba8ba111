/*
 * Declares the required list of allowed attachment MIME types, edited in a text area and
 * defaulting to "all". It mirrors the file extension property in category, group and control type.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated MIME types ("image/png", or "image" for all its sub types) that the content of
 * attachments may have; "all" turns content checks off.
 */
public class MimeTypesAllowedProperty extends PropertyDefinition {

    public MimeTypesAllowedProperty() {
        super("LOTS.file.ALLOWED_MIME_TYPES", "all");
        setCategory(Message.ATTACHMENTS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.ATTACHMENTS_ALLOWED_MIME_TYPES);
        setDescription(MessageAdministration.ATTACHMENTS_ALLOWED_MIME_TYPES_DESC);
        setControlType(ControlType.TEXT_AREA);
        setRequired(true);
    }
}
