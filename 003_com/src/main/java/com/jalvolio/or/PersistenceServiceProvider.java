/*
 * Plain constants naming each supported engine; they hold no settings themselves.
 */
package com.jalvolio.or;

/**
 * The persistence engine the persistence service runs on.
 */
public enum PersistenceServiceProvider {
    HIBERNATE,
    OPENJPA
}
