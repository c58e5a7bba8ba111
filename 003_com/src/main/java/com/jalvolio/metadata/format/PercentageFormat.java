/*
 * Shows and reads percentages. Parsing is handed to the number base class once any percent sign
 * has been removed.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * A percentage, stored as the number of percent and shown with a percent sign ("12.5%"); text is
 * read with or without the sign.
 */
class PercentageFormat extends BaseNumberFormat {

    private static final long serialVersionUID = 1L;

    PercentageFormat() {
        super(70, "Percentage");
    }

    @Override
    public String getFormattedValue(Persistent object, Attribute attribute) {
        return getFormattedValue(object.getValue(attribute));
    }

    @Override
    public String getFormattedValue(Object value) {
        if (value == null || value.toString().length() == 0) {
            return "";
        }
        BigDecimal bd;
        try {
            // Parsing toString into a BigDecimal keeps the exact decimal digits of the value; text
            // that is not a number is returned as it is.
            bd = new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return value.toString();
        }
        DecimalFormat format = createFormat();
        format.setGroupingUsed(true);
        format.setGroupingSize(3);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        // The output has at most two decimals and no trailing zeros. 12.5 gives "12.5%", and
        // 1234.567 gives "1,234.57%" with comma grouping.
        return format.format(bd) + "%";
    }

    @Override
    public Object getValue(String text) {
        if (text != null) {
            text = text.trim();
            // Only one trailing sign is cut after trimming, so " 12.5% " reaches the base parser
            // as "12.5".
            if (text.endsWith("%")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return super.getValue(text);
    }

    @Override
    public void validateText(String text) throws ValidationException {
        try {
            getValue(text);
        } catch (RuntimeException e) {
            throw new ValidationException(Message.NOT_A_VALID_NUMBER);
        }
    }
}
