/*
 * A text-less button forming a tab's right edge, styled by whether its tab is selected.
 */
package com.jalvolio.ui.tab;

import com.jalvolio.ui.button.LocaleButton;

/**
 * The right edge of a tab button, drawn by its style ("ts" while the tab is selected, "tus"
 * otherwise). A click on it selects the tab like one on the rest of the button.
 */
public class TabButtonRight
    extends LocaleButton {

    TabButtonRight(boolean tabSelected) {
        super((com.jalvolio.i18n.Message) null);
        setStyleName(tabSelected ? "ts" : "tus");
        // The presentation role hides the edge's semantics from assistive technology.
        setElementAttribute("role", "presentation");
    }
}
