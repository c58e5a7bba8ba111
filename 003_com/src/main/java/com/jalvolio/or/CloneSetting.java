package com.jalvolio.or;

/**
 * How an attribute's value is carried over when an object is cloned.
 */
public enum CloneSetting {

    /** The clone does not get the value. */
    DONT_COPY,

    /** The clone refers to the same value. */
    COPY_BY_REFERENCE,

    /** The clone gets clones of the value (of each object of a collection). */
    COPY_BY_CLONING
}
