/*
 * Derives from a single date attribute that date cut to the start of its day, month, quarter or
 * year. The constructor reads the function name, which is the mapping text before the first
 * parenthesis. It maps that name to the DateResolution constant of the same upper-case name, then
 * requires the superclass to have found exactly one source attribute. calculate reads that
 * attribute and leaves the truncation to the DateResolution.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.FormulaException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DateResolution;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A date attribute taken to a coarser resolution, written day(date), month(date), quarter(date)
 * or year(date): its value is the date at the start of its day, month, quarter or year, so that
 * reports can group by it.
 */
public class DateResolutionAttribute extends CalculatedAttribute {

    private static final long serialVersionUID = 1L;

    /**
     * Returned by getFunctionNames. Each name, upper-cased, must match a DateResolution constant,
     * because the constructor looks it up with valueOf.
     */
    private static final List<String> FUNCTIONS = Arrays.asList("day", "month", "quarter", "year");

    private final DateResolution _dateResolution;

    public DateResolutionAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, Message columnLabel,
            ControlType controlType, String defaultValue, Message description, int editAllSetting, boolean editable,
            Message formLabel, String getterImpl, MappingType mappingType, String mapping, String name, boolean required,
            boolean searchable, String setterImpl, int size, boolean sortable, int precision, Type type, boolean unique,
            String validationReferenceCategory, String validationSQL, List<ValidationValue> validationValues)
            throws FormulaException {
        // Built with no format, multi-customer handling off and no currency attributes.
        super(declaredBy, columnLabel, controlType, defaultValue, description, editAllSetting, editable, formLabel, null,
                getterImpl, mappingType, mapping, name, required, searchable, setterImpl, size, sortable, precision, type,
                unique, validationReferenceCategory, validationSQL, validationValues, false, null, null);
        // For the mapping "month(orderDate)", the text before '(' is "month", upper-cased to
        // "MONTH". A mapping with no '(' gives indexOf -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String function = mapping.substring(0, mapping.indexOf('(')).trim().toUpperCase();
        // valueOf throws IllegalArgumentException for a name that has no constant.
        _dateResolution = DateResolution.valueOf(function);
        // Runs after super, which has already worked out the source attributes. A formula with
        // none or with more than one is rejected here.
        if (getAttributesDerivedFrom().size() != 1) {
            throw new FormulaException(MessageCommon.DATE_RESOLUTION_NEEDS_ONE_DATE.args(mapping));
        }
    }

    @Override
    protected List<String> getFunctionNames() {
        return FUNCTIONS;
    }

    @Override
    public DateResolution getDateResolution() {
        return _dateResolution;
    }

    /** The date attribute this one is taken from. */
    public Attribute getDateAttribute() {
        // The constructor's check leaves exactly one source attribute, so index 0 is the date.
        return getAttributesDerivedFrom().get(0);
    }

    @Override
    protected Object calculate(Persistent object) {
        Object value = object.getValue(getDateAttribute());
        // A null or non-Date value gives null instead of failing the cast.
        if (!(value instanceof Date)) {
            return null;
        }
        return _dateResolution.createDateWithAppropriateResolution((Date) value);
    }
}
