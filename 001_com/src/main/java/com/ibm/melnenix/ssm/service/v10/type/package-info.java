/**
 * Sets the namespace of this package's types and maps the enm prefix to the enum namespace.
 */
@XmlSchema(namespace = "http://type.v10_0_2_0.service.ssm.melnenix.ibm.com", xmlns = @XmlNs(prefix = "enm", namespaceURI = "http://enum.type.v10_0_2_0.service.ssm.melnenix.ibm.com"))
package com.ibm.melnenix.ssm.service.v10.type;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
