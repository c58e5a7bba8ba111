package com.ibm.melnenix.ssm.service.v10_0_2_2.type.key;

/** 
 * The Interface IGroupKeys.
 */
public interface IGroupKeys
{
}
