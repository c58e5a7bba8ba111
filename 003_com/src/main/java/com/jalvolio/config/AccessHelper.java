/*
 * Static helpers that write HTML attributes onto components through setElementAttribute; the
 * private constructor keeps the class from being instantiated.
 */
package com.jalvolio.config;

import com.jalvolio.ui.app.Application;

import java.util.Locale;

import nextapp.echo2.app.Component;

/**
 * Accessibility attributes set on the HTML elements of components, for screen readers and
 * keyboard users.
 */
public class AccessHelper {

    private AccessHelper() {
    }

    /**
     * Sets the "lang" attribute of the component's element to the language of the current
     * application's locale (the language code only, such as "fr").
     */
    public static void setLanguage(Component component) {
        Locale locale = null;
        // When there is no current application, or it has no locale, the JVM default locale is
        // used, so the attribute is always set.
        Application app = Application.getInstance();
        if (app != null) {
            locale = app.getLocale();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        component.setElementAttribute("lang", locale.getLanguage());
    }

    /**
     * Labels a grid cell with its text for screen readers and puts it in the keyboard focus order.
     */
    public static void setAriaLabelAndTabIndexToGridCell(Component component, String text) {
        component.setElementAttribute("aria-label", text);
        // Under HTML rules, a tabindex of 0 puts the cell in the page's natural tab order, after
        // any elements with a positive tab index.
        component.setElementAttribute("tabindex", "0");
    }
}
