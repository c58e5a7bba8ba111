/*
 * Form registry entry whose form is a clone of another form class, which the CLONE_OF value names.
 * The definition, the default flag and the form class are all worked out from the stored values
 * only when they are asked for, because the constructor that takes only a ref leaves the values to
 * be set later. The form class is loaded by name once and then cached.
 */
package com.jalvolio.ui.app;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ClassUtil;

/**
 * A form registry entry that a group adds: a clone of another form, known by its ref. The form
 * class is the one named by CLONE_OF; the entry is the default when it has neither a selection
 * expression nor a name.
 */
public class CustomFormRegistryEntry extends FormRegistryEntry
{
   /**
    * Null when the entry is built from a ref only; it is then filled from the ref on the first
    * request.
    */
   private BusinessObjectDefinition<? extends Persistent> _bod;
   private Class<? extends BaseForm> _cloneOfClass;

   public CustomFormRegistryEntry(BusinessObjectDefinition<? extends Persistent> bod, String ref,
                                  String cloneOf, Expression selectionExpression, String name, String groupOrder)
   {
      super(bod, ref, selectionExpression, name, null, groupOrder);
      _bod = bod;
      // The cloned form's class name is stored as the CLONE_OF value, and
      // getFormClassToInstantiate loads the class from it later.
      setValue(CLONE_OF, cloneOf);
   }

   /**
    * An entry built from a group's configuration; its values are set afterwards.
    */
   public CustomFormRegistryEntry(String ref)
   {
      super(null, ref, null, null, null, null);
   }

   @Override
   public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
   {
      if (_bod == null && getRef() != null)
      {
         // Worked out from the ref on the first call and cached; when the ref is null, the
         // definition stays null.
         _bod = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
      }
      return _bod;
   }

   /**
    * The values are set after construction, so this is worked out from them.
    */
   @Override
   public boolean isDefault()
   {
      Expression expr = getSelectionExpression();
      // For example, no name and the EVERYTHING expression make a default entry, while a name
      // alone makes the entry non-default even when it has no expression.
      return getName() == null && (expr == null || expr == Expression.EVERYTHING);
   }

   @Override
   @SuppressWarnings("unchecked")
   protected Class<? extends BaseForm> getFormClassToInstantiate()
   {
      if (_cloneOfClass == null)
      {
         try
         {
            // Loaded on the first call and then cached; a class that cannot be found is thrown as
            // a runtime exception at the point where the form is created.
            _cloneOfClass = (Class<? extends BaseForm>)ClassUtil.loadClass(getCloneOf());
         }
         catch (ClassNotFoundException e)
         {
            throw new RMRuntimeException(e);
         }
      }
      return _cloneOfClass;
   }

   /**
    * A clone is known by the name in its ref.
    */
   @Override
   public String toString()
   {
      String ref = getRef();
      // For example, the ref A.B.Clone gives Clone. A ref with no dot is returned whole, because
      // lastIndexOf gives -1 and the substring then starts at 0.
      return ref == null ? super.toString() : ref.substring(ref.lastIndexOf('.') + 1);
   }
}
