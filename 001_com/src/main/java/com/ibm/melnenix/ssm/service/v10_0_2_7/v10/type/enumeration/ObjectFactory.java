/*
 * Empty JAXB registry for the enumeration package; enums need no factory methods.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
}
