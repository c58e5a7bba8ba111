/*
 * Empty JAXB type bound to deleteResponse; an organization delete reply carries no data.
 */
package com.ibm.melnenix.ssm.service.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteResponse")
public class DeleteResponse {


}
