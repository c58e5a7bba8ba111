package com.jalvolio.config;

import com.jalvolio.exception.ValidationException;

/**
 * Listens to a {@link PropertyDefinition}: it may veto a proposed value and is told when the
 * stored value has changed.
 */
public interface PropertyChangeListener {

    /**
     * Called while a new value is being entered; throws to reject it.
     */
    void validate(PropertyDefinition property, Object proposedValue) throws ValidationException;

    /**
     * Called after the properties were reloaded and the value of the property changed.
     */
    void propertyChanged(PropertyChangeEvent e);
}
