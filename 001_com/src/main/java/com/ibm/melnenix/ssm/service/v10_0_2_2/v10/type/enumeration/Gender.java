package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags the type of gender for an individual: whether they are Male or Female.
 *
 */
@XmlEnum
public enum Gender
{
    /**
     * The constant names are the XML values, so renaming them changes the wire format.
     */
    Male, 
    Female;
}
