/**
 * Sets one XML namespace for every JAXB-mapped type in this package.
 */
@XmlSchema(namespace = "http://criteria.type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import javax.xml.bind.annotation.XmlSchema;
