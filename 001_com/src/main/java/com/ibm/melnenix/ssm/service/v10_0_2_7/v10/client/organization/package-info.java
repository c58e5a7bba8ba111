/**
 * Puts every JAXB type in this package into the organization service namespace.
 */
@XmlSchema(namespace = "http://organization.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import javax.xml.bind.annotation.XmlSchema;
