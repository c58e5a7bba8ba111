/*
 * Pairs the attribute read from an upload row with the object attribute it is compared against.
 * Both are fixed at construction and never change.
 */
package com.jalvolio.batch.generic;

import com.jalvolio.metadata.Attribute;

/**
 * An attribute used to find an object in a batch upload: the column (row attribute) whose value
 * is looked for in an attribute of the objects (lookup attribute); often both are the same.
 */
public class LookupAttribute
{
    private final Attribute _rowAttribute;
    private final Attribute _lookupAttribute;

    public LookupAttribute(Attribute attribute)
    {
        // Uses the same attribute on both sides, which is the usual case.
        this(attribute, attribute);
    }

    public LookupAttribute(Attribute rowAttribute, Attribute lookupAttribute)
    {
        _rowAttribute = rowAttribute;
        _lookupAttribute = lookupAttribute;
    }

    public Attribute getRowAttribute()
    {
        return _rowAttribute;
    }

    public Attribute getLookupAttribute()
    {
        return _lookupAttribute;
    }

    /**
     * @return true when a row without a value is not looked up by "is null": a required
     * attribute has a value in every object, so an empty value cannot find one
     */
    public boolean shouldIgnoreNullInLookupExpression()
    {
        // Decided by the lookup side only; the row attribute's required flag plays no part.
        return _lookupAttribute.isRequired();
    }
}
