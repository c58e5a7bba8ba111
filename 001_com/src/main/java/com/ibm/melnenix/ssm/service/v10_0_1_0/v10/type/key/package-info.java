/**
 * Sets the default XML namespace for the JAXB types declared in this package.
 */
@XmlSchema(namespace = "http://key.type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import javax.xml.bind.annotation.XmlSchema;
