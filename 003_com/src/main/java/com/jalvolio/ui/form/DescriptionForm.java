/*
 * A plain form holding only a titled header, using the 24-pixel icon, and one wrapped text label
 * beneath it.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

/**
 * Plain form that only shows a title (with the 24 pixel version of an icon) and a description;
 * the content of navigation nodes that stand for a group of other nodes.
 */
public class DescriptionForm extends PlainForm {

    /**
     * @param label       the title
     * @param description the text shown below the title
     * @param iconName    the name of the icon, without the size suffix (e.g. "businessobject")
     */
    public DescriptionForm(Message label, Message description, String iconName) {
        // The size suffix is appended to the given name, so "businessobject" becomes
        // "businessobject24".
        setTitle(label, iconName + "24");
        startNewGroup();
        BaseLabel text = new BaseLabel(description);
        text.setLineWrap(true);
        // Line wrap lets a long description fill the form's width instead of one line.
        addControl(text);
    }
}
