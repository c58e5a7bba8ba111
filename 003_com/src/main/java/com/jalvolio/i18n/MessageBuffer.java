/*
 * Accumulates a text by replacing _message with whatever Message.append returns for each value,
 * starting from an empty Message. A nested MessageBuffer is first reduced to its Message. The
 * _empty flag, not the starting Message, decides whether length reports 0.
 */
package com.jalvolio.i18n;

import java.io.Serializable;

/**
 * Builds a user-visible text piece by piece, like a StringBuffer: Messages appended are translated
 * when the text is shown, other values are shown as they are.
 */
public class MessageBuffer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Message _message;
    private boolean _empty = true;

    public MessageBuffer()
    {
        _message = new Message("");
    }

    /** A buffer starting with the text, shown as it is. */
    public MessageBuffer(String text)
    {
        this();
        append(text);
    }

    public MessageBuffer(Message message)
    {
        this();
        append(message);
    }

    /**
     * Appends a Message (translated when shown) or any other value (shown as it is).
     */
    public MessageBuffer append(Object value)
    {
        if (value instanceof MessageBuffer)
        {
            // A buffer is unwrapped to its Message so its Message parts stay translatable instead
            // of being appended as the already translated toString text.
            value = ((MessageBuffer) value).toMessage();
        }
        _message = _message.append(value);
        _empty = false;
        return this;
    }

    /** The text built so far. */
    public Message toMessage()
    {
        return _message;
    }

    /** The length of the text as shown. */
    public int length()
    {
        // Before the first append the length is 0 without asking the Message; after any append the
        // Message's own length counts.
        return _empty ? 0 : _message.length();
    }

    public boolean isEmpty()
    {
        return length() == 0;
    }

    /** The text as shown to the current user. */
    public String getTranslatedText()
    {
        return _message.getTranslatedText();
    }

    @Override
    public String toString()
    {
        return _message.getTranslatedText();
    }
}
