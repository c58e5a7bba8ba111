/*
 * Converts a date property between its stored text and a Date, and builds a date chooser to edit
 * it. toValue parses the stored text with a fixed pattern and toString formats a Date with the
 * same pattern, so a value written by toString reads back through toValue. Stored text in any
 * other shape makes toValue throw.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A configurable property whose value is a Date, stored as "yyyy-MM-dd HH:mm:ss.SSS" in the time
 * zone of the server.
 */
public class DateProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by parse and format; changing it makes previously stored text unreadable.
     */
    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public DateProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public DateProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.DATE_CHOOSER);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Blank or whitespace-only text means no value rather than an error.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // SimpleDateFormat is not thread safe, so each call makes its own.
            return new SimpleDateFormat(STORED_FORMAT).parse(value.trim());
        } catch (ParseException e) {
            // The message shows the untrimmed text, and the ParseException is kept as the cause.
            throw new RMRuntimeException("Not a date: \"" + value + "\"", e);
        }
    }

    @Override
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(STORED_FORMAT).format((Date) value);
        }
        // A value that is not a Date is stored through its own toString; it reads back only if
        // that text already has the stored pattern.
        return value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        DateControl ctrl = new DateControl(getLabel(), false);
        ctrl.setHelpText(getDescription());
        return ctrl;
    }
}
