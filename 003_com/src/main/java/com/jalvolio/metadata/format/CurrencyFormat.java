/*
 * Extends the separator number format with the arguments shown. Formatting an object's attribute
 * formats the amount with grouping, then adds a currency code taken from the value itself or from
 * the attribute's currency attribute. The value-level override unwraps a CurrencyAmount, so the
 * parent only sees the plain amount.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;

/**
 * An amount of money: two decimals with grouping, followed by the code of the amount's currency
 * when the object gives one (e.g. "1,234.50 EUR").
 */
public class CurrencyFormat extends NumberWithSeparatorFormat {

    private static final long serialVersionUID = 1L;

    CurrencyFormat() {
        super(60, "Currency", 2);
    }

    @Override
    public String getFormattedValue(Persistent object, Attribute attribute) {
        Object value = object.getValue(attribute);
        if (value == null) {
            // A missing amount gives an empty string, without any code.
            return "";
        }
        // Called with a null attribute and grouping forced on.
        String amount = getFormattedValue(value, null, true);
        Currency currency = null;
        // A CurrencyAmount's own currency wins over the attribute's currency attribute.
        if (value instanceof CurrencyAmount) {
            currency = ((CurrencyAmount) value).getCurrency();
        } else if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {
            // Used only when that attribute's value is a Currency. Anything else leaves the amount
            // without a code.
            Object c = object.getValue(attribute.getCurrencyAttribute());
            if (c instanceof Currency) {
                currency = (Currency) c;
            }
        }
        return currency == null ? amount : amount + " " + currency.getCurrencyCode();
    }

    @Override
    public String getFormattedValue(Object value, Attribute attribute, boolean useGrouping) {
        if (value instanceof CurrencyAmount) {
            // The parent formats only the amount, never the wrapper.
            value = ((CurrencyAmount) value).getAmount();
        }
        return super.getFormattedValue(value, attribute, useGrouping);
    }
}
