/*
 * Defines attributes computed by a formula held in the mapping. The constructor scans the formula
 * once, checks that every name in it is an attribute of the declaring object or a listed function,
 * and keeps the attributes found as the derivation list. Subclasses supply the function names and
 * the calculation. getCalculatedValue first follows an optional path to the target object, then
 * calls calculate.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.FormulaException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An attribute whose value is calculated from other attributes of its business object by a
 * formula (its mapping), not stored. The database cannot query or sort by it; it is calculated on
 * the objects read, from the attributes the formula names.
 */
public abstract class CalculatedAttribute extends AttributeDefinition {

    private static final long serialVersionUID = 1L;

    /** A name in a formula: letters, digits and underscores, starting with a letter or underscore. */
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * Unmodifiable and fixed at construction, in the order the names first appear in the formula.
     */
    private final List<Attribute> _derivedFrom;

    protected CalculatedAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, Message columnLabel,
            ControlType controlType, String defaultValue, Message description, int editAllSetting, boolean editable,
            Message formLabel, Format format, String getterImpl, MappingType mappingType, String mapping, String name,
            boolean required, boolean searchable, String setterImpl, int size, boolean sortable, int precision, Type type,
            boolean unique, String validationReferenceCategory, String validationSQL, List<ValidationValue> validationValues,
            boolean multiCustomerEnabled, String currencyAttribute, String currencyDateAttribute) throws FormulaException {
        super(declaredBy, columnLabel, controlType, defaultValue, description, editAllSetting, editable, formLabel, format,
                getterImpl, mappingType, mapping, name, required, searchable, setterImpl, size, sortable, precision, type,
                unique, validationReferenceCategory, validationSQL, validationValues, multiCustomerEnabled,
                currencyAttribute, currencyDateAttribute);
        // getFunctionNames is called while this constructor runs, before a subclass's own fields
        // are set, so an override must not depend on them.
        _derivedFrom = Collections.unmodifiableList(findAttributes(declaredBy, mapping, getFunctionNames()));
    }

    /**
     * The attributes of the business object the formula names; a name that is no attribute and
     * no function of the formula makes the formula invalid.
     */
    private static List<Attribute> findAttributes(BusinessObjectDefinition<? extends Persistent> bod, String formula,
            List<String> functions) throws FormulaException {
        List<Attribute> attributes = new ArrayList<Attribute>();
        Matcher m = NAME.matcher(stripStrings(formula));
        while (m.find()) {
            String name = m.group();
            // Function names are compared in lower case, while attribute names must match as
            // written; for "price * qty + round(tax)" with the function round, the result is
            // price, qty, tax.
            if (functions.contains(name.toLowerCase())) {
                continue;
            }
            if (!bod.isAttributeDefined(name)) {
                throw new FormulaException(MessageCommon.UNKNOWN_ATTRIBUTE_IN_FORMULA.args(name, formula));
            }
            Attribute attribute = bod.getAttribute(name);
            // A name used twice is listed only once.
            if (!attributes.contains(attribute)) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /** The formula without its quoted texts, which name no attributes. */
    private static String stripStrings(String formula) {
        // Double-quoted texts may contain backslash escapes, single-quoted ones may not; each is
        // replaced by a space so the names on either side stay apart, e.g. a+"x"+b scans as a and
        // b.
        return formula.replaceAll("\"([^\"\\\\]|\\\\.)*\"|'[^']*'", " ");
    }

    /** The names of the functions a formula may use, in lower case. */
    protected List<String> getFunctionNames() {
        // With no functions, every name in a formula must be an attribute.
        return Collections.emptyList();
    }

    @Override
    public boolean isCalculated() {
        return true;
    }

    @Override
    public boolean isDerived() {
        return true;
    }

    /** The attributes the formula is calculated from. */
    @Override
    public List<Attribute> getAttributesDerivedFrom() {
        return _derivedFrom;
    }

    /**
     * The value for the object, or for the object the path leads to from it.
     */
    @Override
    public Object getCalculatedValue(AttributePath left, Persistent object) {
        Object target = object;
        // A null or root path means the value is for the object itself; otherwise the path is
        // followed from it, and a null object or a target that is not Persistent gives null.
        if (left != null && !left.isRoot()) {
            target = object == null ? null : object.getValue(left);
        }
        if (!(target instanceof Persistent)) {
            return null;
        }
        return calculate((Persistent) target);
    }

    /** The value for the object. */
    protected abstract Object calculate(Persistent object);
}
