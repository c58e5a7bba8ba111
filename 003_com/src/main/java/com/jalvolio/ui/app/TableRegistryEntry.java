/*
 * Holds one table registration for a business object and builds tables from it. Its settings live
 * in configurable properties (NAME, CLONE_OF, COLUMN_ORDER), which are read through getString,
 * next to a cached table class. A named entry drops out of default selection and of expression
 * matching, so it can only be reached by its name. getTableClass resolves the class lazily from
 * CLONE_OF for entries built from a ref. createTable then instantiates that class and copies the
 * ref and column order onto the new table.
 */
package com.jalvolio.ui.app;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.CustomTable;
import com.jalvolio.util.ClassUtil;

/**
 * One table registered for a business object: the table class, and optionally a name by which
 * it is asked for, or a selection expression saying for which objects it is meant. Entries that a
 * group adds are built from their ref and take their table class from CLONE_OF.
 */
public class TableRegistryEntry extends TableManagerRegistryEntry
{
   /**
    * Fully qualified class name of the table class; it is read only by getTableClass, and only
    * while no class was given to the constructor.
    */
   public static final ConfigurableProperty CLONE_OF
      = new StringProperty(COMPONENT_TYPE, "cloneOf");

   /**
    * Copied verbatim onto each created table as BaseTable.COLUMN_ORDER; when it is unset, the
    * table keeps its own order.
    */
   public static final ConfigurableProperty COLUMN_ORDER
      = new StringProperty(COMPONENT_TYPE, "columnOrder");

   /**
    * The optional, "well-known" name of the table, by which it is asked for without going
    * through expression evaluation.
    */
   public static final ConfigurableProperty NAME = new StringProperty(
      COMPONENT_TYPE,
      "name");

   /**
    * Null for an entry built from a ref until getTableClass loads it from CLONE_OF; once set it is
    * never reloaded, so a later change to CLONE_OF has no effect.
    */
   private Class<? extends BaseTable> _tableClass;

   public TableRegistryEntry(BusinessObjectDefinition<? extends Persistent> bod,
                             String ref, Expression selectionExpression, String name,
                             Class<? extends BaseTable> tableClass)
   {
      super(bod, ref, selectionExpression);
      _tableClass = tableClass;
      // A null name leaves NAME unset, so the entry can still be the default or match by
      // expression.
      if (name != null)
      {
         setValue(NAME, name);
      }
      // Entries from this constructor are marked as base; the ref constructor does not mark them.
      setBase(true);
   }

   /**
    * An entry added by a group; its values are set afterwards.
    */
   public TableRegistryEntry(String ref)
   {
      // There is no definition, expression or class here, so getTableClass relies on CLONE_OF
      // being set afterwards.
      super(null, ref, null);
   }

   public String getName()
   {
      return getString(NAME);
   }

   public boolean isNamed()
   {
      return getName() != null;
   }

   /**
    * A named entry is never the default; it is reached only by its name.
    */
   @Override
   public boolean isDefault()
   {
      return !isNamed() && super.isDefault();
   }

   @Override
   boolean matches(Persistent object)
   {
      // Same rule as isDefault: a named entry never matches an object through its expression.
      return !isNamed() && super.matches(object);
   }

   public String getCloneOf()
   {
      return getString(CLONE_OF);
   }

   /**
    * The registered table class, or for an entry added by a group the class it is a clone of.
    */
   @SuppressWarnings("unchecked")
   public Class<? extends BaseTable> getTableClass()
   {
      // Loads at most once; if there is no class and CLONE_OF is also null, the result is null.
      if (_tableClass == null && getCloneOf() != null)
      {
         try
         {
            _tableClass = (Class<? extends BaseTable>)ClassUtil.loadClass(getCloneOf());
         }
         catch (ClassNotFoundException e)
         {
            // A class name that cannot be loaded surfaces as an unchecked exception at first use,
            // not when CLONE_OF is set.
            throw new RMRuntimeException(e);
         }
      }
      return _tableClass;
   }

   /**
    * Builds a table for this entry. The table gets the entry's ref and, when the entry has one,
    * its column order.
    */
   public BaseTable createTable()
   {
      // This needs a class, either given to the constructor or named by CLONE_OF.
      Class<? extends BaseTable> tableClass = getTableClass();
      BaseTable table;
      // A custom table needs the business object definition in its constructor.
      if (tableClass == CustomTable.class)
      {
         table = new CustomTable(getBusinessObjectDefinition());
      }
      else
      {
         try
         {
            table = ClassUtil.newInstance(tableClass);
         }
         catch (RMException e)
         {
            // Instantiation failures are rethrown unchecked, so callers need no try block.
            throw new RMRuntimeException(e);
         }
      }
      // The ref is set after construction, so the table's constructor cannot depend on it.
      table.setRef(getRef());
      String columnOrder = getString(COLUMN_ORDER);
      if (columnOrder != null)
      {
         table.setValue(BaseTable.COLUMN_ORDER, columnOrder);
      }
      return table;
   }

   @Override
   public String toString()
   {
      // Example: ref "a.b.OrderTable" with class OrderTable gives "OrderTable". A clone with ref
      // "a.b.MyOrders" of the same class fails the test and gives "MyOrders". A ref without a dot
      // is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
      if (getTableClass() != null && getRef() != null && getRef().endsWith("." + ClassUtil.getSimpleName(getTableClass())))
      {
         return ClassUtil.getSimpleName(getTableClass());
      }
      // A clone is known by the name in its ref.
      return getRef() == null ? super.toString() : getRef().substring(getRef().lastIndexOf('.') + 1);
   }
}
