/*
 * A 24 by 24 image button placed inside a TabButton, styled "ts" or "tus" and marked aria-selected
 * according to the selected flag. For attachment tabs it carries the tab role and an aria-label
 * made from the description and the "U" shortcut. It joins focus traversal only when the tab has
 * no label text.
 */
package com.jalvolio.ui.tab;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.Extent;

public class TabButtonIcon
    extends LocaleButton {


    TabButtonIcon(boolean tabSelected, BaseImage image, BaseTab tab) {
        super(image);

        if (tabSelected) {
            setStyleName("ts");
            setElementAttribute("aria-selected", "true");
        } else {
            setStyleName("tus");
            setElementAttribute("aria-selected", "false");
        }
        setWidth(new Extent(24));
        setHeight(new Extent(24));

        // For attachment tabs the description must not be null, because it is read here without a
        // check.
        if(tab  instanceof AttachmentTab ){
            String hotKey = tab.getDescription().getTranslatedText()+ " " + MessageCommon.ALT_PLUS_SHIFT_PLUS_0.args("U").getTranslatedText();
            setElementAttribute("aria-label", hotKey);
            setElementAttribute("role", "tab");
        }
        // Labelled tabs leave focus to the middle button, so the icon is focusable only when the
        // label is null or empty.
        if(tab.getLabel()!= null && tab.getLabel().length() > 0)
            setFocusTraversalParticipant(false);
        else
            setFocusTraversalParticipant(true);
    }

}
