/*
 * Gives each instance a made-up, unique class name from a static counter, so that no two share a
 * name. Attributes added through addAttribute all take the searchable setting given at
 * construction.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

/**
 * A business object with no class or table of its own, made to let the attribute editors refer
 * to values by name (e.g. the columns of a SQL query). It is not registered with the metadata.
 */
public class PseudoBusinessObjectDefinition extends BusinessObjectDefinition<Persistent> {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances and changed only inside the synchronized nextClassName.
     */
    private static long s_next = 0;

    private final boolean _searchable;

    public PseudoBusinessObjectDefinition() {
        this(true);
    }

    /**
     * @param searchable whether its attributes may be searched by
     */
    public PseudoBusinessObjectDefinition(boolean searchable) {
        super(nextClassName());
        _searchable = searchable;
    }

    private static synchronized String nextClassName() {
        // Pre-increment starts the numbering at 1: the first name ends in "$1", the next in "$2".
        return PseudoBusinessObjectDefinition.class.getName() + "$" + (++s_next);
    }

    /**
     * Adds an attribute of the name and type.
     */
    public AttributeDefinition addAttribute(String name, Type type) {
        AttributeDefinition attribute = new AttributeDefinition(this, name, type);
        // Set before the attribute is added to the definition.
        attribute.setSearchable(_searchable);
        addAttribute(attribute);
        return attribute;
    }
}
