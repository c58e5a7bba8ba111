/**
 * Maps this package's JAXB types to the organization service XML namespace.
 */
@XmlSchema(namespace = "http://organization.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import javax.xml.bind.annotation.XmlSchema;
