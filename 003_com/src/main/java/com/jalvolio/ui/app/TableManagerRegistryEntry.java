/*
 * Base for the entries a table manager keeps: a configurable object of the tableRegistryEntry type
 * that holds a business object definition and, optionally, a selection expression stored as a
 * configured value. isDefault and matches are derived from that stored value. The definition can
 * be left null and is then worked out later from the ref.
 */
package com.jalvolio.ui.app;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;

/**
 * What a TableManager keeps of each table it knows: the business object, and the selection
 * expression that says for which objects the table is meant. An entry without an expression is
 * the default, used for every object.
 */
public abstract class TableManagerRegistryEntry extends ConfigurableObject
{
   /**
    * The component type under which these entries, and their selection property limited to
    * expressions that can be evaluated in memory, are configured.
    */
   public static final String COMPONENT_TYPE = "tableRegistryEntry";

   /**
    * The Expression that defines the scope of the table for a given set of objects.
    */
   public static final ConfigurableProperty SELECTION_EXPRESSION = new ExpressionProperty(
      COMPONENT_TYPE,
      "selectionCriteria",
      AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);

   private BusinessObjectDefinition<? extends Persistent> _bod;

   protected TableManagerRegistryEntry(BusinessObjectDefinition<? extends Persistent> bod, String ref,
                                       Expression selectionExpression)
   {
      super(COMPONENT_TYPE, ref);
      _bod = bod;
      // EVERYTHING is not stored, so it reads back as null, exactly like no expression, and the
      // entry stays a default.
      if (selectionExpression != null && selectionExpression != Expression.EVERYTHING)
      {
         setValue(SELECTION_EXPRESSION, selectionExpression);
      }
   }

   /**
    * The business object comes from the ref, which starts with the ref of the business object.
    */
   public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
   {
      if (_bod == null && getRef() != null)
      {
         // Worked out from the ref on the first call and cached; when the ref is also null, the
         // definition stays null.
         _bod = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
      }
      return _bod;
   }

   public Expression getSelectionExpression()
   {
      return (Expression)getValue(SELECTION_EXPRESSION);
   }

   /**
    * Whether this entry is used when no other entry matches.
    */
   public boolean isDefault()
   {
      Expression expr = getSelectionExpression();
      return expr == null || expr == Expression.EVERYTHING;
   }

   /**
    * The default entry matches every object; any other entry the objects its selection
    * expression holds for.
    */
   boolean matches(Persistent object)
   {
      if (isDefault())
      {
         return true;
      }
      // Reached only for an entry that is not a default, so the expression is never null here; it
      // is evaluated against the given object itself.
      return getSelectionExpression().evaluate(object);
   }
}
