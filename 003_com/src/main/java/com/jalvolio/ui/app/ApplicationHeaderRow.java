/*
 * The top header row: it gets the default style and is exposed as a navigation landmark named by
 * the translated message.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;

import nextapp.echo2.app.Row;

/**
 * Represents the top row of the application.
 */
public class ApplicationHeaderRow extends Row {
    ApplicationHeaderRow(Message ariaLabel) {
        setStyleName("default");
        setElementAttribute("role", "navigation");
        setElementAttribute("aria-label", ariaLabel.getTranslatedText());
    }
}
