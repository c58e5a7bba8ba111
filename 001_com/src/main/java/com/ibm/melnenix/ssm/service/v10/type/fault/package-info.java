/**
 * Binds this package's JAXB elements and types to the fault namespace.
 */
@XmlSchema(namespace = "http://fault.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.type.fault;

import javax.xml.bind.annotation.XmlSchema;
