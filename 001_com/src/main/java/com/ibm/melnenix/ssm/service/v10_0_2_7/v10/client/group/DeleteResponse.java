/*
 * Empty JAXB wrapper for the delete response, because GroupService.delete returns void.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteResponse")
public class DeleteResponse
{

}
