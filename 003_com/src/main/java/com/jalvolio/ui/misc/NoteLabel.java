package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

/**
 * Displays a Note label.
 * If the text is null or a blank String it will not be part of form
 * focus traversal; otherwise it will participate in form focus.
 */
public class NoteLabel extends BaseLabel
{
    /**
     * Creates a Note Label with the specified Text.
     * @param text the text to display.
     */
    public NoteLabel(final String text)
    {
        // Wrapping the raw string lets both constructors share one focus rule; setFocus then tests
        // the Message's toString, not the original string.
        this(new Message(text));
    }
    
    /**
     * Creates a Note Label with the specified Text.
     * @param text the text to display.
     */
    public NoteLabel(final Message text)
    {
        super(text);

        // Must run after super so the focus flag reflects the text actually set; whitespace-only
        // text counts as blank because setFocus trims.
        setFocus(text);
    }
    
    /**
     * Utility method to set the Note text after instantiation, while verifying
     * that blank or empty strings are not taken into account for focus.
     * 
     * @param text text to set on the label.
     */
    public void setText(final Message text)
    {
        super.setText(text);
        setFocus(text);
    }
    
    
    /**
     * Utility method to set the Note text after instantiation, while verifying
     * that blank or empty strings are not taken into account for focus.
     * Please use 'setText(Message text) instead if the text to be set is
     * considered localizable (e.g. a label).
     * 
     * @param newValue text to set on the label.
     */
    public void setText(String newValue)
    {
        super.setText(newValue);
        // Plain strings get the same trimmed-blank test as Messages, so "  " takes the label out
        // of focus traversal.
        setFocus(newValue);
    }

    /**
     * Utility method to handle focus for Note label. 
     * 
     * @param text text which is set on the label.
     */
    private void setFocus(final Object text)
    {
        /* if the text is not null and not equals to blank then consider to add this Note into form focus */
        if (text != null &&
            (text == null || text.toString().trim().equals(Message.BLANK.toString()) == false))
        {
            // Null, or text that trims to the same string as Message.BLANK, gets false; anything
            // else joins focus traversal.
            setFocusTraversalParticipant(true);
        }
        else
        {
            setFocusTraversalParticipant(false);
        }
    }

}
