/*
 * An empty abstract type; ServiceUtility uses its class name as the name of its logger.
 */
package com.ibm.melnenix.ssm.service;

public abstract class ServiceProcessor
{
}
