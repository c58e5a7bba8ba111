package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.util.StringUtil;

import java.util.List;

/**
 * This is a helper dialog class to display an error dialog in the application.
 *
 */
public class ErrorDialog extends MessageDialog {

    /** s_log - see {@link Logger}. */
    private static final Logger s_log = Logger.getLogger( ErrorDialog.class.getName() );

    /**
     * Ctor
     *
     * @param m message to display
     */
    public ErrorDialog(Message m) {
        // The same message serves as both the title and the body.
        super(m, m, Buttons.OK);
    }

    /**
     * Ctor
     *
     * @param t - throwable to display
     */
    public ErrorDialog(Throwable t) {
        super(Message.ERROR, getMessage(t), Buttons.OK);
        // The throwable is logged each time such a dialog is built, as well as being shown.
        s_log.error(t);
    }

    /**
     * Ctor
     *
     * @param errors list of errors to display only text will be displayed
     */
    public ErrorDialog(List<Throwable> errors) {
        super(Message.ERROR, createMessage(errors), Buttons.OK);
        // log all the errors
        for (Throwable t : errors) {
            s_log.error(t);
        }
    }

    /**
     * Generate a message by concatenating all errors
     */
    private static Message createMessage(List<Throwable> errors) {
        // The result is null when the list is empty; otherwise messages are joined by newlines,
        // for example "a\nb" for two errors.
        Message msg = null;

        // concat all the errors
        for(Throwable t : errors) {
            if (msg == null) {
                msg = getMessage(t);
            } else {
                msg = msg.append("\n");
                msg = msg.append(getMessage(t));
            }
        }
        return msg;
    }

    /**
     * Generate a message object from a Throwable.
     */
    public static Message getMessage(Throwable t) {
        // A message that is null or only whitespace falls back to toString(), which gives at least
        // the exception's class name.
        if (t.getMessage() != null && !(t.getMessage().trim().length() <= 0)) {
            return new Message(StringUtil.removeExtraBrackets(t.getMessage()));
        }

        return new Message(StringUtil.removeExtraBrackets(t.toString()));
    }
}
