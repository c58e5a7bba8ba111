/**
 * Sets the XML namespace shared by all result types in this package.
 */
@XmlSchema(namespace = "http://result.type.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import javax.xml.bind.annotation.XmlSchema;
