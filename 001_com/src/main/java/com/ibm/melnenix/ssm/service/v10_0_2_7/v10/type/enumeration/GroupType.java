/*
 * XML enum whose values are the constant names.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum GroupType
{
  Internal, External
}
