/**
 * Binds this package's JAXB classes to the group service XML namespace.
 */
@XmlSchema(namespace = "http://group.v10_0_2_2.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import javax.xml.bind.annotation.XmlSchema;
