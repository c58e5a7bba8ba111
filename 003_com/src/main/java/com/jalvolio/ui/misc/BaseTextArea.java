package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.text.Document;
import nextapp.echo2.app.text.StringDocument;

/**
 * Multi-line text box that sets its ARIA role and keeps its readonly and disabled state in step
 * with whether it is enabled.
 */
public class BaseTextArea extends TextArea
{
    public BaseTextArea()
    {
        this(new StringDocument());
    }

    public BaseTextArea(Document document)
    {
        super(document);
        setAttributes();
    }

    public BaseTextArea(Document document,
                        String text,
                        int columns,
                        int rows)
    {
        super(document, text, columns, rows);
        setAttributes();
    }

    private void setAttributes()
    {
        setFocusTraversalParticipant(true);
        setElementAttribute("role","textbox");
        setElementAttribute("aria-multiline","true");

    }

    /**
     * A disabled area also leaves the focus order, and is marked both read-only and disabled for
     * assistive tools, so these three must change together.
     */
    @Override
    public void setEnabled(boolean newValue)
    {
        super.setEnabled(newValue);
        setFocusTraversalParticipant(newValue);
        if (newValue)
        {
            setElementAttribute("aria-readonly","false");
            setElementAttribute("aria-disabled","false");
        }
        else
        {
            setElementAttribute("aria-readonly","true");
            setElementAttribute("aria-disabled","true");
        }
    }

    /**
     * ACCESSIBILITY
     * This is for a text area with a label on top.
     * With a screen reader it would consume the name associated with the point of focus
     * prior to entry
     * @param label - the label that would preceed the text area in situations where the label
     *                isn't actually associated w/ the control in markup.
     */
    public void associateLabel(Message label)
    {
        // Throws if label is null, since its text is read directly.
        setElementAttribute("aria-label",label.getTranslatedText());
    }

    /**
     * ACCESSIBILITY
     * This is for a text area with a label on top.
     * With a screen reader it would consume the name associated with the point of focus
     * prior to entry
     * @param controlLabel the associated label
     */
    public void associateLabelControl(Component controlLabel)
    {
        setElementAttribute("aria-labelledby",RenderIdentifierUtil.getClientRenderId(controlLabel));
    }

}
