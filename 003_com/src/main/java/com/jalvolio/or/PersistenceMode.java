/*
 * Two constants with no data or behaviour; acting on them is left to the components that page.
 */
package com.jalvolio.or;

/**
 * How a component that pages through objects handles the persistence session: AUTO_CLOSE closes
 * it before reading another page, so that each page is read afresh; NONE leaves it to the caller.
 */
public enum PersistenceMode {
    NONE,
    AUTO_CLOSE
}
