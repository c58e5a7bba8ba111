/*
 * Carries the EventConfig built from an import file, alongside the control label, type label and
 * new flag kept by ComponentDescription.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.model.metadata.EventConfig;

/**
 * Description of an event configuration read from an import file.
 */
public class EventConfigDescription
extends ComponentDescription {

    /**
     * Set once in the constructor and returned exactly as passed.
     */
    private final EventConfig _eventConfig;

    /**
     * @param eventConfig   the event configuration built from the file
     * @param name          label of the control the configuration belongs to
     * @param type          type label shown in the import table
     * @param isNew         whether no such configuration exists yet
     */
    public EventConfigDescription(EventConfig eventConfig, String name, String type, boolean isNew) {
        // The three-argument base constructor records that no script property was skipped.
        super(name, type, isNew);
        _eventConfig = eventConfig;
    }

    /** @return the event configuration built from the file */
    public EventConfig getEventConfig() {
        return _eventConfig;
    }
}
