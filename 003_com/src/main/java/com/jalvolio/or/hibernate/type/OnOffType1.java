/*
 * Gives DecodedBooleanType the pair on/off, so a read "ON" also counts as true and "OFF" as false.
 */
package com.jalvolio.or.hibernate.type;

/**
 * The Hibernate type of the Boolean attributes kept in a text column as "on" (true) and "off"
 * (false): mapping "COLUMN;on;off".
 */
public class OnOffType1 extends DecodedBooleanType
{
    public OnOffType1()
    {
        super("on", "off");
    }
}
