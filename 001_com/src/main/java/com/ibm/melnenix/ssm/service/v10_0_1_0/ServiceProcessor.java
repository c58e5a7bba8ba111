package com.ibm.melnenix.ssm.service.v10_0_1_0;

/**
 * The base class for any service processor.
 */
public abstract class ServiceProcessor {

}
