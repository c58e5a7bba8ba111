package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

/**
 * This class flags the scope of an object: Public, Restricted or Private.
 * 
 *
 */
@XmlEnum
public enum Scope
{
    /**
     * The constant names are the XML values, so renaming them changes the wire format.
     */
    Public, Restricted, Private;
}
