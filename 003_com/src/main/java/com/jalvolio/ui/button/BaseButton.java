/*
 * Base for the application's buttons: each constructor applies the default style, the ARIA role
 * "button" and, where text or a label exists, an aria-label. Enabling or disabling switches
 * keyboard focus and aria-disabled together.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.image.BaseImage;

public class BaseButton extends LocaleButton {

    public BaseButton(Message text) {
        super(text, "default");
        setAttributes(text, null);
    }

    public BaseButton(Message text, BaseImage icon) {
        super(text, icon);
        setAttributes(text, null);
        setStyleName("default");
    }

    /**
     * This runs after the super constructor, whose text setting already wrote aria-label, so an
     * explicit aria label wins over the text; with neither, no label is set here.
     */
    private void setAttributes(Message text, Message ariaLabel) {
        setElementAttribute("role", "button");
        if (ariaLabel != null) {
            setElementAttribute("aria-label", ariaLabel.getTranslatedText());
        }
        else if (text != null) {
            setElementAttribute("aria-label", text.getTranslatedText());
        }
    }

    public BaseButton(BaseImage icon) {
        super(null, icon);
        setStyleName("default");
        setAttributes(null, null);
    }

    public BaseButton(Message text, BaseImage icon, Message ariaLabel) {
        super(text, icon);
        setAttributes(text, ariaLabel);
        setStyleName("default");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button also leaves the focus order, so keyboard users skip it.
        if (enabled) {
            setFocusTraversalParticipant(true);
            setElementAttribute("aria-disabled", "false");
        }
        else {
            setFocusTraversalParticipant(false);
            setElementAttribute("aria-disabled", "true");
        }
    }

    @Override
    public void setText(Message text) {
        super.setText(text);
        if (text != null) {
            setElementAttribute("aria-label", text.getTranslatedText());
        }
    }
}
