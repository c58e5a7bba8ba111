/*
 * A text field that maps between Message values and plain text: a Message is written as its
 * translated text, and the text read back is wrapped in a new Message.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;

/**
 * Text field whose value is a Message: a Message set is shown translated, the text typed is read
 * back as a Message of that text (null when empty).
 */
public class MessageFieldControl extends TextFieldControl {

    public MessageFieldControl(Message label, boolean required) {
        super(label, required);
    }

    public MessageFieldControl(Message label, boolean required, int maxLength) {
        super(label, required, maxLength);
    }

    @Override
    protected void setControlValue(Object value) {
        if (value instanceof Message) {
            super.setControlValue(((Message) value).getTranslatedText());
        } else {
            // Any other value, such as a String, goes to the text field unchanged.
            super.setControlValue(value);
        }
    }

    @Override
    protected Object getControlValue() {
        Object text = super.getControlValue();
        // No text gives a null value, not a Message.
        if (text == null) {
            return null;
        }
        return new Message(text.toString());
    }
}
