/*
 * Single callback with no arguments; nothing is passed in, so the component reads whatever it
 * needs itself.
 */
package com.jalvolio.ui.style;

/**
 * A component that is told when the application's style sheet changes, so it can apply the
 * looks that it sets itself rather than through the style sheet.
 */
public interface StyleSheetListener {

    public void styleSheetChanged();
}
