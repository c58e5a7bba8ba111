package com.ibm.emptoris.ssm.service;

/**
 * Abstract with no members; its class name is used as the service logger's name.
 */
public abstract class ServiceProcessor
{
}
