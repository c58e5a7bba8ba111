/*
 * Builds an attribute definition for a business object from configured property values, taking
 * defaults from the last dot-separated segment of the factory's reference. createInstance reads
 * each property through getValue, replaces missing ones with defaults, and then builds either a
 * calculated attribute (derived mapping with a non-blank mapping) or a plain AttributeDefinition
 * that also receives every property listed by the parent's AttributePropertyManager. It then
 * applies key, scrubbing and type-specific settings to the result. newInstanceFromXML swaps in the
 * business object definition named by the reference as parent and registers the new attribute on
 * it.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.FormulaException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CalculatedAttributeFactory;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.List;

public class AttributeFactory extends ConfigurableFactory
  {
    /**
     *
     * @param ref The attribute reference
     */
    public AttributeFactory(String ref)
      {
        // Registers this factory under the kind "attribute" with the given reference, which
        // createInstance later splits to find the column name.
        super("attribute", ref);
      }

    /**
     * {@inheritDoc}
     */
    public Configurable createInstance(Object parent)
      {
        AttributeDefinition attr;
        ControlType controlType;
        String currencyAttribute;
        String currencyDateAttribute;
        String defaultt;
        Message description;
        boolean editable = false;
        int editAllSetting;
        Message formLabel;
        Message columnLabel;
        Format format;
        String getterImpl;
        MappingType mappingType;
        String mapping;
        String name;
        int precision;
        boolean required;
        boolean searchable;
        String setterImpl;
        int size;
        boolean sortable;
        Type type;
        boolean unique;
        boolean partOfKey;
        int partOfKeySequence;
        String validationType;
        String validationReferenceCategory;
        String validationSQL;
        String validationQueryRef;
        List<ValidationValue> validationValues;
        boolean multiCustomerEnabled;
        boolean scrubbingEnabled;
        Boolean isUpperCase;

        // The column name is the text after the last dot, for example "Customer.first_name" gives
        // "first_name". With no dot, lastIndexOf returns -1, so index + 1 is 0 and the whole
        // reference is used.
        final String ref = getRef();
        final int index = ref.lastIndexOf(".");
        final String columnName = ref.substring(index + 1);
        final Message defaultLabel = StringUtil.createLabel(new Message(columnName));

        formLabel = (Message) getValue(AttributeDefinition.FORM_LABEL);
        if (formLabel == null)
          {
            formLabel = defaultLabel;
          }

        // The column label falls back to the form label, which has itself already fallen back to
        // the default label, so the form label must be resolved first.
        columnLabel = (Message) getValue(AttributeDefinition.COLUMN_LABEL);
        if (columnLabel == null)
          {
            columnLabel = formLabel;
          }

        controlType = (ControlType) getValue(AttributeDefinition.CONTROL_TYPE);

        currencyAttribute = (String) getValue(AttributeDefinition.CURRENCY_ATTRIBUTE);
        currencyDateAttribute = (String) getValue(AttributeDefinition.CURRENCY_DATE_ATTRIBUTE);
        defaultt = (String) getValue(AttributeDefinition.DEFAULT);
        description = (Message) getValue(AttributeDefinition.DESCRIPTION);

        // getValue is called twice, once to test for null and once to unbox, so an unset flag
        // keeps the false default instead of failing on unboxing null.
        if (getValue(AttributeDefinition.EDITABLE) != null)
          {
            editable = (Boolean) getValue(AttributeDefinition.EDITABLE);
          }

        // editAllSetting is always 0 and is not read from configuration.
        editAllSetting = 0;

        format = (Format) getValue(AttributeDefinition.FORMAT);
        if (format == null)
          {
            format = Format.NONE;
          }

        getterImpl = (String) getValue(AttributeDefinition.GETTER_IMPL);

        mappingType = (MappingType) getValue(AttributeDefinition.MAPPING_TYPE);
        if (mappingType == null)
          {
            mappingType = MappingType.DIRECT;
          }

        // Only a DIRECT mapping defaults to the column name; other mapping types keep a null
        // mapping when none is configured.
        mapping = (String) getValue(AttributeDefinition.MAPPING);
        if ((mapping == null) && (mappingType == MappingType.DIRECT))
          {
            mapping = columnName;
          }

        // Trimming runs after the default, so a configured blank mapping such as "  " becomes null
        // rather than the column name, even for DIRECT.
        if (mapping != null)
          {
            mapping = mapping.trim();

            if (mapping.length() == 0)
              {
                mapping = null;
              }
          }

        name = (String) getValue(AttributeDefinition.NAME);
        if (name == null)
          {
            name = columnName;
          }

        // Numeric settings default to 0 when getValue returns null; otherwise the value must be an
        // Integer or the cast fails.
        precision = 0;
        if (getValue(AttributeDefinition.PRECISION) != null)
          {
            precision = (Integer) getValue(AttributeDefinition.PRECISION);
          }

        required = false;
        if (getValue(AttributeDefinition.REQUIRED) != null)
          {
            required = (Boolean) getValue(AttributeDefinition.REQUIRED);
          }

        searchable = false;
        if (getValue(AttributeDefinition.SEARCHABLE) != null)
          {
            searchable = (Boolean) getValue(AttributeDefinition.SEARCHABLE);
          }

        setterImpl = (String) getValue(AttributeDefinition.SETTER_IMPL);

        size = 0;
        if (getValue(AttributeDefinition.SIZE) != null)
          {
            size = (Integer) getValue(AttributeDefinition.SIZE);
          }

        sortable = false;
        if (getValue(AttributeDefinition.SORTABLE) != null)
          {
            sortable = (Boolean) getValue(AttributeDefinition.SORTABLE);
          }
        
        type = (Type) getValue(AttributeDefinition.TYPE);
        if (type == null)
          {
            type = SimpleType.STRING;
          }

        // OBJECT is never kept as the type; it is replaced by SERIALIZABLE after the STRING
        // default is applied.
        if (type == SimpleType.OBJECT)
          {
            type = SimpleType.SERIALIZABLE;
          }

        unique = false;
        if (getValue(AttributeDefinition.UNIQUE) != null)
          {
            unique = (Boolean) getValue(AttributeDefinition.UNIQUE);
          }

        partOfKey = false;
        if (getValue(AttributeDefinition.PART_OF_KEY) != null)
          {
            partOfKey = (Boolean) getValue(AttributeDefinition.PART_OF_KEY);
          }

        partOfKeySequence = 0;
        // The key sequence is read only for key attributes, and a negative value is clamped, so a
        // configured -3 becomes 0.
        if (partOfKey && (getValue(AttributeDefinition.PART_OF_KEY_SEQUENCE) != null))
          {
            partOfKeySequence = (Integer) getValue(AttributeDefinition.PART_OF_KEY_SEQUENCE);

            if (partOfKeySequence < 0)
              {
                partOfKeySequence = 0;
              }
          }

        validationType = (String) getValue(AttributeDefinition.VALIDATION_TYPE);
        validationReferenceCategory = (String) getValue(AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
        validationSQL = (String) getValue(AttributeDefinition.VALIDATION_SQL);
        validationQueryRef = (String) getValue(AttributeDefinition.VALIDATION_QUERY);
        validationValues = (List<ValidationValue>) getValue(AttributeDefinition.VALIDATION_VALUES);
        // An empty list of validation values is turned into null, so the built attribute sees one
        // form for "no values".
        if ((validationValues != null) && validationValues.isEmpty())
          {
            validationValues = null;
          }

        multiCustomerEnabled = false;
        if (getValue(AttributeDefinition.MULTI_CUSTOMER_ENABLED) != null)
          {
            multiCustomerEnabled = (Boolean) getValue(AttributeDefinition.MULTI_CUSTOMER_ENABLED);
          }

        scrubbingEnabled = false;
        if ((Boolean) getValue(AttributeDefinition.SCRUBBING_ENABLED) != null)
          {
            scrubbingEnabled = (Boolean) getValue(AttributeDefinition.SCRUBBING_ENABLED);
          }
        
        // isUpperCase stays a three-state Boolean so that setUpperCase is called only when the
        // flag was configured.
        isUpperCase = null;
        if ((Boolean) getValue(AttributeDefinition.UPPER_CASE) != null)
          {
            isUpperCase = (Boolean) getValue(AttributeDefinition.UPPER_CASE);
          }

        
        attr = null;
        // The calculated path is taken only when the mapping is DERIVED and still non-null after
        // trimming. Its factory call takes no validationType or validationQueryRef, and its
        // checked FormulaException is rethrown wrapped in the unchecked RMRuntimeException.
        if ((mappingType == MappingType.DERIVED) && (mapping != null))
          {
            try
              {
                attr =
                    CalculatedAttributeFactory.getInstance()
                        .createAttribute((BusinessObjectDefinition) parent, columnLabel, controlType,
                            defaultt, description, editAllSetting,
                            editable, formLabel,
                            format, getterImpl, mappingType,
                            mapping, name, required,
                            searchable, setterImpl,
                            size, sortable, precision,
                            type, unique, validationReferenceCategory,
                            validationSQL, validationValues,
                            multiCustomerEnabled, currencyAttribute, currencyDateAttribute);
              }
            catch (FormulaException e)
              {
                throw new RMRuntimeException(e);
              }
          }
        else
          {
            attr = new AttributeDefinition((BusinessObjectDefinition) parent, columnLabel, controlType, defaultt, description,
                editAllSetting, editable, formLabel, format,
                getterImpl, mappingType, mapping, name, required,
                searchable, setterImpl, size, sortable,
                precision, type, unique,
                validationReferenceCategory, validationSQL,
                validationValues, multiCustomerEnabled, currencyAttribute, currencyDateAttribute,
                validationType, validationQueryRef);

            // Each property the parent's manager lists is copied onto the attribute, null values
            // included. When the manager is null, no extra properties are set.
            final AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager((BusinessObjectDefinition)parent);
            
            if (attrManager != null)
              {
                final List<ConfigurableProperty> attributeProperties = attrManager.getAttributeProperties();
                for (ConfigurableProperty attributeProperty : attributeProperties)
                  {
                    Object value = getValue(attributeProperty);
                    attr.setValue(attributeProperty,value);
                  }
              }
          }

        // Key fields are only set for key attributes, so non-key attributes keep whatever the
        // constructor gave them.
        if (partOfKey)
          {
            attr.setPartOfKey(partOfKey);
            attr.setPartOfKeySequence(partOfKeySequence);
          }
        
        attr.setScrubbingEnabled(scrubbingEnabled);

        // The branches are exclusive and numeric is tested first, so a numeric attribute never
        // gets the popup-list or text settings even if its default control type matches.
        if (attr.isNumeric())
          {
            Integer minRange = null;
            // Each range bound is set only when configured, so one bound can be set without the
            // other.
            if (getValue(AttributeDefinition.RANGE_MIN) != null)
              {
                minRange = (Integer) getValue(AttributeDefinition.RANGE_MIN);
                attr.setRangeMin(minRange );
              }

            Integer maxRange = null;
            if (getValue(AttributeDefinition.RANGE_MAX) != null)
              {
                maxRange = (Integer) getValue(AttributeDefinition.RANGE_MAX);
                attr.setRangeMax(maxRange);
              }
          }
        else if (attr.getDefaultControlType().equals(ControlType.POPUP_LIST))
          {
            Expression expression = null;
            // The row-level security query is copied only when the attribute's type is itself a
            // business object definition; other popup lists get no such value.
            if(attr != null && attr.getType() instanceof BusinessObjectDefinition)
              {
                expression = (Expression) getValue(AttributeDefinition.ROW_LEVEL_SECURITY_QUERY);
                attr.setValue(AttributeDefinition.ROW_LEVEL_SECURITY_QUERY, expression);
              }
          }
        else if(attr.getDefaultControlType().equals(ControlType.TEXT_FIELD))
          {
            // Minimum length applies to text fields only, while the upper-case flag applies to
            // both text fields and text areas.
            final Integer minLength;
            if(getValue(AttributeDefinition.MIN_LENGTH)!=null)
              {
                minLength=(Integer)getValue(AttributeDefinition.MIN_LENGTH);
                attr.setMinLength(minLength);
              }
            if(isUpperCase != null)
              {
                attr.setUpperCase(isUpperCase);
              }
          }
        else if(attr.getDefaultControlType().equals(ControlType.TEXT_AREA))
          {
            if(isUpperCase != null)
              {
                attr.setUpperCase(isUpperCase);
              }
          }
        
        return attr;
      }

    /**
     * {@inheritDoc}
     */
    public Configurable newInstanceFromXML(Object parent, final Element root)
      {
        AttributeDefinition attribute;

        // The passed parent is replaced by the business object definition extracted from the
        // reference, and the superclass builds the attribute before it is added to that
        // definition.
        parent = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
        attribute = (AttributeDefinition) super.newInstanceFromXML(parent, root);
        ((BusinessObjectDefinition) parent).addAttribute(attribute);

        return attribute;
      }
  }
