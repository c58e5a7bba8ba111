/*
 * Text-less icon button whose screen-reader label comes from a separate description rather than
 * from the blank text.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;

public class IconBaseButton extends BaseButton {

    public IconBaseButton(String iconName, Message iconDescription) {
        super(Message.BLANK);

        if (iconName != null) {
            setIconName(iconName);
        }
        setARIALabel(iconDescription);
    }

    public IconBaseButton(Message iconDescription) {
        super(Message.BLANK);

        setARIALabel(iconDescription);
    }

    private void setARIALabel(Message iconDescription) {
        // With a null description, the aria-label already set from the blank text stays in place.
        if (iconDescription != null) {
            setElementAttribute("aria-label", iconDescription.getTranslatedText());
        }
    }
}
