/**
 * Binds the key package's JAXB elements and types to this namespace.
 */
@XmlSchema(namespace = "http://key.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.type.key;

import javax.xml.bind.annotation.XmlSchema;
