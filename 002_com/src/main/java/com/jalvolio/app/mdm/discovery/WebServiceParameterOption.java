/*
 * An immutable pair of the value sent to the service and the label shown for it. The code may be
 * of any type the service expects.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.Message;

/**
 * One choice of a {@link WebServiceParameter}: the value sent to the service and the text shown.
 */
public class WebServiceParameterOption {

    private final Object _code;
    private final Message _display;

    public WebServiceParameterOption(Object code, Message display) {
        _code = code;
        _display = display;
    }

    public Object getCode() {
        return _code;
    }

    public Message getDisplay() {
        return _display;
    }
}
