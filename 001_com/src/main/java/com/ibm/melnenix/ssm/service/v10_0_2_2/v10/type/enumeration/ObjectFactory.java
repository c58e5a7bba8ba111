package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 *  This <code>ObjectFactory</code> class supports this web service by transferring java classes to XML Schema Types, and Vice Versa.
 */
@XmlRegistry
public class ObjectFactory
{
}
