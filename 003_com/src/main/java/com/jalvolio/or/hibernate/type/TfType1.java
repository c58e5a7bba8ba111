/*
 * Gives DecodedBooleanType the pair t/f; a read "T" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "t" (true) and "f"
 * (false): mapping "COLUMN;t;f".
 */
public class TfType1 extends DecodedBooleanType
{
    public TfType1()
    {
        super("t", "f");
    }
}
