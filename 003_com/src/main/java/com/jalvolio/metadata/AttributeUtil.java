/*
 * Turns a text constant reference into an Attribute by reflection, through the metadata type
 * registry. equals compares through it, and any failure along the way gives null, and so false.
 */
package com.jalvolio.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Compares attributes with the attribute constants of business object classes named as text
 * ("SimpleClassName.CONSTANT"), for classes that not every installation has.
 */
public final class AttributeUtil {

    private AttributeUtil() {
    }

    /**
     * Whether the object is the attribute held by the named constant; false when the business
     * object or the constant does not exist.
     */
    public static boolean equals(Object attribute, String constantName) {
        Attribute constant = getAttribute(constantName);
        return constant != null && constant.equals(attribute);
    }

    /**
     * The attribute held by the constant "SimpleClassName.CONSTANT", or null.
     */
    public static Attribute getAttribute(String constantName) {
        if (constantName == null) {
            return null;
        }
        // Splits at the last dot, so "Person.NAME" gives type ref "Person" and field "NAME"; text
        // without a dot gives null.
        int dot = constantName.lastIndexOf('.');
        if (dot == -1) {
            return null;
        }
        Type type = MetadataManager.getInstance().getTypeByRef(constantName.substring(0, dot));
        if (type == null) {
            return null;
        }
        try {
            Field field = type.getJavaClass().getField(constantName.substring(dot + 1));
            // getField finds only public fields; the field must also be static and of an Attribute
            // type, so it can be read without an instance.
            if (Modifier.isStatic(field.getModifiers()) && Attribute.class.isAssignableFrom(field.getType())) {
                return (Attribute) field.get(null);
            }
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        // Reached when the field exists but is not static or not an Attribute.
        return null;
    }
}
