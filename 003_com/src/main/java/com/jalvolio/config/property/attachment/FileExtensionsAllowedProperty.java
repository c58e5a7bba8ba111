/*
 * Declares the required list of allowed attachment file extensions, edited in a text area, with
 * "all" as the default. The same category and group hold the MIME type property.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Comma separated file name extensions that attachments may have; "all" allows every extension.
 */
public class FileExtensionsAllowedProperty extends PropertyDefinition {

    public FileExtensionsAllowedProperty() {
        super("LOTS.file.ALLOWED_FILE_EXTENSIONS", "all");
        setCategory(Message.ATTACHMENTS);
        setGroup(Message.GENERAL);
        setLabel(MessageAdministration.ATTACHMENTS_ALLOWED_FILE_EXT);
        setDescription(MessageAdministration.ATTACHMENTS_ALLOWED_FILE_EXT_DESC);
        setControlType(ControlType.TEXT_AREA);
        setRequired(true);
    }
}
