/*
 * Memberless abstract class that serves only as a common supertype.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

public abstract class ServiceProcessor
{
}
