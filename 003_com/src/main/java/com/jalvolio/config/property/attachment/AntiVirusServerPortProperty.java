/*
 * Declares the required anti virus server port property with a default of 1344. Values are limited
 * to 1 through 65535, the range of a TCP port number.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Port of the anti virus server that attachments are scanned on.
 */
public class AntiVirusServerPortProperty extends PropertyDefinition {

    public AntiVirusServerPortProperty() {
        super("LOTS.file.ANTI_VIRUS_SERVER_PORT", Integer.valueOf(1344));
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(MessageAdministration.ANTI_VIRUS);
        setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
        setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_PORT);
        setMinimumValue(1);
        setMaximumValue(65535);
        setRequired(true);
    }
}
