/*
 * Narrow "<" button that starts disabled; its aria-label is replaced by the translated
 * remove-selected message.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

import nextapp.echo2.app.Extent;

public class RemoveArrowButton extends BaseButton {

    public RemoveArrowButton() {

        super(new Message("<"));
        setWidth(new Extent(20));
        setEnabled(false);
        setElementAttribute("aria-label", MessageAdministration.REMOVE_SELECTED.getTranslatedText());
    }

}
