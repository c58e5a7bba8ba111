/*
 * A code paired with its display Message. Options are compared and hashed by code alone, so
 * options with the same code and different texts count as one in lists and sets.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;

/**
 * An option of a choice control: the code that is stored and the text that the user sees. The
 * list that shows it shows its translated text.
 */
public class SelectOption implements Serializable {

    private final Object _code;

    private final Message _display;

    public SelectOption(Object code, Message display) {
        _code = code;
        _display = display;
    }

    public Object getCode() {
        return _code;
    }

    public Message getDisplay() {
        return _display;
    }

    /**
     * Two options are equal when their codes are.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectOption)) {
            return false;
        }
        return ObjectUtil.equals(_code, ((SelectOption) o)._code);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null code hashes to 0.
        return _code == null ? 0 : _code.hashCode();
    }

    @Override
    public String toString() {
        if (_display == null) {
            // Without a display text the code itself is shown, so code 3 shows "3" and a null code
            // shows "null".
            return String.valueOf(_code);
        }
        return _display.getTranslatedText();
    }
}
