/*
 * Converts a report's default size between its stored text and a Size object, and makes the
 * SizeControl it is edited with. toValue reads a preset keyword or a width and height pair, and
 * toString writes the reverse. A value that is read and written again therefore keeps its meaning.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.Size;

/**
 * The size a report is shown with by default: one of the presets, stored as "narrow", "wide" or
 * "maximized", or a custom size stored as "width x height" (in pixels).
 */
public class SizeProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public SizeProperty() {
        super(ReportDefinition.COMPONENT_TYPE, "defaultSize", Message.SIZE, ControlType.CUSTOM);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        // Null or blank text means no default size.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        value = value.trim();
        // Keywords are matched ignoring case after trimming, so " Wide " gives Size.WIDE.
        if (value.equalsIgnoreCase("narrow")) {
            return Size.NARROW;
        } else if (value.equalsIgnoreCase("wide")) {
            return Size.WIDE;
        } else if (value.equalsIgnoreCase("maximized")) {
            return Size.MAXIMIZED;
        }
        // The first lowercase x splits width from height, and each side is trimmed, so "800 x 600"
        // and "800x600" both give 800 by 600; "800X600" or "800 x" fail as not a size.
        int index = value.indexOf('x');
        if (index == -1) {
            throw new RMRuntimeException("Not a size: \"" + value + "\"");
        }
        try {
            return new Size(Integer.parseInt(value.substring(0, index).trim()), Integer.parseInt(value.substring(index + 1).trim()));
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Not a size: \"" + value + "\"", e);
        }
    }

    @Override
    public String toString(Object value) {
        // Values that are not Size objects are written with their own toString, and null stays
        // null.
        if (!(value instanceof Size)) {
            return value == null ? null : value.toString();
        }
        Size size = (Size) value;
        if (size.isNarrow()) {
            return "narrow";
        } else if (size.isWide()) {
            return "wide";
        } else if (size.isMaximized()) {
            return "maximized";
        }
        // Custom sizes are written with spaces around the x, for example 800 x 600, which toValue
        // reads back.
        return size.getWidth() + " x " + size.getHeight();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        return new SizeControl();
    }
}
