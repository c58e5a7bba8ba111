/*
 * Defines the CAM unzip program path in the files group of the system category; no label or
 * description key is set.
 */
package com.jalvolio.config.property.file;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Location of the CAM unzip program used to expand compressed files; none means it is not
 * installed.
 */
public class CamUnzipExecutableProperty extends PropertyDefinition {

    public CamUnzipExecutableProperty() {
        super("LOTS.script.CAM_UNZIP_EXECUTABLE", null);
        setCategory(Message.SYSTEM);
        setGroup(Message.FILES);
    }
}
