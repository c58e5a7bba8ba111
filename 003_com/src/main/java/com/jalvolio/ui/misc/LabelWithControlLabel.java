/*
 * Shows text as a NoteLabel that assistive technology announces as a read-only textbox; both
 * constructors apply the same attributes.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

public class LabelWithControlLabel extends NoteLabel {

    public LabelWithControlLabel(Message message) {
        super(message);
        setAttributes();
    }
    
    public LabelWithControlLabel(String text) {
        super(new Message(text));
        setAttributes();
    }
    
    private void setAttributes() {
    	setElementAttribute("role", "textbox");
    	setElementAttribute("aria-readonly", "true");

    }

}
