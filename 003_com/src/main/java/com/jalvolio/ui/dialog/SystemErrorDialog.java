/*
 * Reports an unexpected Throwable to the user as a modal system-error message and can forward a
 * summary to technical support. Constructing it logs the error, flushes the loggers and snapshots
 * the recent activity list. An optional More/Less button, present only when the application
 * properties allow details, swaps the content between a short note and an ErrorForm. That form
 * lists exception fields, activity, the full cause chain and log lines. The send button is visible
 * only in the detailed view. In production, OK sends the report without confirmation when a
 * support user id is configured.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class SystemErrorDialog extends MessageDialog {
    private static final Logger s_log = Logger.getLogger(ErrorDialog.class.getName());

    /**
     * Time the dialog was created, shown as the thrown time in both the form and the support
     * message.
     */
    private Date _date;
    /**
     * Stays null when details are disabled; doMoreLess is reached only through this button's
     * listener.
     */
    private BaseButton _moreLess;
    private BaseButton _send;
    private Throwable _t;
    private List<String> _recentActivity;
    private List<LogMessage> _logMessages;

    public SystemErrorDialog(Throwable t) {
        // getTitle runs while the superclass arguments are evaluated, so the error is logged
        // before any of this dialog's fields are set.
        super(getTitle(t), Message.BLANK, Buttons.OK);
        Logger.flushLoggers();

        _logMessages = new ArrayList<LogMessage>();

        _date = new Date();
        _t = t;
        // Copied into a new list so the report shows the activity as it was when the dialog was
        // built.
        _recentActivity = new ArrayList<String>(Application.getInstance().getRecentActivity());

        if (ApplicationProperties.shouldDisplayDetailsOnSystemErrorDialogs()) {
            _moreLess = new BaseButton(Message.MORE_DETAIL);
            _moreLess.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doMoreLess();
                }
            });

            addButton(_moreLess);
        }

        _send = new BaseButton(Message.SEND_TO_SUPPORT);
        _send.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doSend();
            }
        });
        addButton(_send);
        // Added hidden; createContent shows it only in the detailed view.
        _send.setVisible(false);
        setContent(createContent(false));
    }

    private static Message getTitle(Throwable t) {
        s_log.error(t);
        return Message.SYSTEM_ERROR;
    }

    @Override
    public void doOK() {
        super.doOK();
        // Runs after the normal OK handling. The silent send needs production mode and a
        // configured support user id.
        if (Mode.isProduction() && ApplicationProperties.TECH_SUPPORT_USER_ID != null) {
            doSend(false);
        }
    }

    private void doSend() {
        doSend(true);
    }

    /**
     * Looks up the support user by the configured id, sends them the subject and HTML body as an
     * error notification, then closes the dialog. A confirmation dialog follows only for the
     * user-triggered send. Any Throwable from the lookup or the send is logged, and the dialog is
     * still closed, without confirmation.
     */
    private void doSend(boolean showConfirmation) {
        PersistenceService.closeInstance();
        ApplicationUser to = null;
        try {
            to = ApplicationUser.findByKey(ApplicationProperties.TECH_SUPPORT_USER_ID);
            NotificationManager.getInstance().notifyUser(to, createSubject(),
                    createBody(), "error");

            close();
            if (showConfirmation) {
                new MessageDialog(Message.SEND_TO_SUPPORT, Message.THIS_ERROR_HAS_BEEN_SUBMITTED_TO_SUPPORT,
                        Buttons.OK).setVisible(true);
            }

        } catch (Throwable e) {
            s_log.error(e);
            close();
        }
    }

    private String createSubject() {
        StringBuffer subject = new StringBuffer();
        // The subject is only the string form of the SYSTEM_ERROR message.
        subject.append(Message.SYSTEM_ERROR);
        return subject.toString();
    }


    /**
     * Builds a plain-text report of exception class, message, thrown time and a numbered activity
     * list, one item per line.
     */
    private String createBody() {
        StringBuffer body = new StringBuffer();

        body.append("Exception: ");
        body.append(_t.getClass().getName());
        body.append(SystemProperties.LINE_SEPARATOR);

        body.append("Message: ");
        // Concatenating with an empty string writes the text null when the throwable has no
        // message.
        body.append("" + _t.getMessage());
        body.append(SystemProperties.LINE_SEPARATOR);

        body.append("Thrown: ");
        body.append(Format.DATE_WITH_TIME.getFormattedValue(_date));
        body.append(SystemProperties.LINE_SEPARATOR);

        body.append(SystemProperties.LINE_SEPARATOR);
        body.append("***  PRECEDING ACTIVITY  ***");
        body.append(SystemProperties.LINE_SEPARATOR);
        body.append(SystemProperties.LINE_SEPARATOR);

        int counter = 1;
        for (String activity : _recentActivity) {
            body.append(counter);
            body.append(".  ");
            body.append(activity);
            body.append(SystemProperties.LINE_SEPARATOR);
            counter++;
        }

        String s = body.toString();
        // Caps the text before line separators become tags. A 4100-character body keeps its first
        // 3995 characters plus an ellipsis, 3998 in all, and the later replacement can make the
        // final string longer again.
        if (s.length() > 4000) {
            s = s.substring(0, 3995) + "...";
        }

        // Turn line separators into HTML break tags
        s = StringUtil.replace(s, SystemProperties.LINE_SEPARATOR, "<BR/>");
        return s;
    }

    private void doMoreLess() {
        // The button's current text tells which view is shown. The MORE_DETAIL text switches to
        // the 800 by 600 detailed view; any other text switches back to the 400 by 200 short view.
        if (_moreLess.getText().equals(Message.MORE_DETAIL.getTranslatedText())) {
            setHeight(new Extent(600));
            setWidth(new Extent(800));
            setContent(createContent(true));
            _moreLess.setText(Message.LESS_DETAIL);
        } else {
            setWidth(new Extent(400));
            setHeight(new Extent(200));
            setContent(createContent(false));
            _moreLess.setText(Message.MORE_DETAIL);
        }
    }

    /**
     * Rebuilt on every toggle, and it also sets the send button's visibility to match the view.
     */
    private Component createContent(boolean showDetails) {
        Column col = new Column();

        BaseLabel l = new NoteLabel(Message.A_SYSTEM_ERROR_HAS_OCCURRED);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        l.setLayoutData(cld);
        col.add(l);

        if (showDetails) {
            _send.setVisible(true);

            ErrorForm form = new ErrorForm(_t, _date, _recentActivity, _logMessages);
            cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.WEST);
            cld.setInsets(new Insets(0, 10, 0, 0));
            form.setLayoutData(cld);
            col.add(form);
        } else {
            _send.setVisible(false);
        }

        return col;
    }

    /**
     * Read-only summary for the detailed view, with groups for error info, preceding activity,
     * stack trace and system log.
     */
    private static final class ErrorForm extends PlainForm {
        private ErrorForm(Throwable t, Date date, List<String> recentActivity, List<LogMessage> logMessages) {
            addGroup(Message.ERROR_INFO, 1);

            FormControl ctrl = new TextFieldControl(Message.EXCEPTION, false);
            ctrl.setValue(t.getClass().getName());
            addControl(ctrl);

            ctrl = new TextFieldControl(Message.MESSAGE, false);
            ctrl.setValue(t.getMessage());
            addControl(ctrl);

            ctrl = new TextFieldControl(Message.THROWN, false);
            ctrl.setValue(Format.DATE_WITH_TIME.getFormattedValue(date));
            addControl(ctrl);

            addGroup(Message.PRECEDING_ACTIVITY, 1);

            int counter = 1;
            for (String activity : recentActivity) {
                // Activity is numbered from 1, matching the numbering in the support message body.
                NoteLabel l = new NoteLabel(new Message(counter + ".  " + activity));
                addControl(l);
                counter++;
            }

            addGroup(Message.STACK_TRACE, 1);
            boolean addCausedBy = false;

            // Walks the cause chain. The top throwable's frames come first without a header. Each
            // cause then gets a bold caused-by label with its class and, if present, its message,
            // followed by its own frames. An exception wrapping one cause therefore gives two
            // frame blocks and one label.
            while (t != null) {
                if (addCausedBy) {
                    String msg = t.getClass().getName();
                    if (t.getMessage() != null) {
                        msg = msg + ": " + t.getMessage();
                    }

                    NoteLabel l = new NoteLabel(Message.CAUSED_BY_OBJECTS.args(msg));
                    l.setFont(BaseFont.DEFAULT_BOLD);
                    l.setInsets(new Insets(0, 10, 0, 0));
                    addControl(l);
                }

                for (StackTraceElement element : t.getStackTrace()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("at ");
                    sb.append(element.getClassName());
                    sb.append(".");
                    sb.append(element.getMethodName());
                    sb.append("(");
                    // A frame without file information appends the text null here.
                    sb.append(element.getFileName());
                    sb.append(":");
                    sb.append(element.getLineNumber());
                    sb.append(")");
                    NoteLabel l = new NoteLabel(new Message(sb.toString()));
                    l.setFont(BaseFont.DEFAULT_ITALIC);
                    addControl(l);
                }

                t = t.getCause();
                addCausedBy = true;
            }

            addGroup(Message.SYSTEM_LOG, 1);
            // One indented label per log entry, with its creation date before the message.
            for (LogMessage msg : logMessages) {
                NoteLabel l = new NoteLabel(new Message(msg.getCreationDate() + ": " + msg.getMessage()));
                l.setInsets(new Insets(0, 10, 0, 0));
                addControl(l);
            }
        }
    }
}
