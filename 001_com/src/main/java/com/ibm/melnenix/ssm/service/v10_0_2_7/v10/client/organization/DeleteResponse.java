/*
 * Empty JAXB response wrapper for delete; it carries no data because the delete operation returns
 * nothing.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteResponse")
public class DeleteResponse {

}
