/*
 * The label keeps the plain message and two flags, and updateText rebuilds the shown text from
 * them after every change, so the stored label never carries the colon or the asterisk.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

/**
 * The label of a form control: the label text followed by a colon, and by an asterisk while a
 * value is required.
 */
public class ControlLabel extends BaseLabel {

    private Message _label;

    private boolean _displayRequiredIndicator;

    private boolean _colonVisible = true;

    public ControlLabel(Message label) {
        this(label, null, false);
    }

    /**
     * @param label                    the label text
     * @param font                     the font, or null for the style's font
     * @param displayRequiredIndicator whether to show that a value is required
     */
    public ControlLabel(Message label, BaseFont font, boolean displayRequiredIndicator) {
        super(label);
        _label = label;
        _displayRequiredIndicator = displayRequiredIndicator;
        if (font != null) {
            setFont(font);
        }
        // Runs after the fields are set, replacing the undecorated text that super(label) showed
        // with the decorated one.
        updateText();
    }

    public Message getLabel() {
        return _label;
    }

    public void setLabel(Message label) {
        _label = label;
        updateText();
    }

    public boolean isDisplayRequiredIndicator() {
        return _displayRequiredIndicator;
    }

    public void setDisplayRequiredIndicator(boolean displayRequiredIndicator) {
        _displayRequiredIndicator = displayRequiredIndicator;
        updateText();
    }

    public void setColonVisible(boolean colonVisible) {
        _colonVisible = colonVisible;
        updateText();
    }

    private void updateText() {
        // A null or blank label is shown as it is, null as Message.BLANK, with no colon or
        // asterisk, so an empty label never renders as a lone ":".
        if (_label == null || _label.getUnTranslatedText().trim().length() == 0) {
            setText(_label == null ? Message.BLANK : _label);
            return;
        }
        Message text = _label;
        if (_colonVisible) {
            // The colon comes before the asterisk: the label Name with both flags on gives "Name:
            // *".
            text = text.append(":");
        }
        if (_displayRequiredIndicator) {
            text = text.append(" *");
        }
        setText(text);
    }
}
