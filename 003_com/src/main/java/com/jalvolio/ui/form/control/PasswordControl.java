/*
 * A text field for passwords, entered in a BasePasswordField. The constructors differ only in
 * which of label, required flag and maximum length they default, with -1 as the default length.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BasePasswordField;

/**
 * A text field whose text is hidden while it is typed; in view mode a set value shows as
 * asterisks.
 */
public class PasswordControl extends TextFieldControl {

    private static final Message MASK = new Message("********");

    public PasswordControl() {
        this(null, false, -1);
    }

    public PasswordControl(Message label) {
        this(label, false, -1);
    }

    public PasswordControl(Message label, boolean required) {
        this(label, required, -1);
    }

    /**
     * @param label     the label
     * @param required  whether a value is required
     * @param maxLength the longest password accepted, or -1
     */
    public PasswordControl(Message label, boolean required, int maxLength) {
        super(ControlType.PASSWORD, new BasePasswordField(), label, required, maxLength);
    }

    /**
     * A password is never shown: a set value shows as asterisks.
     */
    @Override
    public Message getDisplayValue(Object value) {
        // Only a null value gets the base display; any other value, even an empty string, shows
        // the mask.
        if (value == null) {
            return super.getDisplayValue(null);
        }
        return MASK;
    }
}
