/*
 * Formats numbers with grouping and a fixed count of decimals. Each instance holds one precision
 * and is normally obtained from the cache in Format, keyed by that precision.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.metadata.Attribute;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * A number shown with grouping separators and a fixed number of decimals (the attribute's
 * precision), in the separators the user prefers: e.g. 1,234.50 for precision 2.
 */
public class NumberWithSeparatorFormat extends NumberFormat {

    private static final long serialVersionUID = 1L;

    private final int _precision;

    NumberWithSeparatorFormat(int precision) {
        // The shared id is what decode uses to send stored ids back to getNumberFormatter. The
        // name records the precision, e.g. "Number with separator (2 decimals)".
        super(NUMBER_WITH_SEPARATOR_ID, "Number with separator (" + precision + " decimals)");
        _precision = precision;
    }

    protected NumberWithSeparatorFormat(int id, String name, int precision) {
        super(id, name);
        _precision = precision;
    }

    public int getPrecision() {
        return _precision;
    }

    @Override
    public String getFormattedValue(Object value, Attribute attribute) {
        return getFormattedValue(value, attribute, true);
    }

    /**
     * The value with the format's decimals, with grouping separators or without.
     */
    public String getFormattedValue(Object value, Attribute attribute, boolean useGrouping) {
        if (value == null || value.toString().length() == 0) {
            return "";
        }
        // Key attributes skip grouping and the fixed decimals and use the parent's formatting
        // instead.
        if (attribute != null && attribute.isPartOfKey()) {
            return super.getFormattedValue(value, attribute);
        }
        BigDecimal bd;
        try {
            bd = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged instead of failing.
            return value.toString();
        }
        DecimalFormat format = createFormat();
        format.setGroupingUsed(useGrouping);
        format.setGroupingSize(3);
        format.setMinimumFractionDigits(_precision);
        format.setMaximumFractionDigits(_precision);
        // Because at least one integer digit is required, precision 2 shows 0.5 as 0.50 rather
        // than .50. 1234.567 becomes 1,234.57 when the separators are comma and point.
        format.setMinimumIntegerDigits(1);
        return format.format(bd);
    }
}
