/**
 * Puts the enumeration types in their own XML namespace.
 */
@XmlSchema(namespace = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import javax.xml.bind.annotation.XmlSchema;
