package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags the day of the week which is the first day in a calendar week.  Different countries and regions start 
 * their calendar weeks on different days, and this enumeration flags those variations.
 * 
 */
@XmlEnum
public enum FirstDayOfTheWeek
{
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday;

    public static FirstDayOfTheWeek valueOf (Integer ordinal)
    {
        // Any ordinal outside 0 to 6, or a null one, yields null instead of throwing. The constant
        // order is the contract: 0 maps to Sunday, so reordering changes what each integer means.
        return (ordinal == null || ordinal.intValue() <= -1 || ordinal.intValue() >= values().length) ? null : values()[ordinal.intValue()];
    }
}
