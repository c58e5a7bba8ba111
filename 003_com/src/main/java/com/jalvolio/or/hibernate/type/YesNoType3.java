/*
 * Gives DecodedBooleanType the pair YES/NO; a read "Yes" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "YES" (true) and "NO"
 * (false): mapping "COLUMN;YES;NO".
 */
public class YesNoType3 extends DecodedBooleanType
{
    public YesNoType3()
    {
        super("YES", "NO");
    }
}
