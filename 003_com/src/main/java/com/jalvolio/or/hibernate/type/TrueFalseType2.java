/*
 * Gives DecodedBooleanType the pair True/False; a read "true" counts as true, while "no" counts as
 * false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "True" (true) and "False"
 * (false): mapping "COLUMN;True;False".
 */
public class TrueFalseType2 extends DecodedBooleanType
{
    public TrueFalseType2()
    {
        super("True", "False");
    }
}
