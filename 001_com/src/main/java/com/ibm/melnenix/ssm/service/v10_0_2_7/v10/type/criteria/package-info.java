/**
 * Places every criteria type in this package under this XML namespace.
 */
@XmlSchema(namespace = "http://criteria.type.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria;

import javax.xml.bind.annotation.XmlSchema;
