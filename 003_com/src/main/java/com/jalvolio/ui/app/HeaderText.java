/*
 * Header label built from a message; it adds nothing to BaseLabel beyond being a type of its own.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

/**
 * Text shown in the application header, in the header style of the style sheet.
 */
public class HeaderText extends BaseLabel {

    public HeaderText(Message text) {
        super(text);
    }
}
