/**
 * Gives every JAXB-bound type in this key package one XML namespace.
 */
@XmlSchema(namespace = "http://key.type.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import javax.xml.bind.annotation.XmlSchema;
