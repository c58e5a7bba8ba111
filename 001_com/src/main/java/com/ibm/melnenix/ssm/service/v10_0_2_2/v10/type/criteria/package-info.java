/**
 * Puts the criteria types' XML elements in their own schema namespace.
 */
@XmlSchema(namespace = "http://criteria.type.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria;

import javax.xml.bind.annotation.XmlSchema;
