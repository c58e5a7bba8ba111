package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags whether the user group is Internal or External.
 * 
 */
@XmlEnum
public enum GroupType
{
    /**
     * The constant names are the XML values, so renaming them changes the wire format.
     */
    Internal,
    External;
}
