/*
 * Password field in the "default" style. The constructor sets up its ARIA role, focus traversal
 * and render identifier, and setEnabled keeps focus traversal and the ARIA read-only and disabled
 * attributes in step with the enabled state.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.PasswordField;

/**
 * Password field with the "default" style, taking part in focus traversal while enabled, with
 * its read-only state told to screen readers.
 */
public class BasePasswordField extends PasswordField
{
    public BasePasswordField()
    {
        setStyleName("default");
        setElementAttribute("role", "textbox");
        setFocusTraversalParticipant(true);
        RenderIdentifierUtil.setRenderId(this, Message.BLANK);
    }

    @Override
    public void setEnabled(boolean newValue)
    {
        super.setEnabled(newValue);
        // A disabled field is left out of focus traversal. Both ARIA attributes hold the opposite
        // of the enabled flag, as "true" or "false".
        setFocusTraversalParticipant(newValue);
        setElementAttribute("aria-readonly", String.valueOf(!newValue));
        setElementAttribute("aria-disabled", String.valueOf(!newValue));
    }
}
