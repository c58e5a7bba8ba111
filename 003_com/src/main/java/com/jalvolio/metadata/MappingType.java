/*
 * Defines a closed set of mapping kinds as singleton constants used in enum style, each with an
 * integer id and a display name. Each constant registers itself by id as it is constructed, and
 * decode(int), decode(String) and deserialization all return the shared instance. A second map
 * gives each constant a localized label.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Documents how a field is mapped to the underlying datastore.
 *
 * This class also contains static constants for the mapping types, and is used in a manner similar to a C enum type.
 */
public class MappingType implements Serializable
{
    /**
     * This map must be declared before the constants, because static initializers run in textual
     * order and each constructor puts into it.
     */
    private static final HashMap<Integer, MappingType> s_mappingTypesById = new HashMap<Integer, MappingType>();
    public static final MappingType UNMAPPED          = new MappingType(0, "Unmapped");
    public static final MappingType DIRECT            = new MappingType(1, "Direct");
    public static final MappingType ONE_TO_MANY       = new MappingType(2, "One to many");
    public static final MappingType MANY_TO_ONE       = new MappingType(3, "Many to one");
    public static final MappingType ONE_TO_ONE        = new MappingType(4, "One to one");
    public static final MappingType MANY_TO_MANY      = new MappingType(5, "Many to many");
    public static final MappingType DERIVED           = new MappingType(6, "Derived");

    /**
     * Filled by the static block below, which runs after every constant exists.
     */
    private static final HashMap<MappingType, Message> s_mappingTypeLabelsByType = new HashMap<MappingType, Message>();
    static
    {
    	s_mappingTypeLabelsByType.put(MappingType.UNMAPPED, MessageAdministration.MAPPING_TYPE_UNMAPPED);
    	s_mappingTypeLabelsByType.put(MappingType.DIRECT, MessageAdministration.MAPPING_TYPE_DIRECT);
    	s_mappingTypeLabelsByType.put(MappingType.ONE_TO_MANY, MessageAdministration.MAPPING_TYPE_ONE_TO_MANY);
    	s_mappingTypeLabelsByType.put(MappingType.MANY_TO_ONE, MessageAdministration.MAPPING_TYPE_MANY_TO_ONE);
    	s_mappingTypeLabelsByType.put(MappingType.ONE_TO_ONE, MessageAdministration.MAPPING_TYPE_ONE_TO_ONE);
    	s_mappingTypeLabelsByType.put(MappingType.MANY_TO_MANY, MessageAdministration.MAPPING_TYPE_MANY_TO_MANY);
    	s_mappingTypeLabelsByType.put(MappingType.DERIVED, MessageAdministration.MAPPING_TYPE_DERIVED);
    }

	private int _id;
    private String _name;

    /**
     * Private, so the seven constants are the only instances created here; each one registers
     * itself under its id.
     */
    private MappingType(int id, String name)
    {
        _id=id;
        _name=name;
        s_mappingTypesById.put(new Integer(id),this);
    }

    public int intValue()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * An unknown id, such as 7, raises RMRuntimeException instead of returning null.
     */
    public static MappingType decode(int id)
    {
        MappingType mappingType=s_mappingTypesById.get(new Integer(id));
        if( mappingType==null ) throw new RMRuntimeException("Unknown mapping type: "+id);
        return mappingType;
    }

    /**
     * Matches names case-insensitively, so "one to many" gives ONE_TO_MANY. An unknown name, or
     * null, falls back to UNMAPPED instead of failing.
     */
    public static MappingType decode(String mappingTypeName)
    {
    	for(MappingType mappingType : s_mappingTypesById.values())
    	{
    		if(mappingType.getName().equalsIgnoreCase(mappingTypeName))
    		{
    			return mappingType;
    		}
    	}
    	
    	return MappingType.UNMAPPED;
    }
    
    public String toString()
    {
        return getName();
    }

    /**
     * Swaps a deserialized copy for the registered constant. Identity comparisons such as the
     * DERIVED check in CustomAttribute, and lookups in the label map, keep working because
     * MappingType does not override equals or hashCode.
     */
    private Object readResolve()
    {
        return decode(_id);
    }

    /**
     * Returns null for a type that has no label entry.
     */
    public static Message getMappingTypeLabelsByType(MappingType mappingType)
    {
    	return s_mappingTypeLabelsByType.get(mappingType);
    }
}
