/**
 * Sets the default XML namespace for types bound in this package.
 */
@XmlSchema(namespace = "http://result.type.v10_0_1_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import javax.xml.bind.annotation.XmlSchema;
