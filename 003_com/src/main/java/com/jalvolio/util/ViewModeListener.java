/*
 * Lets a component be told to open its sub-forms in view mode only; ViewModeUtil calls it while
 * walking a component tree.
 */
package com.jalvolio.util;

/**
 * A component that can open the forms of its objects in view mode only.
 */
public interface ViewModeListener
{
    public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode);
}
