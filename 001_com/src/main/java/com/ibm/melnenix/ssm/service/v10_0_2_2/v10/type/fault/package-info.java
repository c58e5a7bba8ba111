/**
 * Places this package's fault types, such as SSMReason, in their own XML namespace.
 */
@XmlSchema(namespace = "http://fault.type.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault;

import javax.xml.bind.annotation.XmlSchema;
