/*
 * Maps the month constants to zero-based ordinals, January 0 through December 11, and back; JAXB
 * writes the constants by name, and the see-also annotation brings the listed enum into the same
 * JAXB context.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The fiscal year end month, keyed by ordinal.
 *
 * @see SourcingVisibilityModuleEnum
 */
@XmlSeeAlso( { SourcingVisibilityModuleEnum.class } )
@XmlEnum( String.class )
public enum FiscalYearEnd
{
	// Ordinals start at 0 here, unlike the 1-based weekday enum, so a month stored as 1 means
	// February.
	January( 0 ),
	February( 1 ),
	March( 2 ),
	April( 3 ),
	May( 4 ),
	June( 5 ),
	July( 6 ),
	August( 7 ),
	September( 8 ),
	October( 9 ),
	November( 10 ),
	December( 11 );

    // The fiscal year end ordinal value
    private int _ordinal;

    private static Map< Integer, FiscalYearEnd > _codes;

    FiscalYearEnd( int ordinal )
    {
        _ordinal = ordinal;
    }

    // Fills the map on the first call; a null ordinal, or any ordinal outside 0 to 11, returns
    // null. For example, 11 gives December and 12 gives null.
    public static FiscalYearEnd getFiscalYearEnd( Integer ordinal )
    {
        if( _codes == null )
        {
            _codes = new HashMap< Integer, FiscalYearEnd >();
            for( FiscalYearEnd status : FiscalYearEnd.values() )
            {
                _codes.put( status._ordinal, status );
            }
        }
        return (ordinal == null) ? null : _codes.get( ordinal );
    }

    // A null input gives a null output.
    public static Integer getFiscalYearEnd( FiscalYearEnd status )
    {
        Integer ordinal = null;
        if( status != null )
        {
            ordinal = status._ordinal;
        }
        return ordinal;
    }
}
