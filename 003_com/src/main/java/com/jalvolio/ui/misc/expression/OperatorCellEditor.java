package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.eventconfig.EventConfigPropertyFactory;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.List;

/**
 * Select control for the operator column of an expression row. Its option list is rebuilt whenever
 * the left-hand value changes, and the current operator is kept only if the new list still offers
 * it.
 */
class OperatorCellEditor extends SelectControl
{
  /**
   * The mode that determines which attributes can be selected.
   */
  private AttributeSelectionMode _mode;

  /**
   * Constructor.
   *
   * @param mode The attribute selection mode
   */
  OperatorCellEditor(AttributeSelectionMode mode)
  {
    // The constructor sets the operator label, a blank null text and a hidden null option, so a
    // row always has an operator selected.
    super(Message.OPERATOR);

    // Save the attribute selection mode
    _mode = mode;

    // Set the null text for this control
    setNullText(Message.BLANK);

    // Do not show the null option
    setDisplayNullOption(false);

    // When this control is initialized, it should have an operator for the attribute, which is just selected
    // The other operators should be added when we know about the type of the attribute
    addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
    // Until reset is called, EQUAL_TO is the only option and is preselected, so a new row has a
    // valid operator before its attribute type is known.
    setValue(Operator.EQUAL_TO);

    // This control is always editable
    setMode(FormMode.EDIT);

    // Set how invalid operator values are handled
    setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
  }

  /**
   * Reset the value of this operator list for a type, according to the attribute selection mode.
   *
   * @param type The type of the attribute
   * @param collection Indicates if the value is a list type
   * @param numeric Indicates if the value is a numeric type
   * @param date Indicates if the value is a date type
   * @param runtimeParameter Indicates if the value is a runtime parameter type
   */
  private void reset(Type type, boolean collection, boolean numeric, boolean date,
    boolean runtimeParameter)
  {
    // Get the selected operator
    Operator selectedOperator = (Operator) getValue();

    // Remove all defined operators
    removeAllOptions();

    // A LIST type takes this branch before any BusinessObjectDefinition check, so the collection
    // flag is ignored for lists.
    if (type == SimpleType.LIST) // The type is a list
    {
      // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
      if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
      {
        // Add the "all" operators
        addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
        // The ALL_ and NONE_ quantifiers are offered only in the in-memory evaluation mode. Other
        // modes get only the ANY_ forms.
        addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
        addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
      }

      // Add the "any" operators
      addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
      addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
      addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);

      // If the value is a runtime parameter
      if (runtimeParameter)
      {
        // CONTAINS on a list is offered only when the value is a runtime parameter. Attributes of
        // LIST type never get it.
        addOption(Operator.CONTAINS, MessageAdministration.CONTAINS);
      }

      // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
      if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
      {
        // Add the "none" operators
        addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
      }
    }
    else // The type is not a list
    {
      if (type instanceof BusinessObjectDefinition) // BO
      {
        // Collection-valued business objects get the list quantifiers. Single business objects get
        // only the null and equality tests.
        if (collection) // Collection
        {
          // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
          if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
          {
            // Add the "all" operators
            addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
            addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
            addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
          }

          // Add the "any" operators
          addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
          addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
          addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);

          // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
          if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
          {
            // Add the "none" operators
            addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
          }
        }
        else // Not a collection
        {
          // BO-specific operators
          addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
          addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
          addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
          addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);
        }
      }
      else // Not BO
      {
        // A value flagged as both numeric and date takes this branch, so it gets the comparison
        // operators. Of the numeric and date flags, only the numeric one adds the IN and SUM_
        // operators.
        if (numeric || // Numeric
          date) // Date
        {
          // If the value is a collection
          if (collection)
          {
            // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
            {
              // Add the "all" operators
              addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
              addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
              addOption(Operator.ALL_GREATER_THAN, MessageAdministration.ALL_GREATER_THAN);
              addOption(Operator.ALL_GREATER_THAN_OR_EQUAL_TO,
                MessageAdministration.ALL_GREATER_THAN_OR_EQUAL_TO);
              addOption(Operator.ALL_LESS_THAN, MessageAdministration.ALL_LESS_THAN);
              addOption(Operator.ALL_LESS_THAN_OR_EQUAL_TO,
                MessageAdministration.ALL_LESS_THAN_OR_EQUAL_TO);
              addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
            }

            // Add the "any" operators
            addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
            addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
            addOption(Operator.ANY_GREATER_THAN, MessageAdministration.ANY_GREATER_THAN);
            addOption(Operator.ANY_GREATER_THAN_OR_EQUAL_TO,
              MessageAdministration.ANY_GREATER_THAN_OR_EQUAL_TO);
            addOption(Operator.ANY_LESS_THAN, MessageAdministration.ANY_LESS_THAN);
            addOption(Operator.ANY_LESS_THAN_OR_EQUAL_TO,
              MessageAdministration.ANY_LESS_THAN_OR_EQUAL_TO);
            addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);

            // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
            {
              // Add the "none" operators
              addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
            }

            // If this is a numeric, and the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY
            if ((numeric) && (_mode == AttributeSelectionMode.
              EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY))
            {
              // SUM_ operators need a numeric collection and the in-memory mode. For example, a
              // date collection in the same mode gets the ALL_, ANY_ and NONE_EQUAL_TO options but
              // no SUM_ options.
              addOption(Operator.SUM_EQUAL_TO, MessageAdministration.SUM_EQUAL_TO);
              addOption(Operator.SUM_GREATER_THAN, MessageAdministration.SUM_GREATER_THAN);
              addOption(Operator.SUM_GREATER_THAN_OR_EQUAL_TO,
                MessageAdministration.SUM_GREATER_THAN_OR_EQUAL_TO);
              addOption(Operator.SUM_LESS_THAN, MessageAdministration.SUM_LESS_THAN);
              addOption(Operator.SUM_LESS_THAN_OR_EQUAL_TO,
                MessageAdministration.SUM_LESS_THAN_OR_EQUAL_TO);
            }
          }
          else // Not a collection
          {
            // Numeric and date operators
            addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
            addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
            addOption(Operator.GREATER_THAN, MessageAdministration.GREATER_THAN);
            addOption(Operator.GREATER_THAN_OR_EQUAL_TO,
              MessageAdministration.GREATER_THAN_OR_EQUAL_TO);
            addOption(Operator.LESS_THAN, MessageAdministration.LESS_THAN);
            addOption(Operator.LESS_THAN_OR_EQUAL_TO, MessageAdministration.LESS_THAN_OR_EQUAL_TO);
            addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
            addOption(Operator.NOT_GREATER_THAN, MessageAdministration.NOT_GREATER_THAN);
            addOption(Operator.NOT_LESS_THAN, MessageAdministration.NOT_LESS_THAN);
            addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);

            if (numeric) // Numeric
            {
              // IN is added for single numeric values only. Single dates get the comparison
              // operators without IN.
              addOption(Operator.IN, MessageAdministration.OPERATOR_IN);
            }
          }
        }
        else // Not numeric, not date
        {
          // This is the fallback for every type that is not a list, not a business object, not
          // numeric and not a date. Text-style operators are therefore offered here, including for
          // booleans.
          if (collection) // Collection
          {
            // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
            {
              // Add the "all" operators
              addOption(Operator.ALL_CONTAINS, MessageAdministration.ALL_CONTAINS);
              addOption(Operator.ALL_CONTAINS_IGNORE_CASE,
                MessageAdministration.ALL_CONTAINS_IGNORE_CASE);
              addOption(Operator.ALL_ENDS_WITH, MessageAdministration.ALL_ENDS_WITH);
              addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
              addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
              addOption(Operator.ALL_EQUAL_TO_IGNORE_CASE,
                MessageAdministration.ALL_EQUAL_TO_IGNORE_CASE);
              addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
              addOption(Operator.ALL_STARTS_WITH, MessageAdministration.ALL_STARTS_WITH);
            }

            // Add the "any" operators
            addOption(Operator.ANY_CONTAINS, MessageAdministration.ANY_CONTAINS);
            addOption(Operator.ANY_CONTAINS_IGNORE_CASE,
              MessageAdministration.ANY_CONTAINS_IGNORE_CASE);
            addOption(Operator.ANY_ENDS_WITH, MessageAdministration.ANY_ENDS_WITH);
            addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
            addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
            addOption(Operator.ANY_EQUAL_TO_IGNORE_CASE,
              MessageAdministration.ANY_EQUAL_TO_IGNORE_CASE);
            addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);
            addOption(Operator.ANY_STARTS_WITH, MessageAdministration.ANY_STARTS_WITH);

            // If the mode is EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY, then show all operators
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY)
            {
              // Add the "none" operators
              addOption(Operator.NONE_CONTAINS, MessageAdministration.NONE_CONTAINS);
              addOption(Operator.NONE_CONTAINS_IGNORE_CASE,
                MessageAdministration.NONE_CONTAINS_IGNORE_CASE);
              addOption(Operator.NONE_ENDS_WITH, MessageAdministration.NONE_ENDS_WITH);
              addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
              addOption(Operator.NONE_EQUAL_TO_IGNORE_CASE,
                MessageAdministration.NONE_EQUAL_TO_IGNORE_CASE);
              addOption(Operator.NONE_STARTS_WITH, MessageAdministration.NONE_STARTS_WITH);
            }
          }
          else // Not a collection
          {
            // Char and varchar operators
            addOption(Operator.CONTAINS, MessageAdministration.CONTAINS);
            addOption(Operator.CONTAINS_IGNORE_CASE, MessageAdministration.CONTAINS_IGNORE_CASE);
            addOption(Operator.NOT_CONTAINS, MessageAdministration.NOT_CONTAINS);
            addOption(Operator.NOT_CONTAINS_IGNORE_CASE,
              MessageAdministration.NOT_CONTAINS_IGNORE_CASE);
            addOption(Operator.NOT_ENDS_WITH, MessageAdministration.NOT_ENDS_WITH);
            addOption(Operator.NOT_STARTS_WITH, MessageAdministration.NOT_STARTS_WITH);
            addOption(Operator.ENDS_WITH, MessageAdministration.ENDS_WITH);

            // Char, varchar, boolean operators
            addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
            addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
            addOption(Operator.EQUAL_TO_IGNORE_CASE, MessageAdministration.EQUAL_TO_IGNORE_CASE);
            addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
            addOption(Operator.NOT_EQUAL_TO_IGNORE_CASE,
              MessageAdministration.NOT_EQUAL_TO_IGNORE_CASE);
            addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);
            addOption(Operator.STARTS_WITH, MessageAdministration.STARTS_WITH);
            addOption(Operator.IN, MessageAdministration.OPERATOR_IN);
            addOption(Operator.NOT_IN, MessageAdministration.NOT_IN);
          }
        }
      }
    }

    // Set the operator
    if (isOptionDefined(selectedOperator))
    {
      // The previous operator is kept when the new list still contains it. Otherwise the value
      // falls back to EQUAL_TO, then ANY_EQUAL_TO. If neither is offered, setValue is not called
      // after the options were cleared.
      setValue(selectedOperator);
    }
    else if (isOptionDefined(Operator.EQUAL_TO))
    {
      setValue(Operator.EQUAL_TO);
    }
    else if (isOptionDefined(Operator.ANY_EQUAL_TO))
    {
      setValue(Operator.ANY_EQUAL_TO);
    }
  }

  /**
   * Reset the value of this operator list.
   *
   * @param value The value
   */
  void reset(Object value)
  {
    // Values that are neither an Attribute nor a RuntimeParameter, including null, leave the
    // current options untouched.
    if (value instanceof Attribute) // Attribute
    {
      Attribute attribute = (Attribute) value;
      reset(attribute.getType(),
        attribute.isCollection(),
        attribute.isNumeric(),
        attribute.isDate(),
        false);
    }
    else if (value instanceof RuntimeParameter) // Runtime parameter
    {
      RuntimeParameter parameter = (RuntimeParameter) value;
      // A runtime parameter is never treated as a collection. It counts as numeric only for LONG
      // or INTEGER and as a date only for DATE, and only a LIST-typed parameter gains CONTAINS.
      reset(parameter.getType(),
        false,
        parameter.getType() == SimpleType.LONG || parameter.getType() == SimpleType.INTEGER,
        parameter.getType() == SimpleType.DATE,
        true);
    }
  }

  /**
   * Adds operators based on the type of value selected in Value column and
   * the type of class property.
   *
   * @param value selected value.
   * @param component Class and property related to value
   */
  void resetValueOperatorForProperty(Object value, Configurable component)
  {
    // Get the selected operator
    Operator selectedOperator = (Operator) getValue();

    // Remove all operators
    removeAllOptions();

    // Get the EventConfigPropertyFactory instance
    EventConfigPropertyFactory propertyFactory = EventConfigPropertyFactory.getInstance();

    // Get the property
    ConfigurableProperty property = (ConfigurableProperty) value;
    // The cast throws ClassCastException if the value is not a ConfigurableProperty. The factory,
    // not the type-based rules above, decides which operators are offered, and the for-each loop
    // needs a non-null list.
    List<Operator> operatorList = propertyFactory.getOperators(property, component);

    for (Operator operator: operatorList)
    {
      // Each label is a Message built from the operator's toString result, not from the
      // MessageAdministration entries used by the type-based reset.
      addOption(operator, new Message(operator.toString()));
    }

    // Check if we can use the existing operator
    if (isOptionDefined(selectedOperator))
    {
      setValue(selectedOperator);
    }
    else
    {
      // This uses the same fallback order as the type-based reset. The value stays unset when
      // neither EQUAL_TO nor ANY_EQUAL_TO is offered.
      if (isOptionDefined(Operator.EQUAL_TO))
      {
        // Check if we can set to "Equal to"
        setValue(Operator.EQUAL_TO);
      }
      else if (isOptionDefined(Operator.ANY_EQUAL_TO))
      {
        // Check if we can use "Any Equal To"
        setValue(Operator.ANY_EQUAL_TO);
      }
    }
  }
}
