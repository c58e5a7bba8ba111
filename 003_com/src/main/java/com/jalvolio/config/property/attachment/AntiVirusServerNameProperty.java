/*
 * Declares the administration property holding the anti virus server's host name under the anti
 * virus group. Its default is null, and the same message serves as both label and description.
 */
package com.jalvolio.config.property.attachment;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Host name of the anti virus server that attachments are scanned on; none means attachments are
 * not scanned.
 */
public class AntiVirusServerNameProperty extends PropertyDefinition {

    public AntiVirusServerNameProperty() {
        super("LOTS.file.ANTI_VIRUS_SERVER_NAME", null);
        setCategory(MessageAdministration.ADMINISTRATION);
        setGroup(MessageAdministration.ANTI_VIRUS);
        setLabel(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
        setDescription(MessageAdministration.ATTACHMENTS_ANTI_VIRUS_SERVER_NAME);
    }
}
