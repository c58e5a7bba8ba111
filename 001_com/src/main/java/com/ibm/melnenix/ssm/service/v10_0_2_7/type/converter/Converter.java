/*
 * Converts a persistent business object into a web-service pojo by copying each field the pojo has
 * a setter for. convertFromBusinessObject walks the name-to-setter map from ServiceUtility and
 * first offers each setter to specialConversion. specialConversion calls a same-named method that
 * the concrete subclass declares with the getConverterSignature pair of parameter types. Anything
 * not handled there is read from the definition attribute of the same name. Child business objects
 * go back through ConverterFactory as linked pojos, and plain values are assigned as they are.
 * Subclasses choose which pojo class newPojoInstance builds, and this class adds helpers for
 * groups, organization modules, custom attributes and status.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.util.ObjectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public abstract class Converter  {

    /**
     * Default pojo creation calls the no-argument constructor of clazz and does not consult
     * persistent or isLinked, so subclasses override this to pick a key or full type. Any failure
     * is wrapped in an RMException carrying UNABLE_2_CONVERT_POJO_EXCEPTION.
     */
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        T pojo;
        try {
            ServiceUtility.s_log.debug("creating a new type:" + clazz.getName());
            pojo = clazz.newInstance();
        } catch (final Exception e) {
            throw new RMException(MessageWS.UNABLE_2_CONVERT_POJO_EXCEPTION, e);
        }

        return pojo;
    }

    @SuppressWarnings("unchecked")
    public <T>  void convertFromBusinessObject(final Persistent persistent, final T wsObject) throws RMException {
        // A null pojo is left alone and nothing is read from the persistent object.
        if (wsObject != null) {
            @SuppressWarnings("rawtypes")
            final BusinessObjectDefinition bod = persistent.getDefinition();

            // Each entry pairs a pojo property name with its setter; on the default path that name
            // must also be an attribute name of the definition, since it is looked up with
            // bod.getAttribute.
            for (final Map.Entry<String, Method> field : ServiceUtility.getInstance().getNameSetterMap(wsObject).entrySet()) {

                ServiceUtility.s_log.debug("converting " + bod.getName() + "." + field.getKey());

                //check if the method exists on the converter
                if (!specialConversion(wsObject, field.getValue(), persistent)) {
                    // Reached only when neither a converter method nor the custom-attribute rule
                    // took the setter.
                    final Attribute attribute = bod.getAttribute(field.getKey());
                    // Attributes typed by another business object definition become nested pojos,
                    // and BODFactory maps that definition to the pojo class used as the conversion
                    // target.
                    if (attribute.getType() instanceof BusinessObjectDefinition) {
                        final Class<?> type = BODFactory.getInstance().getType((BusinessObjectDefinition<?>) attribute.getType());
                        if (attribute.isCollection()) {
                            ServiceUtility.s_log.debug("converting a list of child business objects");
                            // The empty list is handed to the setter first, and the loop then adds
                            // to that same list object.
                            final List<Object> wsList = new ArrayList<Object>();
                            useSet(wsObject, wsList, field.getValue());
                            for (final Object element :
                                (Collection<Object>) persistent.getValue(attribute, true)) {
                                // Order and size of the source collection are kept: for three
                                // elements with the middle one null, the list gets converted,
                                // null, converted, each converted one built with isLinked true.
                                wsList.add(
                                    element == null ?
                                            null
                                            : ConverterFactory.getInstance().convert((Persistent) element, true, type));
                            }
                        } else {
                            ServiceUtility.s_log.debug("converting a child business object");
                            // A null child sets the property to null; otherwise the value is
                            // converted as a linked pojo through ConverterFactory, which may hand
                            // back the pojo it already made for the same persistent.
                            final Object val = persistent.getValue(attribute, true);
                            useSet(wsObject,
                                        val == null ?
                                        		     null
                                                   : ConverterFactory.getInstance().convert(
                                                                                               (Persistent) persistent.getValue(attribute, true),
                                                                                               true, type),
                                   field.getValue());
                        }
                    } else {
                        if (attribute.isCollection()) {
                            ServiceUtility.s_log.debug("converting a list of primitiveses");
                            // Plain values are copied element by element into a new list, so the
                            // setter never receives the business object's own collection.
                            final List<Object> wsList = new ArrayList<Object>();
                            useSet(wsObject, wsList, field.getValue());
                            for (final Object element :
                                (Collection<Object>) persistent.getValue(attribute, true)) {
                                wsList.add(element);
                            }
                        } else {
                            ServiceUtility.s_log.debug("converting a primitive");
                            // Single plain values reach the setter exactly as getValue returns
                            // them, with no type conversion here.
                            useSet(wsObject, persistent.getValue(attribute, true), field.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the setter was fully handled and the default assignment must be skipped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean specialConversion(final Object wsObject, final Method setMethod, final Persistent persistent)
        throws RMException {
    	
    	//Some special handling for custom values
        if (wsObject instanceof BusinessObjectKey &&
            "setCustomAttributes".equals(setMethod.getName())) {
            // setCustomAttributes counts as handled even when the pojo does not expose custom
            // attributes, so the generic attribute lookup is never tried for it.
            if (supportsCustomAttributes((Class) wsObject.getClass())) {
                setCustomAttributes(persistent, (BusinessObjectKey) wsObject);
            }
            return true;
        }

        try {

            // A null signature, as returned by the basic converter ConverterFactory builds, means
            // the subclass has no special methods at all.
            final Class<?>[] signature = getConverterSignature();
            if (signature == null) {
                return false;
            }
            // getDeclaredMethod searches only methods declared on the runtime converter class, not
            // inherited ones, and needs the exact parameter types. For MilestoneConverter, a pojo
            // setter named setStatus resolves to setStatus(Milestone, v10 Milestone), which is
            // called with the persistent first and the pojo second.
            final Method method = getClass().getDeclaredMethod(setMethod.getName(), signature);
            method.invoke(this, persistent, wsObject);
            return true;
        } catch (final NoSuchMethodException nsme) {
            //No special converter method, fall back to the default assignment
        } catch (final IllegalArgumentException e) {
            throw new RMException(e);
        } catch (final IllegalAccessException e) {
            throw new RMException(e);
        } catch (final InvocationTargetException e) {
            // An RMException thrown by the special method is rethrown as is and anything else is
            // wrapped; a missing method is not an error and leads to the default assignment.
            if (e.getTargetException() instanceof RMException) {
                throw (RMException) e.getTargetException();
            }
            throw new RMException(e);
        }
        return false;
    }

    /**
     * Invokes the pojo setter reflectively. Any failure is logged with class and setter name and
     * not rethrown, null is returned, and the conversion carries on with the next field.
     */
    private Object useSet(final Object wsObject, final Object value, final Method setMethod) throws RMException {
        try {
            ServiceUtility.s_log.debug("using the default assignment");
            return setMethod.invoke(wsObject, value);
        } catch (final  Exception e2) {
            ServiceUtility.s_log.error("Setter failed on " + wsObject.getClass().getName() + "." + setMethod.getName());
        }
        return null;
    }

    /**
     * Returns the two parameter types, business object class then pojo class, that special setter
     * methods in the subclass must declare; null turns the lookup off.
     */
    protected abstract Class<?>[] getConverterSignature();

    @SuppressWarnings("unchecked")
    protected <R extends AdfGroup, K extends AdfGroupKey> List<K> convertGroups(final List<R> groups, final Group.GroupType type)
        throws RMException {
        // Null input gives a null list, not an empty one. Each group is converted as a linked
        // pojo, into Role when type is ROLE and into the v10 Group type for any other value,
        // including null.
        List<? extends AdfGroupKey> wsgroups = null;
        if (groups != null) {
            wsgroups = new ArrayList<AdfGroupKey>();
            for (final R group : groups) {

                ((List<AdfGroupKey>) wsgroups).add(
                    ConverterFactory.getInstance().convert(
                            group, true,
                            (Class<? extends AdfGroupKey>) (Group.GroupType.ROLE.equals(type) ?
                                Role.class : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group.class)));
            }
        }
        return (List<K>) wsgroups;
    }

    /**
     * The stored value is split on commas and each piece goes through
     * SourcingVisibilityModuleEnum.valueOf, with its name() kept. A value holding two
     * comma-separated names gives two entries in the same order, and null input returns null.
     */
    protected List<String> convertOrganizationModules(final String organizationModule) {
        List<String> wsOrganizationModule = null;
        if (organizationModule != null) {
            wsOrganizationModule = new ArrayList<String>();
            for (final String module : organizationModule.split(",")) {
                //Validate the module
                final SourcingVisibilityModuleEnum svm = SourcingVisibilityModuleEnum.valueOf(module);
                wsOrganizationModule.add(svm == null ? null : svm.name());
            }
        }
        return wsOrganizationModule;
    }

    /**
     * Checks whether the pojo type exposes its custom attributes as an XML element.
     * @param pojoType the pojo type to inspect
     */
    private boolean supportsCustomAttributes(final Class<BusinessObjectKey> pojoType) {
        // Counts only when getMethod finds a public getCustomAttributes, inherited or not, and
        // that method carries @XmlElement; a missing method or a security refusal means custom
        // attributes are not set.
        try {
            final Method getCustomAttributes = pojoType.getMethod("getCustomAttributes");
            if (getCustomAttributes != null) {
                if (getCustomAttributes.getAnnotation(XmlElement.class) != null) {
                    return true;
                }
            }
        } catch (final SecurityException e) {
        	// treated as not supported
        } catch (final NoSuchMethodException e) {
        	// treated as not supported
        }
        return false;
    }


    protected void setCustomAttributes(final Persistent persistent, final BusinessObjectKey pojo)
        throws RMException {
        // Builds the list in two passes, first the custom values of the persistent and then the
        // pseudo custom attributes listed for the pojo class; entries whose value comes out null
        // are dropped.
        final Map<String, Object> customAttributes = persistent.getCustomValues();
        List<CustomAttribute> attributeValues = null;
        if (customAttributes != null) {

        	attributeValues = new ArrayList<CustomAttribute>();

            for (final Map.Entry<String, Object> entry : customAttributes.entrySet()) {
                // Each custom key must name an attribute of the definition. Business-object values
                // are converted as linked pojos of the BODFactory type, while other values are
                // read again with getValue(attribute, false) rather than taken from the map entry.
                final Attribute attribute = persistent.getDefinition().getAttribute(entry.getKey());
                final Object value;
                if (attribute.getType() instanceof BusinessObjectDefinition) {
                    value = entry.getValue() == null ?
                                    null
                                    : ConverterFactory.getInstance().convert(
                                        (Persistent) entry.getValue(), true,
                                        BODFactory.getInstance().getType((BusinessObjectDefinition<?>) attribute.getType()));
                } else {
                    value = persistent.getValue(attribute, false);
                }

                if (value != null) {
                    attributeValues.add(new CustomAttribute(attribute.getName(), value));
                }
            }
        }

        //Add in the pseudo custom attributes
        final List<String> pseudoCustomAttributes = ServiceUtility.getInstance().getPseudoCustomAttributes(pojo.getClass());
        // Pseudo custom attributes are ordinary definition attributes that ServiceUtility lists
        // for this pojo class, and they are appended after the real custom values under the same
        // conversion rules.
        if (pseudoCustomAttributes != null) {
            Object value;
            for (final String attributeName : pseudoCustomAttributes) {
                final Attribute attribute = persistent.getDefinition().getAttribute(attributeName);
                final Object attrValue = persistent.getValue(attribute, false);
                if (attribute.getType() instanceof BusinessObjectDefinition) {
                    value = attrValue == null ?
                                    null
                                    : ConverterFactory.getInstance().convert(
                                        (Persistent) attrValue,
                                        true,
                                        BODFactory.getInstance().getType((BusinessObjectDefinition<?>) attribute.getType()));
                } else {
                    value = attrValue;
                }
                if (value != null) {
                    // The list is created here on demand because it is still null when the
                    // persistent has no custom value map.
                    if (attributeValues == null) {
                        attributeValues = new ArrayList<CustomAttribute>();
                    }
                    attributeValues.add(new CustomAttribute(attribute.getName(), value));
                }
            }
        }

        // The pojo receives null when there is no custom map and no pseudo value, and an empty
        // list when a custom map exists but every value, real or pseudo, was null.
        pojo.setCustomAttributes(attributeValues);
    }

    /**
    *   Determines the actual status on the object
    */
    protected String resolveStatus(final Persistent persistent, final String status) {
        // Reads the recordState attribute. When it equals the attribute type's value for the
        // integer 1, the result is "deleted" whatever status was passed; otherwise status comes
        // back unchanged.
        final Attribute attribute = persistent.getDefinition().getAttribute("recordState");
        if (ObjectUtil.equals(persistent.getValue(attribute), attribute.getType().toValue(Integer.valueOf(1)))) {
            return "deleted";
        } else {
            return status;
        }
    }
}
