/*
 * Runtime exception carrying a Message; its translated text becomes the exception message, and
 * getReason returns the Message itself.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

public class AttributeValidationException extends RMRuntimeException {

    private Message _reason;

    public AttributeValidationException(Message reason) {
        super(reason.getTranslatedText());
        _reason = reason;
    }

    public Message getReason() {
        return _reason;
    }
}
