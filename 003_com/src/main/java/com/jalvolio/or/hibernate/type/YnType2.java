/*
 * Gives DecodedBooleanType the pair Y/N; a read "y" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "Y" (true) and "N"
 * (false): mapping "COLUMN;Y;N".
 */
public class YnType2 extends DecodedBooleanType
{
    public YnType2()
    {
        super("Y", "N");
    }
}
