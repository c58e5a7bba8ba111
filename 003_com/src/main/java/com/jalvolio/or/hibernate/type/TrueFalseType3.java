/*
 * Gives DecodedBooleanType the pair TRUE/FALSE; a read "true" counts as true, while "0" counts as
 * false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "TRUE" (true) and "FALSE"
 * (false): mapping "COLUMN;TRUE;FALSE".
 */
public class TrueFalseType3 extends DecodedBooleanType
{
    public TrueFalseType3()
    {
        super("TRUE", "FALSE");
    }
}
