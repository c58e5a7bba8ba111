/*
 * Renders a group heading label with the default style and the ARIA role "heading".
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

public class CollapsableControlGroupLabel
extends BaseLabel {

    public CollapsableControlGroupLabel(Message text) {
        super(text);
        setStyleName("default");
        setElementAttribute("role", "heading");
    }
}
