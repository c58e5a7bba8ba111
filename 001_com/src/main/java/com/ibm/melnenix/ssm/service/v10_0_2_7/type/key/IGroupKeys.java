package com.ibm.melnenix.ssm.service.v10_0_2_7.type.key;

/**
 * Has no members; implementing it only marks a type as a group key.
 */
public interface IGroupKeys
{
  // Marker Interface to determine type
}
