/**
 * Places this package's JAXB-bound result types in the result XML namespace declared here.
 */
@XmlSchema(namespace = "http://result.type.v10_0_2_7.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import javax.xml.bind.annotation.XmlSchema;
