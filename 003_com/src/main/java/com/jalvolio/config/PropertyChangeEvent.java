/*
 * Carries the changed definition as the event source. getProperty casts it back, and since the
 * only constructor takes a PropertyDefinition, the cast matches what was passed in. The source
 * field of EventObject is transient, so after serialization getProperty returns null.
 */
package com.jalvolio.config;

import java.util.EventObject;

/**
 * Tells a {@link PropertyChangeListener} that the value of a property definition changed; the
 * source is the definition, whose getValue() gives the new value.
 */
public class PropertyChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public PropertyChangeEvent(PropertyDefinition source) {
        super(source);
    }

    public PropertyDefinition getProperty() {
        return (PropertyDefinition) getSource();
    }
}
