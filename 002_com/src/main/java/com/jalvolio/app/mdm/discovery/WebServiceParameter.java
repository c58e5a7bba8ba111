/*
 * Describes one search field as data: its label, its value type, whether it is required, and an
 * optional list of allowed choices built up through addOption.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One search parameter of a discovery service: its label, the type of its value (text unless
 * given), whether it must be given, and the choices it is limited to, if any.
 */
public class WebServiceParameter {

    private final Message _label;
    private final Class<?> _type;
    private final boolean _required;
    /**
     * An empty list means the value is not limited to choices. addOption does not check for
     * duplicates.
     */
    private final List<WebServiceParameterOption> _options = new ArrayList<WebServiceParameterOption>();

    /** An optional text parameter. */
    public WebServiceParameter(Message label) {
        this(label, String.class, false);
    }

    public WebServiceParameter(Message label, Class<?> type, boolean required) {
        _label = label;
        _type = type;
        _required = required;
    }

    public Message getLabel() {
        return _label;
    }

    public Class<?> getType() {
        return _type;
    }

    public boolean isRequired() {
        return _required;
    }

    /** Limits the parameter to one more choice. */
    public void addOption(Object code, Message display) {
        _options.add(new WebServiceParameterOption(code, display));
    }

    public List<WebServiceParameterOption> getOptions() {
        // A read-only view of the live list, so options added later also show through a view taken
        // earlier. Trying to change the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(_options);
    }
}
