/*
 * Empty JAXB response wrapper for delete, which returns no value; failures arrive as
 * SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteResponse")
public class DeleteResponse {

}
