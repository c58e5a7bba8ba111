/**
 * Puts every criteria type in one XML namespace.
 */
@XmlSchema(namespace = "http://criteria.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.type.criteria;

import javax.xml.bind.annotation.XmlSchema;
