/*
 * Empty JAXB registry for the enumeration package; it creates nothing.
 */
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

}
