/*
 * Gives DecodedBooleanType the pair true/false; a read "TRUE" counts as true, any other text as
 * false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "true" (true) and "false"
 * (false): mapping "COLUMN;true;false".
 */
public class TrueFalseType1 extends DecodedBooleanType
{
    public TrueFalseType1()
    {
        super("true", "false");
    }
}
