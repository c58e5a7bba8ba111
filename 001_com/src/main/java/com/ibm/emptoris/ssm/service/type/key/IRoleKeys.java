package com.ibm.emptoris.ssm.service.type.key;

/**
 * Marker interface that declares no methods.
 */
public interface IRoleKeys {}
