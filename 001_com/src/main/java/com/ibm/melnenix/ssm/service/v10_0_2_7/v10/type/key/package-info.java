/**
 * Places every class in this package in one shared JAXB XML namespace.
 */
@XmlSchema(namespace = "http://key.type.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import javax.xml.bind.annotation.XmlSchema;
