/*
 * Unchecked exception that keeps an ordered list of Message reasons beside the usual message and
 * cause. Each constructor either stores one given reason, with its untranslated text as the plain
 * exception message, or gathers reasons from a list or from a cause. getMessage prefers the
 * reasons over that stored text, so as soon as any reason exists both message accessors return
 * what RMException.joinTranslated builds.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unchecked exception of the platform, carrying user-visible reasons as Messages like RMException.
 */
public class RMRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Never holds null, because every constructor skips null reasons; getReason returning null
     * therefore means the list is empty.
     */
    private final List<Message> _reasons = new ArrayList<Message>();

    public RMRuntimeException() {
        super();
    }

    public RMRuntimeException(Message reason) {
        super(reason == null ? null : reason.getUnTranslatedText());
        if (reason != null) {
            _reasons.add(reason);
        }
    }

    public RMRuntimeException(String reason) {
        this(reason == null ? null : new Message(reason));
    }

    public RMRuntimeException(Message reason, Throwable cause) {
        super(reason == null ? null : reason.getUnTranslatedText(), cause);
        if (reason != null) {
            _reasons.add(reason);
        }
    }

    public RMRuntimeException(String reason, Throwable cause) {
        this(reason == null ? null : new Message(reason), cause);
    }

    public RMRuntimeException(Throwable cause) {
        super(cause);
        // With only a cause, the reasons are copied from RMException.reasonsOf(cause), so a
        // wrapped platform exception keeps its user-visible reasons.
        _reasons.addAll(RMException.reasonsOf(cause));
    }

    public RMRuntimeException(List<Message> reasons) {
        super();
        if (reasons != null) {
            for (Message reason : reasons) {
                if (reason != null) {
                    _reasons.add(reason);
                }
            }
        }
    }

    public Message getReason() {
        return _reasons.isEmpty() ? null : _reasons.get(0);
    }

    public List<Message> getReasons() {
        return Collections.unmodifiableList(_reasons);
    }

    @Override
    public String getMessage() {
        if (_reasons.isEmpty()) {
            return super.getMessage();
        }
        // The untranslated text passed to super by the single-reason constructors is bypassed
        // here; for example, reasons A and B give the joined translated text of both.
        return RMException.joinTranslated(_reasons);
    }

    @Override
    public String getLocalizedMessage() {
        // Delegates so that both accessors always return the same text.
        return getMessage();
    }
}
