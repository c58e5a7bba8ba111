/**
 * Sets the XML namespace JAXB uses for the types mapped in this package.
 */
@XmlSchema(namespace = "http://type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import javax.xml.bind.annotation.XmlSchema;
