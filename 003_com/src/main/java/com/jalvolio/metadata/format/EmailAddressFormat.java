/*
 * Parses text by trimming it, checks it against the address pattern, and shows a value as it is
 * stored. The operators that skip validation are kept in a set on the instance. They can only be
 * added, and shouldValidate consults them.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Operator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * An e-mail address, shown as it is and checked for the form name@domain. A search with one of
 * the operators set to skip validation (e.g. "contains") is not checked, since it compares a
 * part of an address.
 */
public class EmailAddressFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final Pattern ADDRESS = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+$");

    /**
     * A synchronized set, so additions and lookups from different threads do not corrupt it.
     */
    private final Set<Operator> _skipValidation = Collections.synchronizedSet(new HashSet<Operator>());

    EmailAddressFormat() {
        super(80, "E-mail Address");
    }

    /** The operators with which a searched value is not checked. */
    public void setSkipValidation(Operator... operators) {
        // Adds to the operators already set. Nothing here removes one.
        _skipValidation.addAll(Arrays.asList(operators));
    }

    @Override
    public boolean shouldValidate(Operator operator) {
        // With no operator the text is always validated.
        return operator == null || !_skipValidation.contains(operator);
    }

    @Override
    public String getFormattedValue(Persistent object, Attribute attribute) {
        return getFormattedValue(object.getValue(attribute));
    }

    @Override
    public String getFormattedValue(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public Object getValue(String text) {
        // Blank text gives null, so an empty field clears the value.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return text.trim();
    }

    @Override
    public void validateText(String text) throws ValidationException {
        if (text == null || text.trim().length() == 0) {
            // Blank text passes this check.
            return;
        }
        // Matched after trimming, the same way getValue stores the text.
        if (!ADDRESS.matcher(text.trim()).matches()) {
            throw new ValidationException(Message.NOT_A_VALID_EMAIL_ADDRESS);
        }
    }
}
