/*
 * Empty JAXB type bound to updateResponse; a group update reply carries no data.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateResponse")
public class UpdateResponse {


}
