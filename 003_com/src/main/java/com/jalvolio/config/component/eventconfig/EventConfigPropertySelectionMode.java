/*
 * Passed to appliesTo and createControl to say whether a property is being read or set.
 */
package com.jalvolio.config.component.eventconfig;

/**
 * Whether a property of a control is chosen for the condition of an event configuration (the
 * property is read) or for one of its actions (the property is set).
 */
public enum EventConfigPropertySelectionMode {
    CONDITION,
    ACTION;
}
