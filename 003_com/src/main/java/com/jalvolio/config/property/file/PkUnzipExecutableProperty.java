/*
 * Defines the PK unzip program path in the files group of the system category, with its own label
 * and description keys.
 */
package com.jalvolio.config.property.file;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Location of the PK unzip program used to expand compressed files; none means it is not
 * installed.
 */
public class PkUnzipExecutableProperty extends PropertyDefinition {

    public PkUnzipExecutableProperty() {
        // Stays null until a path is entered.
        super("LOTS.script.PK_UNZIP_EXECUTABLE", null);
        setCategory(Message.SYSTEM);
        setGroup(Message.FILES);
        setLabel(MessageAdministration.PK_UNZIP_EXECUTABLE);
        setDescription(MessageAdministration.THE_LOCATION_OF_THE_PK_UNZIP_EXECUTABLE);
    }
}
