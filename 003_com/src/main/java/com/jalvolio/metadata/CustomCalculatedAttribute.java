/*
 * Evaluates the formula held in the attribute's mapping with a BeanShell Interpreter. Each source
 * attribute from getAttributesDerivedFrom is bound as a variable, and numbers are widened to
 * Double first. A numeric result is converted through the attribute's type, and any other result
 * is returned as the interpreter made it. A formula that fails to evaluate is logged at debug
 * level and yields null, so a failure is never passed on to the caller.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.FormulaException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;

import java.util.List;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * An attribute calculated by a formula over other attributes, written in Java expression syntax,
 * e.g. "quantity * unitPrice" or "endDate != null". The attributes' values are the formula's
 * variables (numbers as double); a formula whose attribute values are missing gives null.
 */
public class CustomCalculatedAttribute extends CalculatedAttribute {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(CustomCalculatedAttribute.class.getName());

    public CustomCalculatedAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, Message columnLabel,
            ControlType controlType, String defaultValue, Message description, int editAllSetting, boolean editable,
            Message formLabel, Format format, String getterImpl, MappingType mappingType, String mapping, String name,
            boolean required, boolean searchable, String setterImpl, int size, boolean sortable, int precision, Type type,
            boolean unique, String validationReferenceCategory, String validationSQL, List<ValidationValue> validationValues,
            boolean multiCustomerEnabled, String currencyAttribute, String currencyDateAttribute) throws FormulaException {
        super(declaredBy, columnLabel, controlType, defaultValue, description, editAllSetting, editable, formLabel, format,
                getterImpl, mappingType, mapping, name, required, searchable, setterImpl, size, sortable, precision, type,
                unique, validationReferenceCategory, validationSQL, validationValues, multiCustomerEnabled,
                currencyAttribute, currencyDateAttribute);
    }

    @Override
    protected Object calculate(Persistent object) {
        // A new interpreter per call, so no variable bound for an earlier object can leak into
        // this evaluation.
        Interpreter interpreter = new Interpreter();
        try {
            for (Attribute attribute : getAttributesDerivedFrom()) {
                Object value = object.getValue(attribute);
                if (value instanceof Number) {
                    // Widening to Double makes integer operands divide as decimals. With quantity
                    // 7 and unitPrice 2 bound as 7.0 and 2.0, "quantity / unitPrice" gives 3.5
                    // rather than 3.
                    value = Double.valueOf(((Number) value).doubleValue());
                }
                // Each variable takes the attribute's exact name, so the formula must use
                // attribute names as they are declared.
                interpreter.set(attribute.getName(), value);
            }
            // The mapping is wrapped as a return statement so a bare expression yields its value,
            // e.g. "quantity * unitPrice" becomes "return quantity * unitPrice;".
            Object result = interpreter.eval("return " + getMapping() + ";");
            // Only numeric results are converted, and only when the type's Java class is not
            // Object. Booleans, strings and dates pass through unchanged.
            if (result instanceof Number && getType() != null && getType().getJavaClass() != Object.class) {
                return getType().toValue(result);
            }
            return result;
        } catch (EvalError e) {
            // The failure is only logged and null returned, so one object whose formula fails does
            // not stop the others from being calculated.
            s_log.debug("Formula " + getMapping() + " of " + getFullName() + " failed on " + object, e);
            return null;
        }
    }
}
