package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * This class flags the month that ends the fiscal year for an organization.  Each organization must choose one of these months
 * to be its end of year or end of period month.
 * 
 */
@XmlSeeAlso({SourcingVisibilityModuleEnum.class})
@XmlEnum
public enum FiscalYearEnd
{
    // Do not reorder these constants, because valueOf(Integer) indexes by position.
    January, February, March, April, May, June, July, August, September, October, November, December;

    public static FiscalYearEnd valueOf (Integer ordinal)
    {
        // Ordinal 0 is January and 11 is December. A null or out-of-range ordinal, such as 12 or
        // -1, returns null, and the caller must handle that case.
        return (ordinal == null || ordinal.intValue() <= -1 || ordinal.intValue() >= values().length) ? null : values()[ordinal.intValue()];
    }

}
