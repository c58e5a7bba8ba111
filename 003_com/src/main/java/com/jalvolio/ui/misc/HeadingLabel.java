package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

/**
 * Heading label component.
 */
public class HeadingLabel extends NoteLabel {
    
    /**
     * Creates a <code>HeadingLabel</code> with the specified text.
     * 
     * @param text the text
     * @param level the aria level
     */
    public HeadingLabel(String text, int level) {
        super(text);
        init(level);
    }

    /**
     * Creates a <code>HeadingLabel</code> with the specified text.
     * 
     * @param message the text
     * @param level the aria level
     */
    public HeadingLabel(Message message, int level) {
        super(message);
        init(level);
    }
    
    /**
     * Gives the label heading semantics for assistive technology; level is written as given and is
     * not range-checked.
     */
    private void init(int level) {
    	setElementAttribute("role", "heading");
    	setElementAttribute("aria-level", "" + level);
    }
}
