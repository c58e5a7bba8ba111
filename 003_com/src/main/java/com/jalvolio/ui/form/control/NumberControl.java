/*
 * A number-entry text field. Values are written out as plain decimal text, rounded to the
 * control's type and precision. The text is read back by stripping commas and spaces and parsing
 * it with the control's Type. Text that does not parse is returned as it is, so validateValue can
 * tell a bad entry from a number after the base checks, and then test the number against the range
 * bounds.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseTextField;

import java.math.BigDecimal;

import nextapp.echo2.app.Component;

/**
 * A text field for a number of a given type (integer, long, double...). The entered text is read
 * as a number of that type, with grouping separators and spaces left out; a text that is no
 * number is reported by validation, as is a number outside the control's range. The number is
 * shown with the control's format and edited with the control's precision.
 */
public class NumberControl extends TextFieldControl {

    /**
     * The type that the text is parsed into; it is never null, and is DOUBLE when none is given.
     */
    private final Type _type;

    /**
     * The number of decimals kept when a value is shown; 0 or less leaves the scale of a
     * non-integer value alone.
     */
    private int _precision;

    /**
     * An optional integer field.
     */
    public NumberControl() {
        this(null, false, SimpleType.INTEGER, 0, Format.NUMBER);
    }

    /**
     * @param label     the label
     * @param required  whether a value is required
     * @param type      the type of the numbers
     * @param precision the number of decimals edited
     * @param format    the format the number is shown with
     */
    public NumberControl(Message label, boolean required, Type type, int precision, Format format) {
        super(ControlType.NUMBER, new BaseTextField(), label, required, -1);
        _type = type == null ? SimpleType.DOUBLE : type;
        _precision = precision;
        setFormat(format);
        setTextFieldAlignment(BaseAlignment.EAST);
    }

    /**
     * A number control whose text field sits in a container of the subclass.
     *
     * @param control                the component holding the text field
     * @param label                  the label
     * @param required               whether a value is required
     * @param maxLength              the longest text accepted
     * @param viewModeLabelAlignment the alignment of the label in view mode, or null
     * @param format                 the format the number is shown with
     */
    protected NumberControl(Component control, Message label, boolean required, int maxLength,
                            BaseAlignment viewModeLabelAlignment, Format format) {
        super(control, new BaseTextField(), label, required, maxLength, viewModeLabelAlignment);
        // Controls built this way always parse as DOUBLE and show two decimals until setPrecision
        // changes that.
        _type = SimpleType.DOUBLE;
        _precision = 2;
        setFormat(format);
    }

    public Type getType() {
        return _type;
    }

    public int getPrecision() {
        return _precision;
    }

    /**
     * @param precision the number of decimals edited (e.g. the precision of the attribute)
     */
    public void setPrecision(int precision) {
        _precision = precision;
    }

    /**
     * Shows a number for editing: plain digits with the control's precision, no grouping.
     */
    @Override
    protected void setControlValue(Object value) {
        if (value instanceof Number) {
            // The number is built from its string form, so a Double 0.1 stays 0.1 instead of the
            // long binary expansion that the double itself would give.
            BigDecimal decimal = new BigDecimal(value.toString());
            if (_type == SimpleType.INTEGER || _type == SimpleType.LONG) {
                // Whole-number types drop every decimal, rounding halves up, so 7.5 becomes "8".
                decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            } else if (_precision > 0 && decimal.scale() > _precision) {
                // Only a longer scale is cut: with precision 2, 2.345 becomes "2.35", while 2.3
                // stays "2.3".
                decimal = decimal.setScale(_precision, BigDecimal.ROUND_HALF_UP);
            }
            // toPlainString writes no exponent, so 1.0E10 appears as 10000000000.
            super.setControlValue(decimal.toPlainString());
        } else {
            super.setControlValue(value);
        }
    }

    /**
     * @return the entered number in the control's type; null for an empty field; the entered
     *         text itself when it is no number, so that validation reports it
     */
    @Override
    protected Object getControlValue() {
        Object text = super.getControlValue();
        if (text == null) {
            return null;
        }
        // Grouping commas and spaces are removed before parsing, so "1,234 567" becomes "1234567".
        String number = text.toString().replace(",", "").replace(" ", "");
        try {
            return _type.toValue(number);
        } catch (RuntimeException e) {
            return text;
        }
    }

    /**
     * Checks that the entered text is a number of the control's type and lies in its range.
     */
    @Override
    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        super.validateValue(skipRequiredFieldsValidation);
        // In view mode the value cannot be edited, so only the base checks apply.
        if (getMode() == com.jalvolio.ui.form.FormMode.VIEW) {
            return;
        }
        Object value = getValue();
        if (value == null) {
            return;
        }
        // A value that is not a Number here is the raw text left by getControlValue when parsing
        // failed.
        if (!(value instanceof Number)) {
            setErrorMessage(Message.NOT_A_VALID_NUMBER);
            throw new ValidationException(Message.IS_NOT_A_VALID_VALUE.args(value, getLabel()));
        }
        double number = ((Number) value).doubleValue();
        // A bound that is null is not checked; passing either set bound fails the value.
        if ((getRangeMin() != null && number < getRangeMin().intValue())
                || (getRangeMax() != null && number > getRangeMax().intValue())) {
            setErrorMessage(Message.VALUE_NOT_IN_THE_RANGE);
            throw new ValidationException(Message.VALUE_NOT_IN_THE_RANGE);
        }
    }
}
