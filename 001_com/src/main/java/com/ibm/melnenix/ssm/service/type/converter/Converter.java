/*
 * Copies a persistent business object into a web-service POJO by reflection.
 * convertFromBusinessObject walks the target's fields and finds each public setter by name. It
 * first offers the setter to a subclass method with the same name whose parameters match
 * getConverterSignature. Only if none runs does it read the matching attribute from the object's
 * definition. Child business objects are converted through ConverterFactory as linked references,
 * with their POJO class looked up in BODFactory; plain values are copied unchanged.
 */
package com.ibm.melnenix.ssm.service.type.converter;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10.type.key.AdfGroupKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Converter
{
   public <T> Converter()
   {
   }
   /**
    * By default this uses the requested class's no-argument constructor and ignores persistent and
    * isLinked. Any reflection failure is wrapped in an RMException.
    */
   @SuppressWarnings("unchecked")
   public <T> T newPojoInstance(Persistent persistent, boolean isLinked,
         Class<T> clazz) throws RMException
   {
      try
      {
         ServiceUtility.s_log.debug ( "creating a new type:" + clazz.getName () );
         return clazz.newInstance ();
      }
      catch (Exception e)
      {
         throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
      }
   }
   public <T> void convertFromBusinessObject ( Persistent source, T target ) throws RMException
   {
      // Nothing happens for a null target. Otherwise the source's definition is read next, so
      // source must not be null.
      if (target != null)
      {
         BusinessObjectDefinition<? extends Persistent> bod = source
               .getDefinition();
         // Filled once from the target class's public methods on the first lookup, then reused for
         // every field. Only one method per name is kept.
         Map<String, Method> methods = new HashMap<String, Method>();
         for (Field field : getFields(target))
         {
            // For example, a field named _timeZone gives setTimeZone. Fields without a public
            // setter of that name are skipped.
            Method setter = method(target.getClass(), methodName(field, "set"),
                  methods);
            if (setter != null && Modifier.isPublic(setter.getModifiers()))
            {
               ServiceUtility.s_log.debug( "converting " + bod.getName() + "." + field.getName());
               // A true result means a subclass method handled this setter, so the default mapping
               // is skipped.
               if (!specialConversion(target, setter, source))
               {
                  // The attribute name comes from the PersistentField annotation or from the field
                  // name; for example, _uuid becomes uuid.
                  Attribute attribute = bod.getAttribute(getFieldName(field));
                  if (attribute.getType() instanceof BusinessObjectDefinition<?>)
                  {
                     // Throws an RMException when BODFactory has no POJO class for the child
                     // definition.
                     Class<?> type = BODFactory.getInstance().getType(
                           (BusinessObjectDefinition<?>) attribute.getType());
                     if (attribute.isCollection())
                     {
                        ServiceUtility.s_log.debug("converting a list of child business objects");
                        List<Object> wsList = new ArrayList<Object>();
                        // The empty list goes to the setter before it is filled. Null elements
                        // stay null, and every other element becomes a linked POJO of the mapped
                        // type.
                        useSet(target, wsList, setter);
                        for (Object element : (Collection<?>) source.getValue(attribute, true))
                           wsList.add(element == null ? null : ConverterFactory
                                 .getInstance().convert(
                                       (Persistent) element, true, type));
                     }
                     else
                     {
                        ServiceUtility.s_log.debug("converting a child business object");
                        Object val = source.getValue(attribute, true);
                        useSet(target, val == null ? null : ConverterFactory
                              .getInstance().convert(
                                    (Persistent) source.getValue(attribute, true), true, type), setter);
                     }
                  }
                  else if (attribute.isCollection())
                  {
                     ServiceUtility.s_log.debug("converting a list of primitiveses");
                     List<Object> wsList = new ArrayList<Object>();
                     useSet(target, wsList, setter);
                     for (Object element : (Collection<?>) source.getValue(attribute, true))
                        wsList.add(element);
                  }
                  else
                  {
                     ServiceUtility.s_log.debug("converting a primitivese");
                     // The raw value, null included, is passed straight to the setter.
                     useSet(target, source.getValue(attribute, true), setter);
                  }
               }
            }
         }
      }
   }
   /**
    * Removes a leading "_" from the field name.
    */
   private String fixFieldName ( String fieldName )
   {
      // Only one underscore is removed: __x becomes _x.
      if ( fieldName.charAt ( 0 ) == '_' )
         fieldName = fieldName.substring ( 1 );
      return fieldName;
   }
   /**
    * Calls a setter declared by the subclass with the converter signature, if there is one.
    */
   private boolean specialConversion(Object target, Method setMethod,
         Persistent source) throws RMException
   {
      try
      {
         Class<?>[] signature = getConverterSignature();
         if ( signature == null )
            return false;
         // Only a method declared on the concrete subclass, with exactly the signature's parameter
         // types, matches. It is called with the source first and the target second.
         Method method = getClass().getDeclaredMethod(setMethod.getName(), signature );
         method.invoke(this, source, target);
         return true;
      }
      catch (Exception e)
      {
         // Any failure, whether a missing method or an exception thrown inside it, falls back to
         // the default mapping.
         return false;
      }
   }
   /**
    * Returns the persistent and POJO parameter types used by the subclass's special setters, or
    * null when it has none.
    */
   protected abstract Class<?>[] getConverterSignature();
   private Object useSet(Object target, Object value, Method setMethod)
         throws RMException
   {
      try
      {
         ServiceUtility.s_log.debug ( "using the default assignment" );
         return setMethod.invoke(target, value);
      }
      catch (Exception e2)
      {
         // A failing setter is only logged, so conversion carries on with the next field.
         ServiceUtility.s_log.error("Setter failed on " + target.getClass().getName() + "."
               + setMethod.getName());
         return null;
      }
   }
   private String getFieldName(Field field)
   {
      PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
      // A non-empty fieldName in the annotation takes precedence over the Java field name.
      return fieldAnnot == null || fieldAnnot.fieldName() == null
            || fieldAnnot.fieldName().isEmpty() ? fixFieldName ( field.getName() )
            : fieldAnnot.fieldName();
   }
   private Set<Field> getFields(Object obj)
   {
      Set<Field> fields = new HashSet<Field>();
      List<Class<?>> classes = new ArrayList<Class<?>>();
      // Collects the class chain from the runtime class up to Object, then reads declared fields
      // starting from the top superclass and working down.
      for (Class<?> clazz = obj == null ? null : obj.getClass(); clazz != null; clazz = clazz.getSuperclass())
         classes.add(clazz);
      for (int idx = classes.size() - 1; idx > -1; idx--)
      {
         for (Field field : classes.get(idx).getDeclaredFields())
         {
            PersistentField fieldAnnot = field
                  .getAnnotation(PersistentField.class);
            // Unannotated fields are included; annotated ones only when isMapped is true. The
            // HashSet keeps no order, so setters run in no defined order.
            if (fieldAnnot == null || fieldAnnot.isMapped())
               fields.add(field);
         }
      }
      return fields;
   }
   private String methodName(Field field, String prefix)
   {
      StringBuffer name = new StringBuffer(fixFieldName(field.getName()));
      // For example, _name with the prefix "set" gives setName.
      name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
      name.insert(0, prefix);
      return name.toString();
   }
   private Method method(Class<?> clazz, String methodName,
         Map<String, Method> methods)
   {
      // The map is filled only while it is empty, so every call that shares it must pass the same
      // class. getMethods also returns inherited public methods.
      if (methods.isEmpty())
      {
         for (Method method : clazz.getMethods())
            methods.put(method.getName(), method);
      }
      return methods.get(methodName);
   }
   protected <R extends AdfGroup, K extends AdfGroupKey> List<K> convertGroups(List<R> groups, Group.GroupType type) throws RMException
   {
      // Null input gives null and an empty list gives an empty list. ROLE groups become Role POJOs
      // and any other type becomes Group POJOs, each converted as a linked reference.
      if (groups != null)
      {
         List<AdfGroupKey> wsgroups = new ArrayList<AdfGroupKey> ();
         for (R group : groups)
            wsgroups.add ( (AdfGroupKey)ConverterFactory.getInstance ().convert ( group, true, (Class<? extends AdfGroupKey>) (Group.GroupType.ROLE.equals(type) ? Role.class : com.ibm.melnenix.ssm.service.v10.type.Group.class) ) );
         return (List<K>) wsgroups;
      }
      return null;
   }
   protected List<String> convertOrganizationModules ( String organizationModule )
   {
      List<String> wsOrganizationModule = null;
      if ( organizationModule != null)
      {
         wsOrganizationModule = new ArrayList<String> ();
         // Each comma-separated part must exactly match a SourcingVisibilityModuleEnum constant
         // name, spaces included, or valueOf throws IllegalArgumentException. Null input returns
         // null.
         for ( String module : organizationModule.split ( "," ))
         {
            SourcingVisibilityModuleEnum svm = SourcingVisibilityModuleEnum.valueOf ( module );
            wsOrganizationModule.add ( svm == null ? null : svm.name () );
         }
      }
      return wsOrganizationModule;
   }
   protected List<CustomAttribute> getCustomAttributes(Persistent persistent, Object pojo) throws RMException
   {
      // Stored custom values come first, followed by the pseudo custom attributes that
      // ServiceUtility lists for the POJO class. In both cases, business-object values become
      // linked POJOs and null values are dropped.
      Map<String, Object> customAttributes = persistent.getCustomValues();
      List<CustomAttribute> attributeValues = null;
      if (customAttributes != null)
      {
         attributeValues = new ArrayList<CustomAttribute>();
         for (Map.Entry<String, Object> entry : customAttributes.entrySet())
         {
            Attribute attribute = persistent.getDefinition().getAttribute(
                  entry.getKey());
            Object value;
            if (attribute.getType() instanceof BusinessObjectDefinition<?>)
            {
               value = entry.getValue() == null ? null : ConverterFactory
                     .getInstance().convert(
                           (Persistent) entry.getValue(), true,
                           BODFactory.getInstance().getType(
                                 (BusinessObjectDefinition<?>) attribute
                                       .getType()));
            }
            else
               value = persistent.getValue(attribute, false );
            if (value != null)
               attributeValues.add(new CustomAttribute(attribute.getName(),
                     value));
         }
      }
      // These values are read with getValue and do not depend on the custom values map.
      List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(pojo.getClass ());
      if (pseudoCustomAttributes != null )
      {
         for (String attributeName : pseudoCustomAttributes)
         {
            Attribute attribute = persistent.getDefinition ().getAttribute(attributeName);
            Object attrValue = persistent.getValue ( attribute, false );
            Object value;
            if ( attribute.getType () instanceof BusinessObjectDefinition<?>)
            {
               value = attrValue == null ? null : ConverterFactory
                     .getInstance()
                     .convert(
                           (Persistent) attrValue,
                           true,
                           BODFactory.getInstance().getType(
                                 (BusinessObjectDefinition<?>) attribute
                                       .getType()));
            }
            else
               value = attrValue;
            if (value != null)
            {
               // The list is created here when the custom values map was null. The result is
               // therefore null only when that map is null and no pseudo attribute has a value.
               if (attributeValues == null)
                  attributeValues = new ArrayList<CustomAttribute>();
               attributeValues.add(new CustomAttribute(attribute.getName(),
                     value));
            }
         }
      }
      return attributeValues;
   }
}
