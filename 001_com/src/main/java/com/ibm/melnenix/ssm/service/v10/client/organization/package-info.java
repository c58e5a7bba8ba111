/**
 * Sets the default XML namespace for JAXB-bound types in this package.
 */
@XmlSchema(namespace = "http://organization.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.client.organization;

import javax.xml.bind.annotation.XmlSchema;
