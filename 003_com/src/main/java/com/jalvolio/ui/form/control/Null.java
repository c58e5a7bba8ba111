/*
 * A marker value for the empty choice, carrying only the text to show for it.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * The empty choice of a choice control: it stands for no value and shows the control's null
 * text.
 */
public class Null implements Serializable {

    private final Message _text;

    public Null(Message text) {
        _text = text;
    }

    public Message getText() {
        return _text;
    }

    @Override
    public boolean equals(Object o) {
        // Every Null equals every other whatever its text, and hashCode is constant to match, so
        // any Null matches the empty choice.
        return o instanceof Null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return _text == null ? "" : _text.getTranslatedText();
    }
}
