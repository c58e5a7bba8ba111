package com.jalvolio.i18n;

/**
 * A component that shows translated texts and shows them anew when the user's locale changes.
 */
public interface LocaleListener
{
    /**
     * Called after the locale of the user's application changed.
     */
    void localeChanged();
}
