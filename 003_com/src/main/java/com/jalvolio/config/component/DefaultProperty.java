/*
 * Supplies the string-valued "default" property of an attribute or form control and builds the
 * control used to edit that default. createControl first resolves an Attribute from the
 * configurable, then tries the cases in a fixed order: no attribute, collection, key or audit
 * field, date, then validation values, a named query, a reference category, SQL, and finally the
 * attribute's own default control. Validation settings are read through the Group, first for the
 * configurable itself and, for a form control with none set, from its underlying
 * AttributeDefinition. toString and toValue pass straight through to StringProperty.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

/**
 * Represents the default value for an attribute
 */
public class DefaultProperty extends StringProperty {
   /**
    * Used only to record a failure when SQL is set on a select control.
    */
   private static final Logger s_log = Logger.getLogger(DefaultProperty.class.getName());

   /**
    * Constructor
    * 
    * @param componentType Component type.
    */
   public DefaultProperty(String componentType) {
      // The property name is fixed to "default"; only the component type varies per caller.
      super(componentType, "default");
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.StringProperty#toString(java.lang.Object)
    */
   @Override
   public String toString(Object value) {
      // Every branch delegates to StringProperty, so null and CurrencyAmount values are formatted
      // exactly as the base class formats them.
      String s = null;
      if (value == null) {
         s = super.toString(value);
      }
      else if (value instanceof CurrencyAmount) {
         s = super.toString(value);
      }
      else {
         s = super.toString(value);
      }
      return s;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.StringProperty#toValue(com.jalvolio.model.metadata.AdfConfiguredProperty,
    * java.lang.Object)
    */
   @Override
   public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
      // Parsing is left to StringProperty, with currentValue handed on unchanged.
      return super.toValue(configured, currentValue);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.jalvolio.config.ConfigurableProperty#createControl(com.jalvolio.security.Group,
    * com.jalvolio.config.Configurable)
    */
   @Override
   public FormControl createControl(Group group, Configurable configurable) {
      // The configurable may be an AttributeDefinition or a FormControl; in the latter
      // case the attribute is taken from the control.
      Attribute attribute = null;
      // An AttributeDefinition is itself an Attribute, so it is used as is.
      if (configurable instanceof AttributeDefinition) {
         attribute = (AttributeDefinition) configurable;
      }
      else if (configurable instanceof FormControl) {
         attribute = ((FormControl) configurable).getAttribute();
      }

      // If the configurable is neither type, attribute stays null and the first case below
      // applies.
      FormControl ctrl = null;
      // The order of these checks matters: because collections and keys are tested before dates, a
      // date column that is part of the key gets the read-only "assigned automatically" field
      // rather than the date choices.
      if (attribute == null) // no attribute available
      {
         ctrl = new TextFieldControl(Message.DEFAULT, false);
         ctrl.setNullText(Message.BLANK);
      }
      else if (attribute.isCollection()) {
         // A collection cannot hold a default, so the field is read-only and shows N/A.
         ctrl = new TextFieldControl(Message.DEFAULT, false);
         ctrl.setNullText(Message.N_A);
         ctrl.setEditable(false);
      }
      else if (attribute.isPartOfKey() || attribute.getName() != null
            && (attribute.getName().equalsIgnoreCase("creationDate")
                  || attribute.getName().equalsIgnoreCase("modificationDate")
                  || attribute.getName().equalsIgnoreCase("createdBy") || attribute.getName()
                  .equalsIgnoreCase("modifiedBy"))) {
         // Key parts and the four audit names, matched case-insensitively so that "CreatedBy" also
         // counts, get a read-only field; a null name skips the name tests.
         ctrl = new TextFieldControl(Message.DEFAULT, false);
         ctrl.setNullText(Message.ASSIGNED_AUTOMATICALLY);
         ctrl.setEditable(false);
      }
      else if (attribute.isDate()) {
         // Dates offer the today, tomorrow and yesterday runtime parameters, stored by name as
         // strings.
         SelectControl select = new SelectControl(Message.DEFAULT, false, SimpleType.STRING);
         select.addOption(RuntimeParameter.TODAY.getName(), RuntimeParameter.TODAY.getLabel());
         select.addOption(RuntimeParameter.TOMORROW.getName(), RuntimeParameter.TOMORROW.getLabel());
         select.addOption(RuntimeParameter.YESTERDAY.getName(), RuntimeParameter.YESTERDAY
               .getLabel());
         // Values outside these three options use the ignore mode, whereas the validation-based
         // lists below use the add mode.
         select.setInvalidOptionMode(SelectControl.INVALID_OPTION_IGNORE);
         ctrl = select;
      }
      else {
         // Validation values, query, sql, etc. are read from the configurable; a form control
         // without any of them falls back to those of its underlying AttributeDefinition.
         List<ValidationValue> validationValues = null;
         String queryRef = null;
         String referenceCategory = null;
         String sql = null;
         // A form control's own validation keys are read first.
         if (configurable instanceof FormControl) {
            validationValues =
                  (List<ValidationValue>) group.getValue(configurable,
                        FormControl.VALIDATION_VALUES);
            queryRef =
                  (String) group.getValue(configurable, FormControl.VALIDATION_QUERY);
            referenceCategory =
                  (String) group.getValue(configurable,
                        FormControl.VALIDATION_REFERENCE_CATEGORY);
            sql = (String) group.getValue(configurable, FormControl.VALIDATION_SQL);
            // The fallback runs only when all four settings are null; a single one set on the
            // control stops it.
            if (validationValues == null && queryRef == null && referenceCategory == null
                  && sql == null && attribute != null) {
               AttributeDefinition attrDefn = null;
               if (attribute instanceof AttributeDefinition) {
                  attrDefn = (AttributeDefinition) attribute;
               }
               else if (attribute instanceof AttributePath) {
                  // For an AttributePath, the settings come from the AttributeDefinition returned
                  // by getRight.
                  attrDefn = (AttributeDefinition) ((AttributePath) attribute).getRight();
               }
               validationValues =
                     (List<ValidationValue>) group.getValue(attrDefn,
                           AttributeDefinition.VALIDATION_VALUES);
               queryRef =
                     (String) group
                           .getValue(attrDefn, AttributeDefinition.VALIDATION_QUERY);
               referenceCategory =
                     (String) group.getValue(attrDefn,
                           AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
               sql =
                     (String) group.getValue(attrDefn, AttributeDefinition.VALIDATION_SQL);
            }
         }
         else if (configurable instanceof AttributeDefinition) {
            validationValues =
                  (List<ValidationValue>) group.getValue(configurable,
                        AttributeDefinition.VALIDATION_VALUES);
            queryRef =
                  (String) group.getValue(configurable, AttributeDefinition.VALIDATION_QUERY);
            referenceCategory =
                  (String) group.getValue(configurable,
                        AttributeDefinition.VALIDATION_REFERENCE_CATEGORY);
            sql = (String) group.getValue(configurable, AttributeDefinition.VALIDATION_SQL);
         }

         // Precedence is: non-empty validation values, then query, then reference category, then
         // SQL. An empty list falls through exactly like null.
         if (validationValues != null && !validationValues.isEmpty()) {
            SelectControl select = new SelectControl(Message.DEFAULT, false);
            for (ValidationValue validationValue : validationValues) {
               select.addOption(validationValue.getValue(), validationValue.getDisplayValue());
            }
            select.setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
            ctrl = select;
         }
         else if (queryRef != null) {
            // Default to a select popup if a query was specified
            Type type = attribute.getType();
            // If the attribute's type is not a BusinessObjectDefinition, ctrl stays null and the
            // generic fallback below is used.
            if (type instanceof BusinessObjectDefinition) {
               BusinessObjectDefinition<? extends Persistent> bod =
                     (BusinessObjectDefinition<? extends Persistent>) type;
               ObjectQuery<? extends Persistent> query = null;
               // Takes the first query whose ref equals queryRef; if none matches, query stays
               // null.
               for (ObjectQuery<? extends Persistent> aQuery : bod.getQueries()) {
                  if (ObjectUtil.equals(queryRef, aQuery.getRef())) {
                     query = aQuery;
                     break;
                  }
               }
               PopupListControl popup = new PopupListControl(Message.DEFAULT, false, bod);
               // Combine the row-level security with the where clause of the referenced query
               ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity();
               // Without a matching query or a where clause, the popup uses the row-level security
               // alone.
               if (query != null && query.getWhere() != null) {
                  rls = rls.and(query.getWhere());
               }
               popup.setRowLevelSecurity(rls);
               ctrl = popup;
            }
         }
         else if (referenceCategory != null) {
            // Default to a select list, with a reference category
            SelectControl select = new SelectControl(Message.DEFAULT, false);
            select.setReferenceCategory(referenceCategory);
            select.setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
            ctrl = select;
         }
         else if (sql != null) {
            // Default to a select list, with SQL
            SelectControl select = new SelectControl(Message.DEFAULT, false);
            try {
               // A failing SQL is logged and the select is still returned in add mode, so the form
               // can still be built.
               select.setQuery(sql);
            }
            catch (Throwable t) {
               s_log.error(t);
            }
            select.setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
            ctrl = select;
         }
         // Reached when no validation source was set, or when a query ref was given for a type
         // that is not an object definition.
         if (ctrl == null) // no query, etc.
         {
            ctrl = attribute.createDefaultControl();
            if (ctrl instanceof TextAreaControl) {
               // A text area is swapped for a single-line text field.
               ctrl = ((TextAreaControl) ctrl).createTextFieldControl();
            }
            // These settings override whatever createDefaultControl chose: the default is labelled
            // "Default", is optional and editable, and shows "None" when empty.
            ctrl.setLabel(Message.DEFAULT);
            ctrl.setRequired(false);
            ctrl.setEditable(true);
            ctrl.setNullText(Message.NONE);
         }
      }
      return ctrl;
   }
}
