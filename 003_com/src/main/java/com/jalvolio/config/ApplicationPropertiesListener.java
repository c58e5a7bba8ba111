/*
 * Listeners get one call with no arguments, so each must reread the properties it needs.
 */
package com.jalvolio.config;

/**
 * Told each time the default application properties have been reloaded from the database.
 */
public interface ApplicationPropertiesListener {

    void propertiesChanged();
}
