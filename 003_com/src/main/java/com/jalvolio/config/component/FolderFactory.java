/*
 * Builds a Folder from the factory's held values. A name is required, the parent is used only if
 * it is itself a Folder, and the ref and all held values are then copied onto the new folder.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.Folder;

import java.util.Map;

/**
 * Builds a folder that a user or group added below another folder.
 */
class FolderFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    FolderFactory(String ref) {
        super(Folder.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        Message name = (Message) getValue(Folder.NAME);
        if (name == null) {
            throw new RMRuntimeException("Folder " + getRef() + " has no name");
        }
        // A parent that is not a Folder, including null, gives a folder with no parent.
        Folder folder = new Folder(parent instanceof Folder ? (Folder) parent : null, name, false);
        folder.setRef(getRef());
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            folder.setValue(entry.getKey(), entry.getValue());
        }
        return folder;
    }
}
