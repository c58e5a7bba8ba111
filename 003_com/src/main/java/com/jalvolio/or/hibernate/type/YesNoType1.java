/*
 * Gives DecodedBooleanType the pair yes/no; a read "YES" counts as true, any other text as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "yes" (true) and "no"
 * (false): mapping "COLUMN;yes;no".
 */
public class YesNoType1 extends DecodedBooleanType
{
    public YesNoType1()
    {
        super("yes", "no");
    }
}
