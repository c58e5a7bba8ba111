/*
 * Maps the empty updateResponse schema type; having no fields, it marshals to an element with no
 * content.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD) 
@XmlType(name = "updateResponse") 
public class UpdateResponse {


}
