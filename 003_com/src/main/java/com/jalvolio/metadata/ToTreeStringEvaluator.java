/*
 * Turns a persistent object into the value it is displayed as in a tree.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

/**
 * Makes the text an object of a business object is shown as in a tree.
 */
public interface ToTreeStringEvaluator {

    public Object toString(Persistent object);
}
