/*
 * Gives DecodedBooleanType the pair y/n; a read "Y" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "y" (true) and "n"
 * (false): mapping "COLUMN;y;n".
 */
public class YnType1 extends DecodedBooleanType
{
    public YnType1()
    {
        super("y", "n");
    }
}
