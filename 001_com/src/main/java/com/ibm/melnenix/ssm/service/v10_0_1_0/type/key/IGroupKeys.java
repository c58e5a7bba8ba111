/*
 * Empty marker interface for group keys, declaring no methods at all.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.key;

public interface IGroupKeys {

}
