/**
 * Binds this fault package's JAXB types to one XML namespace.
 */
@XmlSchema(namespace = "http://fault.type.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault;

import javax.xml.bind.annotation.XmlSchema;
