package com.ibm.melnenix.ssm.service.v10_0_2_7;

/**
 * Processor created from a file process.
 */
public abstract class ServiceProcessor {
}
