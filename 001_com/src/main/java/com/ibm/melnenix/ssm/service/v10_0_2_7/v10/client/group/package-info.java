/**
 * Sets the package-wide default XML namespace for JAXB-mapped elements and types.
 */
@XmlSchema(namespace = "http://group.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import javax.xml.bind.annotation.XmlSchema;
