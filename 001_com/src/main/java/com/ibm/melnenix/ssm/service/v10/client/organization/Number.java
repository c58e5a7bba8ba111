/*
 * Abstract JAXB type with no fields, bound to schema type number; it cannot itself be
 * instantiated.
 */
package com.ibm.melnenix.ssm.service.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number")
public abstract class Number {


}
