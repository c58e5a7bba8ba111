/**
 * Sets one XML namespace for every JAXB-mapped type in the enumeration package.
 */
@XmlSchema(namespace = "http://enum.type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration;

import javax.xml.bind.annotation.XmlSchema;
