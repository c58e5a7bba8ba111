/**
 * Sets the XML namespace that JAXB uses for this package's result types.
 */
@XmlSchema(namespace = "http://result.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.type.result;

import javax.xml.bind.annotation.XmlSchema;
