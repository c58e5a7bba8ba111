/*
 * Keeps a list of Message reasons and overrides getMessage so that callers see them translated and
 * joined by newlines. The String constructors wrap their text in Messages, and the Throwable
 * constructor copies a cause's reasons through reasonsOf. getReasons returns the live list, so
 * later additions show up in getMessage and getReason.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checked exception of the platform. It carries one or more user-visible reasons as Messages, so
 * that the text can be shown translated to the user; the cause, when given, is kept as well.
 */
public class RMException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only non-null Messages enter through the constructors, because addReason skips null.
     */
    private final List<Message> _reasons = new ArrayList<Message>();

    public RMException() {
        super();
    }

    public RMException(Message reason) {
        // The untranslated text goes to Exception as its detail; once a reason is stored,
        // getMessage returns translated text instead.
        super(reason == null ? null : reason.getUnTranslatedText());
        addReason(reason);
    }

    public RMException(String reason) {
        this(reason == null ? null : new Message(reason));
    }

    public RMException(Message reason, Throwable cause) {
        super(reason == null ? null : reason.getUnTranslatedText(), cause);
        addReason(reason);
    }

    public RMException(String reason, Throwable cause) {
        this(reason == null ? null : new Message(reason), cause);
    }

    /**
     * An RMException or RMRuntimeException given as cause passes its reasons on to this one.
     */
    public RMException(Throwable cause) {
        super(cause);
        // For example, a cause of IOException("disk full") yields one reason, "disk full"; a cause
        // without a message yields none, and getMessage then falls back to the detail that
        // Exception built from the cause.
        _reasons.addAll(reasonsOf(cause));
    }

    public RMException(List<Message> reasons) {
        super();
        if (reasons != null) {
            for (Message reason : reasons) {
                addReason(reason);
            }
        }
    }

    public RMException(List<Message> reasons, Throwable cause) {
        // super() leaves the cause unset, so initCause may set it here; Throwable allows initCause
        // only once.
        this(reasons);
        initCause(cause);
    }

    private void addReason(Message reason) {
        if (reason != null) {
            _reasons.add(reason);
        }
    }

    /**
     * Returns the reasons that a Throwable carries: its own when it is a platform exception, else a
     * Message with its text.
     */
    static List<Message> reasonsOf(Throwable t) {
        if (t instanceof RMException) {
            // This returns the cause's own list, but the constructor's addAll copies the elements,
            // so later changes to either list stay separate.
            return ((RMException) t).getReasons();
        }
        if (t instanceof RMRuntimeException) {
            return ((RMRuntimeException) t).getReasons();
        }
        // A null Throwable or a null message gives an empty list rather than null.
        if (t != null && t.getMessage() != null) {
            return Collections.singletonList(new Message(t.getMessage()));
        }
        return Collections.emptyList();
    }

    /**
     * The reason, or null when the exception has none; several reasons (a heading and its
     * details) make one message, one per line.
     */
    public Message getReason() {
        // For example, the reasons "Cannot save" and "Name is required" become one Message whose
        // text is "Cannot save", a newline, then "Name is required", each translated.
        if (_reasons.size() > 1) {
            return new Message(joinTranslated(_reasons));
        }
        return _reasons.isEmpty() ? null : _reasons.get(0);
    }

    /**
     * The exception's own list of reasons: a form that catches it may add its own reasons and
     * throw them together.
     */
    public List<Message> getReasons() {
        // This is not a copy: adding to it changes what getMessage and getReason report.
        return _reasons;
    }

    /**
     * The reasons translated into the current user's language, one per line.
     */
    @Override
    public String getMessage() {
        // With no reasons, as after the no-argument constructor, this falls back to Exception's
        // detail, which may be null.
        if (_reasons.isEmpty()) {
            return super.getMessage();
        }
        return joinTranslated(_reasons);
    }

    @Override
    public String getLocalizedMessage() {
        // Delegating here makes toString and logs show the same translated text as getMessage.
        return getMessage();
    }

    static String joinTranslated(List<Message> reasons) {
        StringBuilder sb = new StringBuilder();
        for (Message reason : reasons) {
            // The newline goes only between entries, so a single reason has none and an empty list
            // gives "".
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(reason.getTranslatedText());
        }
        return sb.toString();
    }
}
