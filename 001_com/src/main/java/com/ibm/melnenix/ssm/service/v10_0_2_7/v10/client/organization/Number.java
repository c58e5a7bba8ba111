/*
 * Abstract JAXB type mapped to the XML type "number"; it has no properties and cannot be
 * instantiated.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number")
public abstract class Number {

}
