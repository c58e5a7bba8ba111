/*
 * Gives DecodedBooleanType the pair Yes/No; a read "yes" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "Yes" (true) and "No"
 * (false): mapping "COLUMN;Yes;No".
 */
public class YesNoType2 extends DecodedBooleanType
{
    public YesNoType2()
    {
        super("Yes", "No");
    }
}
