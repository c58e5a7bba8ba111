/**
 * Sets the default XML namespace JAXB uses for this package's types.
 */
@XmlSchema(namespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com")
package com.ibm.melnenix.ssm.service.v10.client.group;

import javax.xml.bind.annotation.XmlSchema;
