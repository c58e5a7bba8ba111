package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Converter {
	
	/**
	 * Abstract class that handles the conversion of JalvoLio POJO to and from a corresponding v10 type.
	 * It provides generalized logic that is suitable for most conversions.  This includes:
	 * -Creates a default pojo object if none is found.
	 * -Checks to see if there is an associated converter for the field.
	 * -Checks to see if there is return conversion logic (primitives, pojos, list, nested list)
	 * 
	 * See the SuiteApplication and SuiteApplicationConverter for examples.
	 * 
	 * If the generalized mapping offers below does not work. One simply needs to:
	 * 
	 * 1) Add new converter to the com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter
	 * 2) Extend the Converter class
	 * 3) Override newPojoInstance 
	 * 4) Override getConverterSignature
	 * 5) Model the signature of the _set()_ method the desired conversion logic.
	 * 
	 *
	 */

	public Converter() {
	}

	/**
	 * Default factory ignores persistent and isLinked and needs a public no-argument constructor
	 * on clazz; any reflective failure is rethrown as an RMException.
	 */
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException {
		T obj = null;

		try {
			ServiceUtility.s_log.debug("creating a new type:" + clazz.getName());
			obj = clazz.newInstance();
		} catch (Exception e) {
			throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION,e);
		}

		return obj;
	}

	/**
	 * Delegates to the converter logic the conversion on its type.
	 * If no special conversion logic is found (return false) following default logic is applied:
	 * -BusinessObjectDefinition is found. Recurses Into
	 *      -If the field is a collection, repeat nested call on every child
	 * -Conversion to a special type
	 * -Conversion to a collection.
	 * -Direct conversion to a primitive 
	 */
	public final <T> void convertFromBusinessObject(Persistent persistent, T wsObject) throws RMException {

		if (wsObject != null) {
			BusinessObjectDefinition<? extends Persistent> bod = persistent.getDefinition();
			Map<String, Method> methods = new HashMap<String, Method>();

			// Fields come from the whole class hierarchy; a field whose PersistentField annotation
			// sets isMapped false is never converted.
			for (Field field : getFields(wsObject)) {
				// The setter name comes from the Java field name, not the annotation's fieldName,
				// so a renamed persistent attribute still needs a setter matching the field.
				Method setMethod = method(wsObject.getClass(), methodName(field, "set"), methods);

				// Fields with no public setter of that name are skipped silently.
				if (setMethod == null || !Modifier.isPublic(setMethod.getModifiers()))
					continue;

				ServiceUtility.s_log.debug("converting " + bod.getName() + "." + field.getName());

				// A subclass method with the setter's name and the signature's argument types
				// takes over this field completely, and the default mapping below is skipped.
				if (specialConversion(wsObject, setMethod, persistent)) 
					continue;

				// Only reached when no special method handled the field; a name missing from the
				// definition is not checked here.
				Attribute attribute = bod.getAttribute(getFieldName(field));

				if (attribute.getType() instanceof BusinessObjectDefinition) {
					BusinessObjectDefinition childBod = (BusinessObjectDefinition)attribute.getType();
					Class<?> childType = BODFactory.getInstance().getType(childBod);

					if (attribute.isCollection()) {
						ServiceUtility.s_log.debug("converting a list of child business objects");
						List<Object> objs = new ArrayList<Object>();
						// The empty list is handed to the setter first and filled afterwards, so
						// the target only sees the children if the setter keeps the same list
						// instance.
						useSet(wsObject, objs, setMethod);
						for (Object childObj : (Collection)persistent.getValue(attribute,true)) {
							objs.add(childObj == null ? null : ConverterFactory.getInstance()
									.convert((Persistent)childObj, true, childType));
						}
					} else {
						ServiceUtility.s_log.debug("converting a child business object");
						Object val = persistent.getValue(attribute,true);
						// The value is read twice; the null check uses the first read and the
						// conversion uses the second.
						useSet(wsObject, val == null ? null : ConverterFactory.getInstance()
								.convert((Persistent)persistent.getValue(attribute,true), true, childType),
								setMethod);
					}

					continue;
				}

				if (attribute.isCollection()) {
					ServiceUtility.s_log.debug("converting a list of primitiveses");
					List<Object> objs = new ArrayList<Object>();
					// Same order as the child list: the setter gets the list before it is filled.
					useSet(wsObject, objs, setMethod);
					for (Object simpleObj : (Collection)persistent.getValue(attribute,true)) {
						objs.add(simpleObj);
					}

					continue;
				}
				ServiceUtility.s_log.debug("converting a primitivese");	
				useSet(wsObject, persistent.getValue (attribute,true), setMethod);
			}
		}
	}
	
	/**
	 * Strips a leading underscore from a field name.
	 */
	private String fixFieldName(String name) {
		// Throws on an empty name; a single underscore becomes an empty name, which then breaks
		// methodName.
		if (name.charAt(0) == '_') {
			name = name.substring(1);
		}
		return name;
	}

	/**
	 *  Default implementation does not allow any special conversion logic if nothing is defined previously by the
	 *  return of the abstract getConverterSignature
	 */
	private boolean specialConversion(Object wsObject, Method setMethod, Persistent persistent) throws RMException {

		// Any failure, including a missing matching method or an exception thrown inside it, is
		// reported as false, so the field falls back to the default mapping.
		try {
			Class<?>[] arguments = getConverterSignature();

			if (arguments == null)
				return false;

			// Only methods declared on the concrete converter class are found; a special method in
			// a superclass is ignored.
			Method method = getClass().getDeclaredMethod(setMethod.getName(), arguments);
			// Arguments are passed as persistent, then wsObject, matching the order in the
			// signature, for example (Supplier, Supplier type).
			method.invoke(this,persistent, wsObject);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//Invokes the setter with the value; a failing setter is logged and ignored
	private Object useSet(Object wsObject, Object value, Method setMethod) throws RMException {
		try {
			Object returnValue;

			ServiceUtility.s_log.debug("using the default assignment");
			returnValue = setMethod.invoke(wsObject, value);
			return returnValue;
		} catch (Exception e) {
			// The exception is not rethrown, so one bad setter leaves that field unset while the
			// rest of the object is still converted.
			ServiceUtility.s_log.error("Setter failed on "+wsObject.getClass().getName() + "." + setMethod.getName());
		}

		return null;
	}

	/**
	 * 	a signature contains the types of the arguments passed to the set method.
	 */
	protected abstract Class<?>[] getConverterSignature();

	private String getFieldName(Field field) {
		String fieldName;
		PersistentField pf = field.getAnnotation(PersistentField.class);
		// A non-empty fieldName in the annotation overrides the Java field name when the business
		// object attribute is looked up.
		if (pf != null && pf.fieldName() != null && !pf.fieldName().isEmpty()) {
			fieldName = pf.fieldName();
		} else {
			fieldName = fixFieldName(field.getName());
		}
		return fieldName;
	}

	/**
	 * A HashSet is used, so the order in which fields are converted is not defined even though
	 * classes are walked from the root down.
	 */
	private Set<Field> getFields(Object o) {
		Set<Field> fields = new HashSet<Field>();
		List<Class<?>> clazzes = new ArrayList<Class<?>>();

		for(Class<?> clazz = (o == null ? null : o.getClass()); clazz != null; clazz = clazz.getSuperclass() )
			clazzes.add(clazz);

		for (int i = clazzes.size() - 1; i > -1; i--) {
			for (Field field : clazzes.get(i).getDeclaredFields()) {
				PersistentField pf = field.getAnnotation(PersistentField.class);
				if (pf == null || pf.isMapped()) {
					fields.add(field);
				}
			}
		}

		return fields;
	}

	// converter methods start with capital field names.
	private String methodName(Field field, String prefix) {
		// For example, "_name" becomes "name", then "Name", then "setName".
		StringBuffer methodName = new StringBuffer(fixFieldName(field.getName()));	
		methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
		methodName.insert(0, prefix);
		return methodName.toString();
	}

	private Method method(Class<?> clazz, String name, Map<String, Method> methods) {
		// The cache is filled on the first call for one object. Overloads share one name, so only
		// the last method seen for that name is kept.
		if (methods.isEmpty()) {
			for (Method method : clazz.getMethods()) {
				methods.put(method.getName(), method);
			}
		}
		return methods.get(name);
	}
	
	protected <T extends AdfGroup> List<GroupKey> extractGroupNames(ObjectList<T> groups, Group.GroupType type) throws RMException {
		// Null and empty lists both give null rather than an empty list.
		if (groups == null || groups.isEmpty()) {
			return null;
		}

		List<GroupKey> groupNames = new ArrayList<GroupKey>();

		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			T aGroup = (T) iter.next();
			// ROLE converts to Role and every other type converts to the Group type, always as
			// linked.
			groupNames.add(ConverterFactory.getInstance().convert(aGroup, true, (Class<? extends GroupKey>) (Group.GroupType.ROLE
							.equals(type) ? Role.class : com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group.class)));
		}
		return groupNames;
	}

}
