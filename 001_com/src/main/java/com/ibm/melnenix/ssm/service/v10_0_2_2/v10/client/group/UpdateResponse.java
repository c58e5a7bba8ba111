/*
 * Empty JAXB bean for the "updateResponse" message; the reply carries no data.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateResponse")
public class UpdateResponse {


}
