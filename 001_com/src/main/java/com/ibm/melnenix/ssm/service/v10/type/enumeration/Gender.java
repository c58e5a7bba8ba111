/*
 * Gender values exchanged in XML under their constant names.
 */
package com.ibm.melnenix.ssm.service.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum Gender {
	Male, Female;
}
