/*
 * Empty marker interface with no methods and no supertype.
 */
package com.ibm.melnenix.ssm.service.type.key;

public interface IGroupKeys {}
