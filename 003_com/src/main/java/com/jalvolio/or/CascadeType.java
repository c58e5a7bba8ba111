/*
 * Names the cascade operations only; the enum has no fields or methods of its own.
 */
package com.jalvolio.or;

/**
 * The operations on an object that are carried on to the objects of one of its associations.
 */
public enum CascadeType {
    ALL,
    DELETE,
    DELETE_ORPHAN,
    EVICT,
    LOCK,
    MERGE,
    PERSIST,
    REPLICATE,
    SAVE_UPDATE
}
