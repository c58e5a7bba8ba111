/*
 * Turns a persistent object into the value it is displayed as.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

/**
 * Makes the text an object of a business object is shown as.
 */
public interface ToStringEvaluator {

    public Object toString(Persistent object);
}
