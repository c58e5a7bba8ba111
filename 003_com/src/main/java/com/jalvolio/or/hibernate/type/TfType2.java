/*
 * Gives DecodedBooleanType the pair T/F; a read "t" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "T" (true) and "F"
 * (false): mapping "COLUMN;T;F".
 */
public class TfType2 extends DecodedBooleanType
{
    public TfType2()
    {
        super("T", "F");
    }
}
