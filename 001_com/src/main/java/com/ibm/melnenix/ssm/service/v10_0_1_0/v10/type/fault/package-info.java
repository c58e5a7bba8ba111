/**
 * Binds the fault package's JAXB types to one XML namespace.
 */
@XmlSchema(namespace = "http://fault.type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault;

import javax.xml.bind.annotation.XmlSchema;
