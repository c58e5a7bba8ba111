/*
 * Creates calculated attributes from formula text through one eagerly built shared instance. The
 * short createAttribute fills every other property with fixed defaults and delegates to the long
 * form. The long form inspects the formula's prefix to choose between a date-resolution attribute
 * and a general custom calculated attribute.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.FormulaException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;

import java.util.List;

public class CalculatedAttributeFactory
{
    // singleton instance of this class
    private static final CalculatedAttributeFactory s_instance = new CalculatedAttributeFactory();

    private CalculatedAttributeFactory()
    {
    }

    public static CalculatedAttributeFactory getInstance()
    {
        return s_instance;
    }

    /**
     * The defaults make a read-only, non-searchable, non-sortable text field with mapping type
     * DERIVED. The label serves as both column and form label, and the formula becomes the
     * mapping.
     */
    public CalculatedAttribute createAttribute(
        BusinessObjectDefinition<? extends Persistent> declaredBy, 
        String name, Message label, String formula)
        throws FormulaException 
    {
        return createAttribute(declaredBy,
            label, // columnLabel 
            ControlType.TEXT_FIELD, // controlType 
            null, // defaultValue 
            null, // description 
            2, // editAllSetting 
            false, // editable 
            label, // formLabel 
            null, // format 
            null, // getterImpl 
            MappingType.DERIVED, // mappingType 
            formula, // mapping 
            name, // name 
            false, // required 
            false, // searchable 
            null, // setterImpl 
            0, // size 
            false, // sortable 
            0, // precision 
            null, // type 
            false, // unique 
            null, // validationReferenceCategory 
            null, // validationSQL 
            null, // validationValues
            false, // multiCustomerEnabled
            null, // currencyAttribute
            null); // currencyDateAttribute
    }

    public CalculatedAttribute createAttribute(
        BusinessObjectDefinition<? extends Persistent> declaredBy, 
        Message columnLabel, ControlType controlType, String defaultValue,
        Message description, int editAllSetting, boolean editable,
        Message formLabel, Format format, String getterImpl,
        MappingType mappingType, String mapping, String name, 
        boolean required, boolean searchable, String setterImpl,
        int size, boolean sortable, int precision, Type type, boolean unique,
        String validationReferenceCategory, String validationSQL,
        List<ValidationValue> validationValues, 
        boolean multiCustomerEnabled,
        String currencyAttribute, String currencyDateAttribute)
        throws FormulaException 
    {
        // the type of this field.
        Type decodeType = type;
        
        // A formula starting with day(, month(, quarter( or year(, such as "year(orderDate)",
        // produces a DateResolutionAttribute typed DATE whatever type was given. Format,
        // multiCustomerEnabled and the currency names are not passed on in this branch, and a null
        // mapping fails here with NullPointerException.
        if (mapping.startsWith("day(")
            || mapping.startsWith("month(")
            || mapping.startsWith("quarter(")
            || mapping.startsWith("year("))
        {
            decodeType = SimpleType.DATE;
            return new DateResolutionAttribute(
                declaredBy, columnLabel, controlType, defaultValue, description,
                editAllSetting, editable, formLabel, getterImpl, mappingType, mapping,
                name, required, searchable, setterImpl, size, sortable, precision, 
                decodeType, unique, validationReferenceCategory, validationSQL, validationValues);
        }
        else
        {
            // Otherwise a missing type defaults to STRING, so "price * qty" with type null yields
            // a string-typed CustomCalculatedAttribute.
            if(type == null)
            {
                decodeType = SimpleType.STRING;
            }
            
            return new CustomCalculatedAttribute(
                declaredBy, columnLabel, controlType, defaultValue, 
                description,  editAllSetting, editable, formLabel, format, 
                getterImpl, mappingType, mapping, name, required, searchable, 
                setterImpl, size, sortable, precision, decodeType, unique, 
                validationReferenceCategory, validationSQL, validationValues, 
                multiCustomerEnabled, currencyAttribute, currencyDateAttribute);
        }
    }
}
