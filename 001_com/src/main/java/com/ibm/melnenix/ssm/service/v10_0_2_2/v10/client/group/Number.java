/*
 * Empty abstract JAXB type bound to the schema type "number", using field access.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number")
public abstract class Number {


}
