/*
 * Maps the weekday constants to the ordinals 1 (Sunday) through 7 (Saturday) and back, so stored
 * integers can be converted to and from the enum, which JAXB writes by constant name.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlEnum;

/**
 * The first day of the week, keyed by ordinal.
 */
@XmlEnum( String.class )
public enum FirstDayOfTheWeek
{
	Sunday( 1 ),
	Monday( 2 ),
	Tuesday( 3 ),
	Wednesday( 4 ),
	Thursday( 5 ),
	Friday( 6 ),
	Saturday( 7 );

    // The first day of the week ordinal value
    private int _ordinal;

    private static Map< Integer, FirstDayOfTheWeek > _codes;

    FirstDayOfTheWeek( int ordinal )
    {
        _ordinal = ordinal;
    }

    /**
     * Builds the lookup map on the first call; a null ordinal, or one outside 1 to 7, gives null.
     * For example, 2 gives Monday and 8 gives null.
     */
    public static FirstDayOfTheWeek getFirstDayOfTheWeek( Integer ordinal )
    {
        if( _codes == null )
        {
            _codes = new HashMap< Integer, FirstDayOfTheWeek >();
            for( FirstDayOfTheWeek status : FirstDayOfTheWeek.values() )
            {
                _codes.put( status._ordinal, status );
            }
        }
        return (ordinal == null) ? null : _codes.get( ordinal );
    }

    /**
     * Reverse lookup that reads the field directly; a null input gives a null output.
     */
    public static Integer getFirstDayOfTheWeek( FirstDayOfTheWeek status )
    {
        Integer ordinal = null;
        if( status != null )
        {
            ordinal = status._ordinal;
        }
        return ordinal;
    }
}
