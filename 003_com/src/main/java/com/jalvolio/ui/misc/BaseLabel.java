/*
 * Shows a translated Message or a plain string as label text, with newlines interpreted, line
 * wrapping on and the default style. It marks the element with the note role and mirrors the shown
 * text in aria-label. Each constructor also gives the label a render id through
 * RenderIdentifierUtil. setText keeps the aria-label in step with later text changes.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.LabelEx;

public class BaseLabel extends LabelEx
{
    protected Message _text;
    protected String _stringText;

    public BaseLabel(Message text)
    {
        _text = text;

        setStyleName("default");
        setIntepretNewlines(true);

        String textContent = null;
        if (_text != null)
        {
            setTextInternal(_text.getTranslatedText());
            textContent = _text.getTranslatedText();
            // The id is "label" followed by the untranslated text, e.g. untranslated "name" gives
            // "labelname". With no message, the prefix goes before an id created for this
            // component instead.
            RenderIdentifierUtil.setRenderId(this,
                                             new Message("label" + _text.getUnTranslatedText()));
        }
        else
        {
            setTextInternal(null);
            RenderIdentifierUtil.setRenderId(this,
                                             new Message("label" + RenderIdentifierUtil.createRenderId(this)));
        }
        setLineWrap(true);

        // textContent stays null when no message was given, so aria-label is then set from null.
        setAttributes(textContent);
    }

    private void setAttributes(String textContent)
    {
        setElementAttribute("role","note");
        setElementAttribute("aria-label",textContent);
    }

    public BaseLabel(String text)
    {
        _stringText = text;

        setStyleName("default");
        setIntepretNewlines(true);

        setTextInternal(_stringText);
        // Unlike the Message constructor, this id takes the string as is, with no "label" prefix.
        RenderIdentifierUtil.setRenderId(this,
                                         new Message(_stringText));

        setLineWrap(true);

        setAttributes(text);
    }

    public void setText(Message text)
    {
        if (text == null)
        {
            // A null message becomes an empty one, so getMessage does not return null after this
            // call.
            text = new Message("");
        }

        _text = text;
        setTextInternal(_text.getTranslatedText());

        setElementAttribute("aria-label",_text.getTranslatedText());
    }
    protected void setTextInternal(String text)
    {
        super.setText(text);
    }

    public String toString()
    {
        return "BaseLabel(" + getText() + ")";
    }


    public Message getMessage()
    {
        // This stays null for a label built from a String until setText is called.
        return _text;
    }
}
